package FenbeTro;

/** Carries an IoException out of methods that declare no checked exceptions. */
public class IoRuntimeException extends RuntimeException {
	public IoRuntimeException(IoException cause) {
		super(cause.getMessage(), cause);
	}
}
