package FenbeTro;

import java.util.Date;

/**
 * Parses date, time and datetime strings through DateHelper; throws IoException 202 when nothing fits.
 */
final class DateParser {
	// DateHelper knows only full datetime patterns; these add date-only, time-only and ISO space-separated values.
	private static final String[] shortFormats = {"yyyy-MM-dd", "M/d/yyyy", "HH:mm"};

	private DateParser() {
	}

	static Date parse(String value) {
		try {
			return DateHelper.parseDate(value);
		} catch (IoException e) {
			return DateHelper.parseWithFormats(value, shortFormats, true);
		}
	}

	static Date parse(String value, String format) {
		return DateHelper.parseWithFormats(value, new String[] {format}, true);
	}
}
