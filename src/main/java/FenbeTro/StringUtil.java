/*
 * Static string helpers for null and empty tests, defaults, boolean and integer parsing,
 * splitting, name building, Base64, hex, JSON and XML escaping, and entity decoding. No method
 * keeps state; isEmpty, defaultIfEmpty, functionName and getClassName only forward to another
 * method here. xmlDecode and htmlDecode share one entity decoder, which leaves any entity it
 * cannot read as written.
 */
package FenbeTro;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/** Static string helpers. */
public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	public static boolean isBlank(String s) {
		// trim() removes every character up to the space, so a string of only tabs, line breaks
		// and spaces counts as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isAlphanumeric(char c) {
		return Character.isLetterOrDigit(c);
	}

	/** Encodes a character that may not stand in a name as _xHHHH_. */
	public static String encodeChar(int c) {
		// At least four upper-case hex digits, zero-padded: 32 gives _x0020_, while a value above
		// 0xFFFF gives more digits.
		return String.format("_x%04X_", c);
	}

	public static String ifNull(String s, String dflt) {
		return s == null ? dflt : s;
	}

	public static String ifEmpty(String s, String dflt) {
		return isNullOrEmpty(s) ? dflt : s;
	}

	public static String defaultIfEmpty(String s, String dflt) {
		return ifEmpty(s, dflt);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls are equal; a null against a non-null is unequal in either order, because
		// equalsIgnoreCase(null) is false.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** The short name of an object's class, without a Formatter/Function suffix, lower case (e.g. "sha1hash"). */
	public static String getName(Object o) {
		String n = o.getClass().getSimpleName();
		// Each suffix is tried once, in this order, so "XFunctionFormatter" loses "Formatter" and
		// then "Function" and gives "x".
		for (String suffix : new String[] { "Formatter", "Function" }) {
			// The length test keeps a class named exactly "Formatter" from becoming an empty name;
			// it gives "formatter".
			if (n.endsWith(suffix) && n.length() > suffix.length()) {
				n = n.substring(0, n.length() - suffix.length());
			}
		}
		return n.toLowerCase();
	}

	public static String functionName(Object o) {
		return getName(o);
	}

	public static String getClassName(Object o) {
		return getName(o);
	}

	/** true/yes/on/1 and false/no/off/0, any case; the default for null or empty or other text. */
	public static boolean toBoolean(String s, boolean dflt) {
		if (isBlank(s)) {
			return dflt;
		}
		// Trimming and lower-casing first let " YES " give true.
		String v = s.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
			return true;
		}
		if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
			return false;
		}
		return dflt;
	}

	public static int toInt(String s) {
		// A null argument throws NullPointerException at trim(); text that is not an int throws
		// NumberFormatException.
		return Integer.parseInt(s.trim());
	}

	public static byte[] encodeBase64(byte[] data, boolean padded) {
		Base64.Encoder e = Base64.getEncoder();
		// Without padding the trailing '=' signs are dropped, so one input byte encodes to two
		// characters instead of four.
		return (padded ? e : e.withoutPadding()).encode(data);
	}

	public static String bytesToString(byte[] data) {
		// ISO-8859-1 maps each byte to the character with the same value from 0 to 255, so every
		// byte array converts without loss.
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	public static String base64Decode(String s) {
		// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks.
		return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}

	public static byte[] getBytes(String s, String charset) throws java.io.UnsupportedEncodingException {
		return s.getBytes(charset);
	}

	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps negative bytes to two digits: -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String[] split(String s, char sep) {
		return split(s, true, sep);
	}

	/** Splits at sep; with keepEmpty false empty pieces are dropped. Null or empty input gives no pieces. */
	public static String[] split(String s, boolean keepEmpty, char sep) {
		ArrayList<String> parts = new ArrayList<String>();
		// Empty input gives zero pieces, not one empty piece.
		if (isNullOrEmpty(s)) {
			return new String[0];
		}
		int start = 0;
		// The loop runs up to i == length so the piece after the last separator is emitted: "a,,b"
		// gives ["a","","b"] with keepEmpty and ["a","b"] without, and "a," gives ["a",""] with
		// keepEmpty.
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == sep) {
				String p = s.substring(start, i);
				if (keepEmpty || p.length() > 0) {
					parts.add(p);
				}
				start = i + 1;
			}
		}
		return parts.toArray(new String[0]);
	}

	public static String replace(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}

	public static Enumeration keys(Map map) {
		// The keys are copied first, so later changes to the map do not affect the enumeration.
		return Collections.enumeration(new ArrayList(map.keySet()));
	}

	public static String[] sort(String[] items) {
		// The caller's array stays unsorted; order is by UTF-16 value, so upper-case letters sort
		// before lower-case ones.
		String[] copy = items.clone();
		Arrays.sort(copy);
		return copy;
	}

	/** Makes a column name: characters other than letters, digits and _ become _; a leading digit gets a _ before it. */
	public static String toColumnName(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Any Unicode letter or digit is kept: "1st col" becomes "_1st_col".
			sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		if (sb.length() > 0 && Character.isDigit(sb.charAt(0))) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	/** Escapes s for a JSON string: the quote, the backslash and control characters. */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			default: sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
		}
		return sb.toString();
	}

	/** XML-escapes &, <, >, " and '. */
	public static String xmlEncode(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String xmlDecode(String s) {
		return decodeEntities(s);
	}

	public static String htmlDecode(String s) {
		// &nbsp; is swapped for a no-break space first because the shared decoder does not know
		// that entity.
		return decodeEntities(s.replace("&nbsp;", "\u00a0"));
	}

	private static String decodeEntities(String s) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// An '&' with no later ';' is copied as a plain character.
			int end = c == '&' ? s.indexOf(';', i) : -1;
			if (end < 0) {
				sb.append(c);
				i++;
				continue;
			}
			// The text between '&' and the first following ';', so "&#65;" gives "#65" and decodes
			// to "A".
			String e = s.substring(i + 1, end);
			String r = null;
			if (e.equals("amp")) r = "&";
			else if (e.equals("lt")) r = "<";
			else if (e.equals("gt")) r = ">";
			else if (e.equals("quot")) r = "\"";
			else if (e.equals("apos")) r = "'";
			else if (e.startsWith("#x") || e.startsWith("#X")) r = codePoint(e.substring(2), 16);
			else if (e.startsWith("#")) r = codePoint(e.substring(1), 10);
			// An unknown entity copies only the '&' and scanning resumes at the next character: in
			// "&x &lt;" the text "x &lt" is unknown, the '&' is kept and the later "&lt;" is still
			// decoded.
			if (r == null) {
				sb.append(c);
				i++;
			} else {
				sb.append(r);
				i = end + 1;
			}
		}
		return sb.toString();
	}

	private static String codePoint(String digits, int radix) {
		try {
			// Bad digits, overflow and invalid code points all throw RuntimeExceptions; null makes
			// the caller keep the entity as written, and a code point above 0xFFFF yields two
			// chars.
			return new String(Character.toChars(Integer.parseInt(digits, radix)));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
