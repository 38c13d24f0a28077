/*
 * Stores typed values under AttributeKey keys in a Hashtable and reads them back by expected type.
 * Each typed getter goes through lookup and returns the caller's default when the key is missing
 * or the stored value has another type. put keeps the first value stored for a key, while putAll
 * copies every entry of another map over this one.
 */
package FenbeTro;

import java.util.Enumeration;
import java.util.Hashtable;

public class AttributeMap
{
	private Hashtable<AttributeKey, Object> values;
	
	public AttributeMap()
	{
		this.values = new Hashtable<AttributeKey, Object>();
	}
	
	/**
	 * Because storing goes through putIfAbsent, a second put for the same key leaves the first
	 * value in place; the map itself is returned so calls can be chained.
	 */
	public AttributeMap put(AttributeKey key, Object value)
	{
		putIfAbsent(key, value);
		return this;
	}
	
	public String getString(AttributeKey key)
	{
		return getString(key, "");
	}
	
	public String getString(AttributeKey key, String defaultValue)
	{
		Object obj = lookup(key);
		if (obj instanceof String)
			return (String)obj;
		else
			return defaultValue;
	}
	
	public String[] getStringArray(AttributeKey key)
	{
		return getStringArray(key, new String[0]);
	}
	
	public String[] getStringArray(AttributeKey key, String[] defaultValue)
	{
		Object obj = lookup(key);
		if (obj instanceof String[])
			return (String[])obj;
		else
			return defaultValue;
	}
	
	public boolean getBoolean(AttributeKey key)
	{
		return getBoolean(key, false);
	}
	
	public boolean getBoolean(AttributeKey key, boolean defaultValue)
	{
		Object obj = lookup(key);
		if (obj instanceof Boolean)
			return ((Boolean)obj).booleanValue();
		else
			return defaultValue;
	}
	
	public int getInt(AttributeKey key)
	{
		// With no default given, a missing or non-Integer value reads as -1, so a stored -1 cannot
		// be told apart from an absent key.
		return getInt(key, -1);
	}
	
	public int getInt(AttributeKey key, int defaultValue)
	{
		Object obj = lookup(key);
		if (obj instanceof Integer)
			return ((Integer)obj).intValue();
		else
			return defaultValue;
	}
	
	public Object getObject(AttributeKey key)
	{
		return lookup(key);
	}
	
	public AttributeIterator entries()
	{
		return new AttributeIterator(this);
	}
	
	public void clear()
	{
		values.clear();
	}
	
	/**
	 * Unlike put, this overwrites existing keys, so after putAll the other map's value wins for
	 * every key the two share.
	 */
	public void putAll(AttributeMap other)
	{
		Enumeration enumeration = other.values.keys();
		while (enumeration.hasMoreElements())
		{
			AttributeKey key = (AttributeKey)enumeration.nextElement();
			values.put(key, other.values.get(key));
		}
	}
	
	private void putIfAbsent(AttributeKey key, Object value)
	{
		if (!values.containsKey(key))
			values.put(key, value);
	}
	
	/**
	 * Returns null for an absent key, which fails every instanceof test in the typed getters and
	 * so selects their default.
	 */
	private Object lookup(AttributeKey key)
	{
		if (values.containsKey(key))
			return values.get(key);
		else
			return null;
	}
}
