package FenbeTro;

import java.util.ArrayList;
import java.util.List;

/** SELECT columns (or *) FROM one table, WHERE, ORDER BY, LIMIT / OFFSET (or TOP). */
public class SelectStatement extends SqlStatement {
	boolean star;
	final List<OrderByClause> orderBy = new ArrayList<OrderByClause>();

	public boolean isStar() { return star; }
	public List<OrderByClause> getOrderBy() { return orderBy; }

	/** True for SELECT COUNT(*) ... */
	public boolean isCount() {
		return columns.size() == 1 && columns.get(0).getExpression() instanceof Count;
	}

	/** The same query without LIMIT and OFFSET, for when the rows are filtered here. */
	SelectStatement unlimited() {
		SelectStatement s = new SelectStatement();
		s.table = table;
		s.where = where;
		s.columns = columns;
		s.star = star;
		s.orderBy.addAll(orderBy);
		return s;
	}

	/** COUNT(*): counted over the rows by the executor. */
	static class Count extends Expression {
		@Override
		public ParameterValue evaluate() throws ProviderException {
			throw new ProviderException("SQL", "COUNT(*) is allowed only as the only column.");
		}
	}
}
