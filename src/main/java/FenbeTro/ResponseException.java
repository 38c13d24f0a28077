package FenbeTro;

/** A failure while answering a client request; the code becomes the number of the TDS error token. */
class ResponseException extends Exception {
	private final int code;

	public ResponseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
