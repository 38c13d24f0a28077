package FenbeTro;

/** Exception helpers. */
class ExceptionUtil {
	/** The message of the exception, or its class name when it has none. */
	public static String getMessage(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
