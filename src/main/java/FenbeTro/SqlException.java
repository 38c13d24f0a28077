/*
 * Formats messages with MessageFormat in the Localization locale and wraps them in a
 * ProviderException of the given class.
 */
package FenbeTro;

import java.text.MessageFormat;

/** Builds the driver's messages and errors from {0}-style patterns. */
public class SqlException {
	public static String format(String pattern, Object... args) {
		if (args == null || args.length == 0) {
			return pattern;
		}
		// Single quotes are doubled so MessageFormat prints them instead of treating them as
		// quoting; with no arguments the pattern is returned untouched, braces included.
		return new MessageFormat(pattern.replace("'", "''"), Localization.getLocale()).format(args);
	}

	public static ProviderException create(String errorClass, String pattern, Object[] args) {
		return new ProviderException(errorClass, format(pattern, args));
	}
}
