/*
 * Gives the current moment from the system clock as a java.sql.Timestamp.
 */
package FenbeTro;

import java.sql.Timestamp;

final class DateTimes {
	private DateTimes() {
	}

	static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}
}
