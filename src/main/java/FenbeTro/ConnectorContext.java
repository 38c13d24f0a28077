package FenbeTro;

import java.util.Hashtable;

/**
 * The attribute scopes of a connector: "_request" and "_session" read the current HTTP request
 * and session, any other scope (such as "_profile") is a store of its own, made on first use.
 */
class ConnectorContext {
	private final Hashtable<String, AttributeStore> stores = new Hashtable<String, AttributeStore>();

	AttributeStore getAttributeStore(String scopeName) throws ProviderException {
		String scope = scopeName.toLowerCase();
		if (scope.equals(RequestVariables.REQUEST_SCOPE)) {
			return new RequestVariables();
		}
		if (scope.equals(SessionAttributes.SESSION_PREFIX)) {
			return new SessionAttributes();
		}
		return stores.computeIfAbsent(scope, s -> new AbstractAttributeStore() {
		});
	}
}
