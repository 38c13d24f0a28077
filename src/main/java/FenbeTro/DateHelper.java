/*
 * Parses and formats dates with SimpleDateFormat in the US locale. Parsing tries each pattern in
 * order and returns the first non-null result; if none succeeds it throws IoException with code
 * 202. An instance wraps a Calendar set to a base time, the current time by default, and formats
 * that time on request; formatNow relies on this.
 */
package FenbeTro;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class DateHelper {
    /**
     * Tried in this order, and the first pattern that parses wins. For example, "12/31/2020
     * 10:00:00 PM" fails the four day-month-name patterns and matches "M/d/yyyy hh:mm:ss a".
     */
    public static final String[] dateFormats = new String[]{"EEE, d MMM yy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "M/d/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "EEEE, MMMM dd, yyyy h:mm:ss a", "yyyy'-'MM'-'dd'T'HH':'mm':'ss", "yyyy'-'MM'-'dd HH':'mm':'ss'Z'", "M/d/yyyy hh:mm a", "EEEE, MMMM dd, yyyy h:mm:ss a", "EEEE, MMMM dd yyyy h:mm a", "yyMMddHHmmssZ", "yyyyMMddHHmmssZ", "yyyyMMddHHmmss'Z'", "yyMMddHHmmss'Z'", "yyMMddHHmmsszzzz", "yyyyMMddHHmmsszzzz", "yyyyMMddHHmmssSSSS", "dd-MMM-yyyy HH:mm:ss"};
    private static Locale locale;
    private Calendar calendar = null;

    static Date parseDateWithFormat(String format, String value) {
        Date date = null;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
            // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
            // over. Any failure returns null, so the caller moves on to the next pattern.
            formatter.setLenient(false);
            date = formatter.parse(value);
        } catch (Exception e) {
            ;
        }

        return date;
    }

    public static String formatNow(String format) {
        return (new DateHelper()).formatWith(format);
    }

    static Date parseDate(String date) {
        return parseKnownFormats(date, true);
    }

    static Date parseKnownFormats(String date, boolean unify) {
        return parseWithFormats(date, dateFormats, unify);
    }

    static Date parseWithFormats(String date, String[] dateFormats, boolean unify) {
        try {
            Date d = null;

            for(int i = 0; i < dateFormats.length; ++i) {
                d = parseDateWithFormat(dateFormats[i], date);
                if (d != null) {
                    return d;
                }
            }
        } catch (Exception e) {
            ;
        }

        // Reached when no pattern parses the value, including when the pattern array is empty.
        throw new IoException(202, "Date string is in an unknown format.");
    }

    static String formatDate(Date date, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
            return formatter.format(date);
        } catch (Exception e) {
            // Any formatting failure, such as an invalid pattern, becomes IoException 202.
            throw new IoException(202, "Could not understand date format string.");
        }
    }

    public static DateHelper create() {
        return new DateHelper();
    }

    public DateHelper() {
        this(new Date());
    }

    public DateHelper(Date base) {
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(base);
    }

    public String toString() {
        return this.formatWith("MM/dd/yyyy HH:mm:ss");
    }

    public String formatWith(String format) {
        return formatDate(this.getTime(), format);
    }

    public Date getTime() {
        return this.calendar.getTime();
    }

    static {
        // The US locale makes day and month names and AM/PM markers parse and print the same
        // whatever the JVM default locale is.
        locale = Locale.US;
    }
}
