/*
 * Builds ProviderException values for callers to throw. A code maps to fixed text only for 405,
 * and any other code gets a generic message, for example 500 gives "Error [code: 500]."; the
 * pattern form is left to SqlException.create.
 */
package FenbeTro;

/** Creates the provider errors that callers throw. */
public class ErrorFactory {
	public static ProviderException create(int code) {
		switch (code) {
		case 405:
			return new ProviderException("ExecuteException", "Only key columns may be used in the WHERE clause of an UPDATE or DELETE statement. [code: 405]");
		default:
			return new ProviderException("ExecuteException", "Error [code: " + code + "].");
		}
	}

	public static ProviderException create(String source, String message) {
		return new ProviderException(source, message);
	}

	public static ProviderException create(String source, String pattern, Object[] args) {
		return SqlException.create(source, pattern, args);
	}
}
