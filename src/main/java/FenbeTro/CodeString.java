package FenbeTro;

/** Text that code builders write as a string literal. */
class CodeString {
	private final String text;

	CodeString(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
