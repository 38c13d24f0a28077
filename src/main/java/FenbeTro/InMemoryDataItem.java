package FenbeTro;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An in-memory data item that keeps a list of values per lower-cased column name.
 */
public class InMemoryDataItem implements EntityRecord
{
	/**
	 * Not supported; always returns null.
	 * @param name the tag name
	 * @return null
	 */
	@Override
	public String getEscapedValue(String name)
	{
		return null;
	}

	/**
	 * Not supported.
	 * @param name the tag name
	 * @param value the value
	 */
	@Override
	public void setEscapedValue(String name, String value) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}
	
	/**
	 * Gets the first value for a given path. 
	 * @param name full path to the value
	 * @return the first value, or an empty string if there is none
	 */
	@Override
	public String getValue(String name) throws ProviderException
	{
		return getValueAt(name, 0);
	}
	
	/**
	 * Gets the value for a given path and index. 
	 * @param path full path to the value
	 * @param index the position in the list to return
	 * @return the value, or an empty string if the path has no values
	 */
	@Override
	public String getValueAt(String path, int index) throws ProviderException	
	{
		// A missing path or an empty value list yields an empty string. An index past the end of a
		// non-empty list makes Vector.get throw.
		String result = "";
		String lookup = path.toLowerCase();
		if (columns.containsKey(lookup))
		{
			Vector entries = columns.get(lookup);
			if (entries != null && entries.size() > 0)
			{
				result = (String)entries.get(index);
			}
		}
		
		return result;
	}


	/**
	 * Returns the number of columns. The path is ignored.
	 * @param path the path
	 * @return the number of columns
	 */
	@Override
	public int getCount(String path) throws ProviderException
	{
		// Returns the number of columns, not the number of values stored under the path.
		return columns.size();
	}


	/**
	 * Returns the column names. 
	 * @return column names
	 */
	@Override
	public String[] getRootNames()
	{
		return getColumnNames("");
	}

	/**
	 * Returns the column names. The path is ignored.
	 * @param path the path
	 * @return the column names
	 */
	@Override
	public String[] getColumnNames(String path)
	{
		Vector list = new Vector();
		Enumeration keys = columns.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			list.add(key);
		}
		// The order follows Hashtable enumeration and is not sorted.
		return (String[])list.toArray(new String[]{});
	}

	/**
	 * Sets the first value for a given path. 
	 * @param key full path to the value
	 * @param value the value
	 */
	@Override
	public void setValue(String key, String value) throws ProviderException
	{
		setValueAt(key, value, 0);
	}


	/**
	 * Adds a value for a given path. 
	 * @param key full path to the value
	 * @param value the value
	 */
	@Override
	public void addValue(String key, String value) throws ProviderException
	{
		// A negative index makes setValueAt append to the path's value list.
		setValueAt(key, value, -1);
	}

	/**
	 * Sets the value at a given position for a path, or appends it when the
	 * position is out of range.
	 * @param path full path to the value
	 * @param value the value
	 * @param index the position to set the value at
	 */
	@Override
	public void setValueAt(String path, String value, int index) throws ProviderException
	{
		String key = path.toLowerCase();
		Vector values = null;
		if (columns.containsKey(key))
		{
			values = columns.get(key);
		}
		
		if (values == null)
		{
			values = new Vector();
			columns.put(key, values);
		}
		
		// A negative or past-the-end index appends instead of failing. For example, index 5 on a
		// two-value list adds a third value.
		if (index > -1 && index < values.size())
		{
			values.set(index, value);
		}
		else
		{
			values.add(value);
		}
	}

	/**
	 * Removes all columns. The path is ignored.
	 * @param path the path
	 */
	@Override
	public void clear(String path) throws ProviderException
	{
		columns.clear();
	}

	/**
	 * Replaces the contents of this item with copies of the given item's values.
	 * @param source data item to copy from
	 */
	@Override
	public void copyFrom(EntityRecord source) throws ProviderException
	{
		// The source must be an InMemoryDataItem or the cast throws. A null source leaves this
		// item empty. Each value list is copied into a new Vector, so later changes to either item
		// do not affect the other.
		clear("");
		InMemoryDataItem dataItem = (InMemoryDataItem)source;
		if (dataItem != null)
		{
			for (Enumeration keys = dataItem.columns.keys(); keys.hasMoreElements();)
			{
				String key = (String)keys.nextElement();
				Vector values = dataItem.columns.get(key);
				columns.put(key, new Vector(values));
			}
		}
	}


	/**
	 * @param triggerEvents This is ignored.
	 */
	@Override
	public void setTriggerEvents(boolean triggerEvents) {}


	/**
	 * Returns true if the underlying resource doesn't exist.
	 * @return always false
	 */
	@Override
	public boolean isMissing()
	{
		return false;
	}


	/**
	 * Not supported; always returns null.
	 * @return null
	 */
	@Override
	public HashMap getColumnIndexes() throws ProviderException
	{
		return null;
	}

	/**
	 * Not supported.
	 * @param tags the tags
	 */
	@Override
	public void setColumnIndexes(HashMap tags) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 * @param path the path
	 */
	@Override
	public int getIndex(String path) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 */
	@Override
	public Vector getColumnNameList() throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 * @param names names of the columns
	 */
	@Override
	public void setColumnNames(Vector names) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 * @param path the path
	 * @param values list of the values to add
	 */
	@Override
	public void setValues(String path, Vector values) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 * @param i which node to return
	 */
	@Override
	public String getNode(int i) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 * @param index the index into the column
	 * @param node which node to return
	 */
	@Override
	public String getValue(int index, int node) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * Not supported.
	 * @param i which column index to use
	 */
	@Override
	public int getOccurrenceCount(int i) throws ProviderException
	{
		throw new ProviderException("MySqlDataItem", "Not supported.");
	}

	/**
	 * The keys are lower-cased paths, and each key maps to its values in insertion order.
	 */
	private Hashtable<String, Vector<String>> columns = new Hashtable<>();
  	
}
