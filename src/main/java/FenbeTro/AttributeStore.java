package FenbeTro;

import java.util.Vector;

/** A named scope of string items (e.g. "_profile", "_request", "_session"). */
interface AttributeStore {
	/** The names that match the wildcard mask. */
	Vector getNames(String mask);

	String getValue(String name) throws ProviderException;

	String getValue(String name, boolean caseSensitive) throws ProviderException;

	Vector getKeys(String filter, boolean caseSensitive);

	void setValue(String name, String value) throws ProviderException;

	/** A store of the same scope that lists only names matching filter. */
	AttributeStore createFiltered(String filter, boolean caseSensitive);
}
