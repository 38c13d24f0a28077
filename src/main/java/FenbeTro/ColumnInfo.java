/*
 * Describes one column and maps java.sql.Types codes to the type names, Java class names and
 * default sizes that are reported for it. The constructor sets label to name, derives typeName
 * from the type and sets size and precision together; subclasses such as ColumnMetadata overwrite
 * the protected fields afterwards.
 */
package FenbeTro;

import java.sql.Types;

/** A result or parameter column: name, label, java.sql.Types type, size, nullability, key and table. */
public class ColumnInfo {
	protected String name;
	protected String label;
	protected int type = Types.VARCHAR;
	protected String typeName;
	protected int size;
	protected int precision;
	protected int scale;
	protected boolean nullable = true;
	protected boolean key;
	protected boolean readOnly;
	protected String table = "";

	public ColumnInfo(String name, int type) {
		this.name = name;
		this.label = name;
		this.type = type;
		this.typeName = typeName(type);
		// Size and precision start equal, e.g. INTEGER gives 10 and 10, VARCHAR 2000, while scale
		// stays 0.
		this.size = this.precision = defaultSize(type);
	}

	public String getName() { return name; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public int getType() { return type; }
	public String getTypeName() { return typeName; }
	public int getSize() { return size; }
	public int getPrecision() { return precision; }
	public int getScale() { return scale; }
	public boolean isNullable() { return nullable; }
	public boolean isKey() { return key; }
	public boolean isReadOnly() { return readOnly; }
	public String getTable() { return table; }

	/** The Java class of the values getValue gives for this column. */
	public String getClassName() {
		// Types not listed here, VARCHAR among them, map to java.lang.String.
		switch (type) {
		case Types.BOOLEAN: return "java.lang.Boolean";
		case Types.INTEGER: return "java.lang.Integer";
		case Types.BIGINT: return "java.lang.Long";
		case Types.DOUBLE: return "java.lang.Double";
		case Types.DECIMAL: return "java.math.BigDecimal";
		case Types.TIMESTAMP: return "java.sql.Timestamp";
		case Types.TIME: return "java.sql.Time";
		case Types.DATE: return "java.sql.Date";
		default: return "java.lang.String";
		}
	}

	/** The type names of sys_tablecolumns' SystemDataType, by java.sql.Types code. */
	public static String typeName(int type) {
		switch (type) {
		case Types.BOOLEAN: return "bool";
		case Types.INTEGER: return "int";
		case Types.BIGINT: return "long";
		case Types.DOUBLE: return "double";
		case Types.DECIMAL: return "decimal";
		case Types.TIMESTAMP: return "datetime";
		case Types.TIME: return "time";
		case Types.DATE: return "date";
		default: return "string";
		}
	}

	/**
	 * Reverse of typeName, ignoring case: "Int" gives INTEGER, and an unknown or null name falls
	 * back to VARCHAR instead of failing.
	 */
	public static int typeCode(String typeName) {
		// The array holds every code typeName names, so typeCode(typeName(t)) returns t for each
		// of them.
		for (int t : new int[] { Types.BOOLEAN, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL, Types.TIMESTAMP, Types.TIME, Types.DATE })
			if (typeName(t).equalsIgnoreCase(typeName))
				return t;
		return Types.VARCHAR;
	}

	/**
	 * TIME and DATE have no case here, so they take the 2000 fallback.
	 */
	private static int defaultSize(int type) {
		switch (type) {
		case Types.BOOLEAN: return 1;
		case Types.INTEGER: return 10;
		case Types.BIGINT: return 19;
		case Types.DOUBLE: return 15;
		case Types.DECIMAL: return 38;
		case Types.TIMESTAMP: return 23;
		default: return 2000;
		}
	}
}
