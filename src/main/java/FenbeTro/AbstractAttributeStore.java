package FenbeTro;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the attribute stores. Items live in a map keyed by lower-case name; a store that reads
 * them elsewhere overrides the item methods (getItem, listItems, setItem, newInstance), and the value
 * methods of AttributeStore go through them. A store may instead override the value methods.
 */
abstract class AbstractAttributeStore implements AttributeStore {
	protected String scopeName = "";
	protected String prefix = "";
	private final Hashtable<String, String> items = new Hashtable<String, String>();

	public AttributeStore newInstance(String name, boolean createIfNull) {
		return this;
	}

	public String getItem(String name, boolean doEval) throws PathException {
		return items.get(name.toLowerCase());
	}

	/** The names matching mask (null matches all), sorted. */
	public Vector listItems(String mask, boolean doEval) {
		Vector names = new Vector();
		for (String name : items.keySet()) {
			if (PatternUtil.matches(name, mask)) {
				names.add(name);
			}
		}
		Collections.sort(names);
		return names;
	}

	/** Sets the item; a null value removes it. */
	public void setItem(String name, String value) throws PathException {
		if (value == null) {
			items.remove(name.toLowerCase());
		} else {
			items.put(name.toLowerCase(), value);
		}
	}

	public AttributeStore createFiltered(String filter, boolean caseSensitive) {
		return newInstance(filter, false);
	}

	public Vector getNames(String mask) {
		return getKeys(mask, false);
	}

	public String getValue(String name) throws ProviderException {
		return getValue(name, false);
	}

	public String getValue(String name, boolean caseSensitive) throws ProviderException {
		try {
			return getItem(name, true);
		} catch (ProviderException e) {
			throw e;
		} catch (PathException e) {
			throw new ProviderException(e.getSource(), e.getDescription());
		}
	}

	public Vector getKeys(String filter, boolean caseSensitive) {
		return listItems(filter, true);
	}

	public void setValue(String name, String value) throws ProviderException {
		try {
			setItem(name, value);
		} catch (ProviderException e) {
			throw e;
		} catch (PathException e) {
			throw new ProviderException(e.getSource(), e.getDescription());
		}
	}
}
