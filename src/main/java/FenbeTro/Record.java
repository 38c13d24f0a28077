/*
 * Keeps each name with a list of string values and matches names without regard to case by keying
 * both maps on the lower-cased name, while getRootNames returns the spelling first used, in the
 * order names were first set.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The engine's EntityRecord: names in the order first set, each with a list of values. */
public class Record implements EntityRecord {
	/**
	 * Maps each lower-cased name to the spelling it was first set with, which gives getRootNames
	 * its order and casing.
	 */
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	/** The number of values under name. */
	public int count(String name) {
		List<String> v = values.get(name.toLowerCase());
		return v == null ? 0 : v.size();
	}

	/** The index-th value of name, or null. */
	public String getValue(String name, int index) {
		List<String> v = values.get(name.toLowerCase());
		return v == null || index >= v.size() ? null : v.get(index);
	}

	/** The first value of name, or null. */
	public String getFirst(String name) {
		return getValue(name, 0);
	}

	public String getValue(String name) { return getFirst(name); }
	public String getValueAt(String path, int index) { return getValue(path, index); }
	public int getCount(String path) { return count(path); }
	public String[] getRootNames() { return names.values().toArray(new String[0]); }
	public String[] getColumnNames(String path) { return getRootNames(); }

	public void setValue(String key, String value) {
		String k = key.toLowerCase();
		// Keeps the first spelling, so setting Name after NAME still reports NAME.
		names.putIfAbsent(k, key);
		List<String> v = new ArrayList<String>();
		v.add(value);
		values.put(k, v);
	}

	public void addValue(String key, String value) {
		String k = key.toLowerCase();
		names.putIfAbsent(k, key);
		values.computeIfAbsent(k, x -> new ArrayList<String>()).add(value);
	}

	public void setValueAt(String path, String value, int index) {
		List<String> v = values.get(path.toLowerCase());
		// An index outside the list appends instead: setValueAt(x, v, 5) on a name with one value
		// adds a second value.
		if (v == null || index < 0 || index >= v.size())
			addValue(path, value);
		else
			v.set(index, value);
	}

	/** Removes name; "*" removes every name. */
	public void clear(String path) {
		// Only the exact text * clears everything; other names are removed without regard to case.
		if (path.equals("*")) {
			names.clear();
			values.clear();
		} else {
			names.remove(path.toLowerCase());
			values.remove(path.toLowerCase());
		}
	}

	public void copyFrom(EntityRecord source) throws ProviderException {
		// Appends the values after any already held, in the source's name and index order.
		for (String n : source.getRootNames())
			for (int i = 0; i < source.getCount(n); i++)
				addValue(n, source.getValueAt(n, i));
	}
}
