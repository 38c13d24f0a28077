/*
 * Parses connection strings into name/value tables and looks up table entries through the
 * connection's QueryExecutor. parseConnectionString scans left to right, one pair per pass, and
 * throws ProviderException on malformed text. parseProperties normalises that result, and
 * getTableInfo wraps the found row in a TableInfo.
 */
package FenbeTro;

import java.util.Hashtable;

/** Reads connection strings: Name=Value pairs split by ';', values optionally in '...' or "..." quotes. */
public class MetadataResolver {
	/** The pairs with their names as written (spaces inside kept). */
	public static Hashtable<String, String> parseConnectionString(String text) throws ProviderException {
		Hashtable<String, String> pairs = new Hashtable<String, String>();
		// Null text gives an empty table.
		int i = 0, n = text == null ? 0 : text.length();
		while (i < n) {
			int eq = text.indexOf('=', i);
			int semi = text.indexOf(';', i);
			// With no '=' before the next ';', the segment must be blank, like the empty piece of
			// 'a=1;;b=2'; any other text there is an error.
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				if (text.substring(i, semi < 0 ? n : semi).trim().length() > 0) {
					throw new ProviderException("Connection string", "Expected Name=Value at: " + text.substring(i));
				}
				i = semi < 0 ? n : semi + 1;
				continue;
			}
			String name = text.substring(i, eq).trim();
			int j = eq + 1;
			while (j < n && text.charAt(j) == ' ') {
				j++;
			}
			String value;
			// In a quoted value a doubled quote stands for one, so 'it''s' gives it's; only blanks
			// may follow the closing quote before the ';'.
			if (j < n && (text.charAt(j) == '\'' || text.charAt(j) == '"')) {
				char quote = text.charAt(j);
				StringBuilder sb = new StringBuilder();
				int k = j + 1;
				while (true) {
					if (k >= n) {
						throw new ProviderException("Connection string", "Unterminated quote in the value of " + name);
					}
					if (text.charAt(k) == quote) {
						if (k + 1 < n && text.charAt(k + 1) == quote) {
							sb.append(quote);
							k += 2;
							continue;
						}
						break;
					}
					sb.append(text.charAt(k++));
				}
				value = sb.toString();
				semi = text.indexOf(';', k);
				// k is at the closing quote here, so the check starts just after it.
				if (text.substring(k + 1, semi < 0 ? n : semi).trim().length() > 0) {
					throw new ProviderException("Connection string", "Unexpected text after the quoted value of " + name);
				}
			} else {
				// An unquoted value keeps its spaces: 'A= x ;' gives ' x ', which parseProperties
				// trims.
				value = text.substring(eq + 1, semi < 0 ? n : semi);
			}
			if (name.length() == 0) {
				throw new ProviderException("Connection string", "A value has no name: " + value);
			}
			// A repeated name keeps its last value.
			pairs.put(name, value);
			i = semi < 0 ? n : semi + 1;
		}
		return pairs;
	}

	/** The pairs with lower-case names and trimmed values. */
	public static Hashtable<String, String> parseProperties(String text) throws ProviderException {
		Hashtable<String, String> pairs = new Hashtable<String, String>();
		Hashtable<String, String> raw = parseConnectionString(text);
		for (String name : raw.keySet()) {
			// Names that differ only in case collapse to one key, and which value survives follows
			// the table's iteration order.
			pairs.put(name.toLowerCase(), raw.get(name).trim());
		}
		return pairs;
	}

	/** The sys_tables / sys_views entry of a table (names without case); with required, an unknown table is an error. */
	public static TableInfo getTableInfo(Request request, String table, boolean required) throws ProviderException {
		Record row = QueryExecutor.of((Connection) request.getObject("connection")).tableRow(table, required);
		// A null row gives a null TableInfo.
		return row == null ? null : new TableInfo(row);
	}

	public static TableInfo resolveTable(Request request, String table, boolean required) throws ProviderException {
		return getTableInfo(request, table, required);
	}
}
