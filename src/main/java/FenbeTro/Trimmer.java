package FenbeTro;

/**
 * Removes leading characters: whitespace, or any character of the given strings when some are given.
 */
class Trimmer {
	String trim(String value, String[] chars) {
		if (value == null) {
			return null;
		}
		int start = 0;
		while (start < value.length() && isTrimmed(value.charAt(start), chars)) {
			start++;
		}
		return value.substring(start);
	}

	private static boolean isTrimmed(char c, String[] chars) {
		if (chars.length == 0) {
			return Character.isWhitespace(c);
		}
		for (String s : chars) {
			if (s.indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}
}
