package FenbeTro;

import java.util.Vector;

/** Wildcard masks and name lists. */
class PatternUtil {
	/** Whether value matches mask, ignoring case: * is any text, ? one character. A null mask matches all. */
	static boolean matches(String value, String mask) {
		if (mask == null) {
			return true;
		}
		if (value == null) {
			return false;
		}
		return matchFrom(value.toLowerCase(), 0, mask.toLowerCase(), 0);
	}

	private static boolean matchFrom(String v, int i, String m, int j) {
		while (j < m.length()) {
			char c = m.charAt(j);
			if (c == '*') {
				for (int k = i; k <= v.length(); k++) {
					if (matchFrom(v, k, m, j + 1)) {
						return true;
					}
				}
				return false;
			}
			if (i >= v.length() || (c != '?' && c != v.charAt(i))) {
				return false;
			}
			i++;
			j++;
		}
		return i == v.length();
	}

	/** The trimmed, non-empty pieces of s between delimiters; null delims means commas and whitespace. */
	static Vector split(String s, String delims) {
		Vector parts = new Vector();
		for (String p : StringUtils.tokenize(s, delims == null ? ", \t\r\n" : delims)) {
			parts.add(p);
		}
		return parts;
	}
}
