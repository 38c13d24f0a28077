package FenbeTro;

import java.util.Locale;

/** The language of the driver's messages (SqlException.format); "en" unless set. */
public class Localization {
	private static volatile Locale locale = Locale.ENGLISH;

	public static void setLanguage(String language) {
		locale = new Locale(language == null || language.isEmpty() ? "en" : language);
	}

	public static Locale getLocale() {
		return locale;
	}
}
