package FenbeTro;

final class StringMatcher {
	private StringMatcher() {
	}

	/** Names match without regard to case; a null value matches nothing. */
	static boolean matches(String value, String pattern) {
		return value != null && value.equalsIgnoreCase(pattern);
	}
}
