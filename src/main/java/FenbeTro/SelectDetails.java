/*
 * Collects the lowercased names of the columns an expression reads into an ordered set, so first
 * use fixes the order and a name seen twice in any case is kept once.
 */
package FenbeTro;

import java.util.LinkedHashSet;
import java.util.Set;

/** Walks an expression and collects the columns it reads. */
public class SelectDetails {
	public final Set<String> columns = new LinkedHashSet<String>();

	public void visit(Expression e) throws Exception {
		if (e instanceof Expression.Column)
			columns.add(((Expression.Column) e).name.toLowerCase());
		else if (e instanceof NotExpression)
			((NotExpression) e).getOperand().accept(this);
	}

	public static SelectDetails of(Expression e) throws Exception {
		SelectDetails d = new SelectDetails();
		if (e != null)
			e.accept(d);
		return d;
	}
}
