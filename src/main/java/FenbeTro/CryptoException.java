package FenbeTro;

/** A failure of a hash, cipher or random number source. */
public class CryptoException extends Exception {
	public CryptoException(String message) {
		super(message);
	}
}
