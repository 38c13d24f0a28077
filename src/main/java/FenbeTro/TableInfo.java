/*
 * Wraps one catalog row and a table's column list, answering property, column and key lookups by
 * name or index. The columns are empty until setColumns is called. Filter column names are stored
 * as given, and lookups compare against lower-cased column names.
 */
package FenbeTro;

import java.util.HashSet;
import java.util.Set;

/**
 * A table: its sys_tables / sys_views row (TableName, TableRealName, TableHref, TableKind,
 * metadataEndpoint), its columns, and which columns the current statement's WHERE reads.
 */
public class TableInfo {
	private final Record row;
	private ColumnMetadata[] columns = new ColumnMetadata[0];
	private final Set<String> filterColumns = new HashSet<String>();

	public TableInfo(Record row) {
		this.row = row;
	}

	public String get(String name) { return row.getFirst(name); }
	public String getProperty(String name) { return row.getFirst(name); }
	public String getEntitySetName() { return row.getFirst("TableRealName"); }

	void setColumns(ColumnMetadata[] columns) { this.columns = columns; }
	public ColumnMetadata[] getColumns() { return columns; }
	public int getColumnCount() { return columns.length; }
	public String getColumnName(int i) { return columns[i].getName(); }

	void setFilterColumns(Set<String> names) {
		filterColumns.clear();
		// Names must already be lower case, because isFilterColumn looks up the lower-cased column
		// name.
		filterColumns.addAll(names);
	}

	public boolean isFilterColumn(int i) {
		// i must lie between 0 and getColumnCount() - 1.
		return filterColumns.contains(columns[i].getName().toLowerCase());
	}

	public boolean isKeyColumn(String name) {
		for (ColumnMetadata c : columns)
			if (c.getName().equalsIgnoreCase(name))
				return c.isKey();
		return false;
	}
}
