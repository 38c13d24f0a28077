/*
 * Turns parsed parts back into SQL with bracket-quoted names. formatColumns joins names as [a],
 * [b]. build writes an UPDATE from the statement given to setStatement, which must be called
 * first, using the columns and condition from setColumns and setWhere when those are set.
 */
package FenbeTro;

/** Writes SQL text: column lists, conditions, tables, and an UPDATE from its parts. */
public class SqlBuilder {
	private UpdateStatement statement;
	private ColumnList<ColumnDefinition> columns;
	private Condition where;

	public static SqlBuilder getInstance() {
		return new SqlBuilder();
	}

	public String formatColumns(ColumnList<ColumnDefinition> columns) {
		StringBuilder sb = new StringBuilder();
		for (ColumnDefinition c : columns)
			sb.append(sb.length() == 0 ? "" : ", ").append('[').append(c.getName()).append(']');
		return sb.toString();
	}

	public String formatCondition(Condition condition) {
		return condition.toString();
	}

	public String formatTable(TableName table) {
		return table.quote('[', ']');
	}

	public void setStatement(UpdateStatement statement) { this.statement = statement; }
	public void setColumns(ColumnList<ColumnDefinition> columns) { this.columns = columns; }
	public void setWhere(Condition where) { this.where = where; }

	/** UPDATE [t] SET [c] = value, ... [WHERE ...]; values are the SET expressions. */
	public String build() {
		StringBuilder sb = new StringBuilder("UPDATE ").append(formatTable(statement.getTable())).append(" SET ");
		// Columns from setColumns replace the statement's own; each one gives [name] = its
		// expression text, or NULL when it has no expression.
		ColumnList<ColumnDefinition> list = columns != null ? columns : statement.getColumns();
		for (int i = 0; i < list.size(); i++) {
			Expression e = list.get(i).getExpression();
			sb.append(i == 0 ? "" : ", ").append('[').append(list.get(i).getName()).append("] = ").append(e == null ? "NULL" : e.toString());
		}
		// Without setWhere the UPDATE has no WHERE clause; the statement's own condition is not
		// used.
		if (where != null)
			sb.append(" WHERE ").append(formatCondition(where));
		return sb.toString();
	}
}
