/*
 * Holds parsed options in a map whose keys compare without case, so "-PORT" and "-port" are one
 * option and a later put replaces the earlier value.
 */
package FenbeTro;

import java.util.Map;
import java.util.TreeMap;

/** The options given on the command line (names without case). */
public class CommandLine {
	private final Map<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	void put(String option, String value) {
		options.put(option, value);
	}

	public boolean hasOption(String option) {
		return options.containsKey(option);
	}

	public String getOption(String option, String dflt) {
		String value = options.get(option);
		return value == null ? dflt : value;
	}
}
