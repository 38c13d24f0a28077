/*
 * Serves a fixed list of row arrays as a forward-only result whose cursor starts before the first
 * row.
 */
package FenbeTro;

import java.util.List;

/** The rows that one SQL statement gave; it counts no updates. */
public class CommandResultSet implements ResultSet2 {
	private final SqlStatement statement;
	private final ColumnMetadata[] columns;
	private final List<Object[]> rows;
	private int position = -1;

	public CommandResultSet(SqlStatement statement, ColumnMetadata[] columns, List<Object[]> rows) {
		this.statement = statement;
		this.columns = columns;
		this.rows = rows;
	}

	public SqlStatement getStatement() { return statement; }
	/**
	 * A null row list acts as an empty result: next returns false without moving.
	 */
	public boolean next() { return rows != null && ++position < rows.size(); }
	/**
	 * column is a 0-based index into the current row array.
	 */
	public Object getValue(int column) { return rows.get(position)[column]; }
	public int getColumnCount() { return columns.length; }
	public ColumnMetadata[] getColumns() { return columns; }
	public int getUpdateCount() { return -1; }
	public void close() { position = rows == null ? 0 : rows.size(); }
}
