/*
 * Only the ten abstract members need implementing. get, set, put, remove and getAt are built on
 * them, while the indexed, column-list and escaped-value setters default to throwing the "Not
 * supported." error from unsupported(), so an implementation overrides just the ones it backs.
 * getEscapedValue defaults to null, setTriggerEvents to doing nothing and isMissing to false.
 */
package FenbeTro;

import java.util.HashMap;
import java.util.Vector;

/**
 * A record of named, multi-valued string values: an operation's inputs, an output row or an entity
 * read from the service. Names are matched without regard to case.
 */
public interface EntityRecord {
	String getValue(String name) throws ProviderException;
	String getValueAt(String path, int index) throws ProviderException;
	int getCount(String path) throws ProviderException;
	String[] getRootNames();
	String[] getColumnNames(String path);
	void setValue(String key, String value) throws ProviderException;
	void addValue(String key, String value) throws ProviderException;
	void setValueAt(String path, String value, int index) throws ProviderException;
	void clear(String path) throws ProviderException;
	void copyFrom(EntityRecord source) throws ProviderException;

	default String getEscapedValue(String name) { return null; }
	default void setEscapedValue(String name, String value) throws ProviderException { throw unsupported(); }
	default void setTriggerEvents(boolean triggerEvents) {}
	default boolean isMissing() { return false; }
	default HashMap getColumnIndexes() throws ProviderException { throw unsupported(); }
	default void setColumnIndexes(HashMap tags) throws ProviderException { throw unsupported(); }
	default int getIndex(String path) throws ProviderException { throw unsupported(); }
	default Vector getColumnNameList() throws ProviderException { throw unsupported(); }
	default void setColumnNames(Vector names) throws ProviderException { throw unsupported(); }
	default void setValues(String path, Vector values) throws ProviderException { throw unsupported(); }
	default String getNode(int i) throws ProviderException { throw unsupported(); }
	default String getValue(int index, int node) throws ProviderException { throw unsupported(); }
	default int getOccurrenceCount(int i) throws ProviderException { throw unsupported(); }

	default String get(String name) throws ProviderException { return getValue(name); }
	/**
	 * set and put both go through setValue, never addValue.
	 */
	default void set(String name, String value) throws ProviderException { setValue(name, value); }
	default void put(String name, String value) throws ProviderException { setValue(name, value); }
	/** The index-th value, or null when there is none. */
	default String getAt(String name, int index) throws ProviderException {
		// getCount guards the index: with two values, index 2 gives null without calling
		// getValueAt, but a negative index still reaches getValueAt.
		return index < getCount(name) ? getValueAt(name, index) : null;
	}
	default void remove(String name) throws ProviderException { clear(name); }

	/**
	 * Returns a new exception for the caller to throw, so each throw carries its own stack trace.
	 */
	static ProviderException unsupported() {
		return new ProviderException("EntityRecord", "Not supported.");
	}
}
