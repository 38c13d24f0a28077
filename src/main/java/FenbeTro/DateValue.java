package FenbeTro;

import java.util.Date;

/** A point in time as formatters compare it. */
public class DateValue {
	private final long time;

	DateValue(Date date) {
		this.time = date.getTime();
	}

	public static DateValue now() {
		return new DateValue(new Date());
	}

	/** Parses s in format, or in any known format when format is null or empty. */
	public static DateValue parse(String s, String format) {
		return new DateValue(StringUtil.isNullOrEmpty(format) ? DateParser.parse(s) : DateParser.parse(s, format));
	}

	/** Less than 0 when this date is after other, 0 when equal, greater than 0 when before. */
	public int compareWith(DateValue other) {
		return Long.compare(other.time, time);
	}
}
