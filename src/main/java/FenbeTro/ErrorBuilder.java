package FenbeTro;

/** The function errors: the same provider errors ErrorFactory makes. */
final class ErrorBuilder {
	private ErrorBuilder() {
	}

	static ProviderException create(String source, String message) {
		return ErrorFactory.create(source, message);
	}
}
