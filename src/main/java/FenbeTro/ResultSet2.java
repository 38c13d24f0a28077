package FenbeTro;

/** The engine's result: rows of values (0-based columns) or an update count. */
public interface ResultSet2 {
	boolean next() throws Exception;
	Object getValue(int column) throws Exception;
	int getColumnCount();
	ColumnMetadata[] getColumns();
	/** -1 for a query, otherwise the number of rows changed. */
	int getUpdateCount();
	void close() throws Exception;
}
