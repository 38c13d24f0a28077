package FenbeTro;

/**
 * A column built from nested items. Its encoded name is either generated from the items or given
 * explicitly, and isExplicitName reports which.
 */
public final class CompositeItem extends ColumnDefinition
		implements ValueSource
{
	/** 
	 * The list of inner items.
	 */
	private final ColumnList<ColumnItem> items;
	private final boolean explicitName;

	/**
	 * Constructs a CompositeItem with auto-generated name.
	 * 
	 * @param propertyName name of the property
	 * @param items item list
	 */
	public CompositeItem(String propertyName, ColumnList<ColumnItem> items)
	{
		// Generated name: the property name is followed by "_" and each item's encoded name. For
		// example, "addr" with items "city" and "zip" gives "addr_city_zip".
		this(propertyName, buildName(propertyName, items), items, false);
	}

	/**
	 * Constructs a CompositeItem with explicit encoded name.
	 * 
	 * @param propertyName name of the property
	 * @param encodedName encoded name of the property
	 * @param items item list
	 */
	public CompositeItem(String propertyName, String encodedName, ColumnList<ColumnItem> items)
	{
		this(propertyName, encodedName, items, true);
	}

	private CompositeItem(String propertyName, String encodedName, ColumnList<ColumnItem> items, boolean explicitName)
	{
		super(propertyName, encodedName);
		this.items = items;
		this.explicitName = explicitName;
	}

    @Override
   	public boolean matches(String columnName)
    {
    	if(!StringUtil.isNullOrEmpty(columnName))
    	{
    		// Matches by name case-insensitively; a null or empty name never matches.
    		return columnName.equalsIgnoreCase(getName());
    	}
    	
    	return false;
    }

	/**
	 * Returns the list of inner items for this composite item.
	 * 
	 * @return list of inner items
	 */
	public ColumnList<ColumnItem> getItems()
	{
		return items;
	}
	
	/**
	 * Valid only when every inner item is valid, so an empty item list counts as valid.
	 */
	@Override
	public boolean isValid()
	{
		boolean valid = true;
		for (ColumnItem item : getItems())
		{
			if (!item.isValid()) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	@Override
	public ParameterValue getValue() throws Exception
	{	
		// The value comes only from the mapping script and the inner items are not consulted.
		// String concatenation turns a null script result into "null".
		ColumnMapping mapping = getMapping();
		if (mapping != null && mapping.script != null) {
			return new ParameterValue(ValueType.STRING, mapping.script.evaluate(null) + "");
		}
		else return ParameterValue.empty();
	}

	/**
	 * Creates a clone of this composite item.
	 * 
	 * @return clone
	 */
	@Override
	public Object clone()
	{
		// The clone shares the same item list instance rather than copying it.
		CompositeItem clone = new CompositeItem(getName(), getEncodedName(), getItems(), isExplicitName());
		clone.copyFrom(this);
		return clone;
	}

	/**
	 * Indicates whether the encoded name of the item was given explicitly.
	 * @return true if it is explicit
	 */
	@Override
	public boolean isExplicitName()
	{
		return this.explicitName;
	}

	/**
	 * A null prefix yields an empty name. Nested composites contribute their own generated names
	 * recursively.
	 */
	private static String buildName(String prefix, ColumnList<ColumnItem> items)
	{
		StringBuffer result = new StringBuffer();
		if (prefix != null)
		{
			result.append(prefix);
			for (ColumnItem ci : items)
			{
				if (ci instanceof CompositeItem)
				{
					result.append("_" + buildName(((CompositeItem) ci).getName(), ((CompositeItem) ci).getItems()));
				}
				else if (ci instanceof ColumnDefinition)
				{
					result.append("_" + encodeName(((ColumnDefinition) ci).getName()));
				}
			}
		}
		return result.toString();
	}

	/**
	 * Characters are copied unchanged while StringUtil.isBlank reports the result blank, so the
	 * leading character is never encoded. Later non-alphanumeric characters pass through
	 * encodeChar.
	 */
	private static String encodeName(String name)
	{
		String result = "";
		for (int i = 0; i < name.length(); i++)
		{
			if (StringUtil.isAlphanumeric(name.charAt(i)) || StringUtil.isBlank(result))
			{
				result += name.charAt(i);
			}
			else
			{
				result += StringUtil.encodeChar(name.charAt(i));
			}
		}
		return result;
	}

}
