/*
 * Combines two conditions with AND or OR, and evaluates the right one only when the left does not
 * decide the result.
 */
package FenbeTro;

/** Two conditions joined by AND or OR. */
public class WhereGroup extends Condition {
	public final boolean and;
	public final Expression left, right;

	public WhereGroup(boolean and, Expression left, Expression right) {
		this.and = and;
		this.left = left;
		this.right = right;
	}

	@Override
	public ParameterValue evaluate() throws Exception {
		boolean a = left.evaluate().asBoolean(false);
		// A left value that differs from and decides alone: false ends an AND, and true ends an
		// OR.
		if (a != and)
			return bool(a);
		return bool(right.evaluate().asBoolean(false));
	}

	@Override
	public void validate() throws Exception {
		// Validation descends into a side only when that side is itself a Condition.
		if (left instanceof Condition)
			((Condition) left).validate();
		if (right instanceof Condition)
			((Condition) right).validate();
	}

	@Override
	public void accept(SelectDetails selectDetails) throws Exception {
		selectDetails.visit(this);
		left.accept(selectDetails);
		right.accept(selectDetails);
	}

	@Override
	public String toString() {
		return "(" + left + (and ? " AND " : " OR ") + right + ")";
	}
}
