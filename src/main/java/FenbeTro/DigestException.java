package FenbeTro;

/** The named hash algorithm is not available. */
public class DigestException extends CryptoException {
	public DigestException(String message) {
		super(message);
	}
}
