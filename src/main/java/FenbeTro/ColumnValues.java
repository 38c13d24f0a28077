package FenbeTro;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * The columns seen in sample data and the data type each one's values fit: boolean, int, long,
 * double, datetime or string. A type given with setType stays.
 */
class ColumnValues {
	private static final Pattern INT = Pattern.compile("-?\\d{1,9}");
	private static final Pattern LONG = Pattern.compile("-?\\d{1,18}");
	private static final Pattern DOUBLE = Pattern.compile("-?\\d+\\.\\d+([eE][-+]?\\d+)?");
	private static final Pattern DATETIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}([T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[-+]\\d{2}:?\\d{2})?)?");

	// column name -> type so far; "" while only empty values were seen
	private final Hashtable<String, String> types = new Hashtable<String, String>();
	private final HashSet<String> fixed = new HashSet<String>();

	void setType(String column, String type) {
		types.put(column, type);
		fixed.add(column);
	}

	void put(String column, String value) {
		String type = types.containsKey(column) ? types.get(column) : "";
		if (!fixed.contains(column) && !StringUtil.isEmpty(value)) {
			type = widen(type, typeOf(value));
		}
		types.put(column, type);
	}

	/** The columns seen, as keys. */
	Hashtable getTable() {
		return types;
	}

	String getType(String column) {
		return StringUtil.ifEmpty(types.get(column), "string");
	}

	private static String typeOf(String value) {
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			return "boolean";
		}
		if (INT.matcher(value).matches()) {
			return "int";
		}
		if (LONG.matcher(value).matches()) {
			return "long";
		}
		if (DOUBLE.matcher(value).matches()) {
			return "double";
		}
		return DATETIME.matcher(value).matches() ? "datetime" : "string";
	}

	private static String widen(String old, String type) {
		if (old.isEmpty() || old.equals(type)) {
			return type;
		}
		boolean oldNumber = old.equals("int") || old.equals("long") || old.equals("double");
		boolean newNumber = type.equals("int") || type.equals("long") || type.equals("double");
		if (oldNumber && newNumber) {
			return old.equals("double") || type.equals("double") ? "double" : "long";
		}
		return "string";
	}
}
