package FenbeTro;

import java.math.BigDecimal;

/** A typed value met while a statement runs: a literal, a bound parameter, a column value or a result. */
public class ParameterValue {
	private final ValueType type;
	private final Object data;

	public ParameterValue(ValueType type, String data) {
		this(type, (Object) data);
	}

	public ParameterValue(ValueType type, Object data) {
		this.type = data == null ? ValueType.NULL : type;
		this.data = data;
	}

	public static ParameterValue empty() {
		return new ParameterValue(ValueType.NULL, (Object) null);
	}

	/** The value of a Java object (a bound parameter or a column value). */
	public static ParameterValue of(Object o) {
		if (o instanceof ParameterValue)
			return (ParameterValue) o;
		if (o instanceof Boolean)
			return new ParameterValue(ValueType.BOOLEAN, o.toString().toUpperCase());
		if (o instanceof Number)
			return new ParameterValue(ValueType.NUMBER, o);
		if (o instanceof java.util.Date)
			return new ParameterValue(ValueType.DATE, o);
		return new ParameterValue(ValueType.STRING, o == null ? null : o.toString());
	}

	public ValueType getType() { return type; }
	public Object getData() { return data; }

	public boolean asBoolean(boolean dflt) {
		if (data == null)
			return dflt;
		String s = data.toString();
		return "true".equalsIgnoreCase(s) || "1".equals(s) || (!"false".equalsIgnoreCase(s) && !"0".equals(s) && dflt);
	}

	/** The value as text; a date as yyyy-MM-ddTHH:mm:ss. */
	public String asString() {
		if (data instanceof java.util.Date)
			return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((java.util.Date) data);
		return data == null ? null : data.toString();
	}

	/** Compares as numbers when both sides are numbers, otherwise as text ignoring case; null sorts first. */
	public int compareTo(ParameterValue o) {
		if (data == null || o.data == null)
			return data == null ? (o.data == null ? 0 : -1) : 1;
		try {
			if (type == ValueType.NUMBER || o.type == ValueType.NUMBER)
				return new BigDecimal(asString()).compareTo(new BigDecimal(o.asString()));
		} catch (NumberFormatException e) {
			// not numbers after all: compare as text
		}
		return asString().compareToIgnoreCase(o.asString());
	}

	@Override
	public String toString() {
		return asString();
	}
}
