/*
 * Static string helpers, most of which forward to StringUtil so both classes give the same
 * results. The rest add strict parsing that throws PathException, lenient integer parsing with a
 * default, tokenizing and small conversions.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.Base64;
import java.util.StringTokenizer;

/** Static string helpers; the shared ones are those of StringUtil. */
public class StringUtils {
	public static boolean isEmpty(String s) {
		return StringUtil.isNullOrEmpty(s);
	}

	public static boolean isNullOrEmpty(String s) {
		return StringUtil.isNullOrEmpty(s);
	}

	public static String ifNull(String s, String dflt) {
		return StringUtil.ifNull(s, dflt);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return StringUtil.equalsIgnoreCase(a, b);
	}

	public static boolean toBoolean(String s, boolean dflt) {
		return StringUtil.toBoolean(s, dflt);
	}

	/** Like toBoolean, but text that is no boolean is an error. */
	public static boolean parseBoolean(String s, boolean dflt) throws PathException {
		if (StringUtil.isBlank(s)) {
			return dflt;
		}
		// The two lenient calls agree only when s is one of the known words, since otherwise each
		// returns its own default: "maybe" gives true and false, so it throws.
		if (StringUtil.toBoolean(s, true) != StringUtil.toBoolean(s, false)) {
			throw new PathException("parseBoolean", "Invalid boolean value: " + s);
		}
		// s is a known word here, so dflt no longer affects the result.
		return StringUtil.toBoolean(s, dflt);
	}

	public static int parseInt(String s, int dflt) {
		if (StringUtil.isBlank(s)) {
			return dflt;
		}
		try {
			// Any text that is not an int, including overflow such as "99999999999", returns dflt.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static int toInteger(String s) throws PathException {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			throw new PathException("toInteger", "Invalid integer value: " + s);
		}
	}

	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// A sign or decimal point makes the result false, so "-1" is not numeric.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static String intToString(int i) {
		return Integer.toString(i);
	}

	public static String[] split(String s, char sep) {
		return StringUtil.split(s, sep);
	}

	/** The pieces between any of the delimiter characters, trimmed, empty ones dropped. */
	public static String[] tokenize(String s, String delims) {
		ArrayList<String> parts = new ArrayList<String>();
		// StringTokenizer never yields empty tokens, and the length test drops tokens of only
		// spaces: "a, ,b" with "," gives ["a","b"].
		StringTokenizer t = new StringTokenizer(s, delims);
		while (t.hasMoreTokens()) {
			String p = t.nextToken().trim();
			if (p.length() > 0) {
				parts.add(p);
			}
		}
		return parts.toArray(new String[0]);
	}

	public static String replace(String s, String from, String to) {
		return StringUtil.replace(s, from, to);
	}

	public static String replaceAll(String s, String regex, String to) {
		return s == null ? null : s.replaceAll(regex, to);
	}

	/** The part after the last dot. */
	public static String toSimpleName(String name) {
		// With no dot lastIndexOf is -1, so the whole name is returned.
		return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
	}

	public static String getShortName(Object o) {
		return StringUtil.getName(o);
	}

	public static String errorMessage(Exception e) {
		// toString() supplies the class name when the exception has no message.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	/** The date in s (in format, or detected when format is null); dflt when s is empty. */
	public static DateValue parseDate(String s, DateValue dflt, String format) throws Exception {
		return isEmpty(s) ? dflt : DateValue.parse(s, format);
	}

	public static String encodeBytes(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
