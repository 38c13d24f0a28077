package FenbeTro;

/** An error of the data provider; its message reaches JDBC callers. */
public class ProviderException extends PathException {
	public ProviderException(String message) {
		super(message);
	}

	public ProviderException(String source, String message) {
		super(source, message);
	}
}
