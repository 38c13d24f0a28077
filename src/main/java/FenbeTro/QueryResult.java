package FenbeTro;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** The answer to an operation: its column names, their types and the rows, read one at a time. */
class QueryResult {
	private final String[] columns;
	private final int[][] metadata;
	private final ResultSet rows;
	private final Object[][] fixedRows;
	private int next;

	/** A result with the given columns, their {java.sql.Types, scale} pairs and rows. */
	QueryResult(String[] columns, int[][] metadata, Object[][] rows) {
		this.columns = columns;
		this.metadata = metadata;
		this.rows = null;
		this.fixedRows = rows;
	}

	/** The result read from a JDBC result set. */
	QueryResult(ResultSet rows) throws SQLException {
		ResultSetMetaData md = rows.getMetaData();
		columns = new String[md.getColumnCount()];
		metadata = new int[columns.length][];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = md.getColumnLabel(i + 1);
			// a scale of 0 may mean "not known": decimals then keep 10 places, so no digits are lost
			metadata[i] = new int[] { md.getColumnType(i + 1), md.getScale(i + 1) > 0 ? md.getScale(i + 1) : 10 };
		}
		this.rows = rows;
		this.fixedRows = null;
	}

	public String[] getColumns() {
		return columns;
	}

	/** For each column its java.sql.Types code and scale. */
	public int[][] getMetadata() {
		return metadata;
	}

	/** The next row, or null after the last. */
	Object[] nextRow() throws SQLException {
		if (rows == null)
			return next < fixedRows.length ? fixedRows[next++] : null;
		if (!rows.next())
			return null;
		Object[] row = new Object[columns.length];
		for (int i = 0; i < row.length; i++)
			row[i] = rows.getObject(i + 1);
		return row;
	}
}
