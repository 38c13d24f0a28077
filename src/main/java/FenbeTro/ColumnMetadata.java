package FenbeTro;

/** A column of a table or result, built from a sys_tablecolumns row (ColumnMetadataProvider's output). */
public class ColumnMetadata extends ColumnInfo {
	private int ordinal;
	private Record row;

	public ColumnMetadata(String name, int type, int ordinal) {
		super(name, type);
		this.ordinal = ordinal;
	}

	/** The column that a sys_tablecolumns row describes. */
	public ColumnMetadata(Record row, int ordinal) {
		this(row.getFirst("ColumnName"), typeCode(row.getFirst("SystemDataType")), ordinal);
		this.row = row;
		key = "true".equalsIgnoreCase(row.getFirst("IsKey"));
		nullable = !"false".equalsIgnoreCase(row.getFirst("IsNullable"));
		readOnly = "true".equalsIgnoreCase(row.getFirst("IsReadOnly"));
		table = row.getFirst("TableName");
		String s = row.getFirst("ColumnSize");
		if (s != null && s.matches("\\d+"))
			size = precision = Integer.parseInt(s);
	}

	/** 0-based position in the result. */
	public int getOrdinal() { return ordinal; }
	public boolean isPrimaryKey() { return key; }
	public int getDataType() { return type; }

	/** The sys_tablecolumns row, or null. */
	Record getRow() {
		return row;
	}

	/** A value of the sys_tablecolumns row, e.g. other:internalcolumnname; null when there is none. */
	public String getProperty(String name) {
		return row == null ? null : row.getFirst(name);
	}

	ColumnMetadata copy(int ordinal) {
		ColumnMetadata c = row == null ? new ColumnMetadata(name, type, ordinal) : new ColumnMetadata(row, ordinal);
		c.label = label;
		return c;
	}
}
