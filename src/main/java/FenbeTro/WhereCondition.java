/*
 * Evaluates one comparison of two expressions to a boolean ParameterValue, and lets a
 * SelectDetails visitor see the condition before its operands.
 */
package FenbeTro;

/** A comparison: left op right, with op one of = <> < <= > >= LIKE, or IS NULL / IS NOT NULL (right is null). */
public class WhereCondition extends Condition {
	public final Expression left;
	public final String op;
	public final Expression right;

	public WhereCondition(Expression left, String op, Expression right) {
		this.left = left;
		this.op = op;
		this.right = right;
	}

	@Override
	public ParameterValue evaluate() throws Exception {
		ParameterValue a = left.evaluate();
		// The null tests evaluate only the left side, since right is null for them.
		if (op.equals("IS NULL") || op.equals("IS NOT NULL"))
			return bool((a.getData() == null) == op.equals("IS NULL"));
		ParameterValue b = right.evaluate();
		// With any other operator, a null on either side gives false, so "x <> NULL" never
		// matches.
		if (a.getData() == null || b.getData() == null)
			return bool(false);
		// LIKE lowercases both sides, and the pattern must match the whole text.
		if (op.equals("LIKE"))
			return bool(a.asString().toLowerCase().matches(toRegex(b.asString().toLowerCase())));
		int c = a.compareTo(b);
		switch (op) {
		case "=": return bool(c == 0);
		case "<>": return bool(c != 0);
		case "<": return bool(c < 0);
		case "<=": return bool(c <= 0);
		case ">": return bool(c > 0);
		default: return bool(c >= 0);
		}
	}

	/**
	 * Each % becomes .*, each _ becomes ., and every other character is quoted, so 'a_c%' matches
	 * 'abc' and 'abcd' but not 'ab'.
	 */
	private static String toRegex(String like) {
		StringBuilder sb = new StringBuilder();
		for (char ch : like.toCharArray())
			sb.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
		return sb.toString();
	}

	@Override
	public void accept(SelectDetails selectDetails) throws Exception {
		selectDetails.visit(this);
		left.accept(selectDetails);
		if (right != null)
			right.accept(selectDetails);
	}

	@Override
	public String toString() {
		return left + " " + op + (right == null ? "" : " " + right);
	}
}
