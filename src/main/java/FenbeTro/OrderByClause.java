/*
 * Holds one ORDER BY term: the expression sorted on, and whether that order is reversed.
 */
package FenbeTro;

/** One ORDER BY item. */
public class OrderByClause {
	public final Expression expression;
	public final boolean descending;

	public OrderByClause(Expression expression, boolean descending) {
		this.expression = expression;
		this.descending = descending;
	}
}
