package FenbeTro;

/** Code that code builders write as it is. */
class CodeExpression {
	public String text;

	CodeExpression(String text) {
		this.text = text;
	}
}
