/*
 * Presents a list of records as a forward-only result whose cursor starts before the first record;
 * the constructor derives the columns from the records, then next and getValue walk the list.
 */
package FenbeTro;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A result held as records; its columns are the names the records have. */
public class CachedResultSet implements ResultSet2 {
	protected final List<EntityRecord> records;
	private final ColumnMetadata[] columns;
	private int position = -1;

	public CachedResultSet(List<EntityRecord> records) {
		this.records = records;
		// Names are keyed in lower case, so "Id" and "ID" in different records make one column;
		// the first spelling seen is kept, each column is VARCHAR, and ordinals run 0, 1, 2 in
		// order of first appearance.
		Map<String, ColumnMetadata> names = new LinkedHashMap<String, ColumnMetadata>();
		for (EntityRecord r : records)
			for (String n : r.getRootNames())
				names.putIfAbsent(n.toLowerCase(), new ColumnMetadata(n, java.sql.Types.VARCHAR, names.size()));
		columns = names.values().toArray(new ColumnMetadata[0]);
	}

	public List<EntityRecord> getRecords() { return records; }
	public boolean next() { return ++position < records.size(); }
	/**
	 * column is a 0-based index; next must have returned true first.
	 */
	public Object getValue(int column) throws Exception { return records.get(position).getValue(columns[column].getName()); }
	public int getColumnCount() { return columns.length; }
	public ColumnMetadata[] getColumns() { return columns; }
	public int getUpdateCount() { return -1; }
	/**
	 * Moving position to the end makes later next calls return false.
	 */
	public void close() { position = records.size(); }
}
