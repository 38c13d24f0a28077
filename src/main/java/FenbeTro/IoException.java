package FenbeTro;

/** A component error with a numeric code (0 when none is given). */
public class IoException extends RuntimeException {
	private final int code;

	public IoException(String message) {
		this(0, message);
	}

	public IoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
