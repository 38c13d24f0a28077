package FenbeTro;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;

/** Converts values between the service's text and Java objects. */
public class ValueConverter {
	/** A value as the service writes it: yyyy-MM-ddTHH:mm:ss for dates, true/false (also for the engine's TRUE/FALSE); null stays null. */
	public String format(Object value) {
		if (value == null)
			return null;
		if (value instanceof ParameterValue)
			return ((ParameterValue) value).getType() == ValueType.BOOLEAN ? value.toString().toLowerCase() : format(((ParameterValue) value).getData());
		if (value instanceof java.util.Date)
			return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((java.util.Date) value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	/** The service's text as an object of the column's type. */
	static Object parse(String value, int type) {
		if (value == null || (value.isEmpty() && type != Types.VARCHAR))
			return null;
		try {
			switch (type) {
			case Types.BOOLEAN: return Boolean.valueOf(value);
			case Types.INTEGER: return Integer.valueOf(value);
			case Types.BIGINT: return Long.valueOf(value);
			case Types.DOUBLE: return Double.valueOf(value);
			case Types.DECIMAL: return new BigDecimal(value);
			case Types.TIMESTAMP: return Timestamp.valueOf(value.replace('T', ' ').replaceAll("Z$", ""));
			default: return value;
			}
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	static int typeOf(Object value) {
		if (value instanceof Boolean) return Types.BOOLEAN;
		if (value instanceof Integer) return Types.INTEGER;
		if (value instanceof Long) return Types.BIGINT;
		if (value instanceof Double || value instanceof Float) return Types.DOUBLE;
		if (value instanceof Number) return Types.DECIMAL;
		if (value instanceof java.util.Date) return Types.TIMESTAMP;
		return Types.VARCHAR;
	}
}
