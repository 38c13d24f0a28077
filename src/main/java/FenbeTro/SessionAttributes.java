/*
 * Reads and writes string attributes of the HTTP session captured from the current context when
 * the object is built. Names are lower-cased on get and set, so lookups ignore case. Listing
 * returns only session attribute names that match both the call's filter and the instance's
 * nameFilter.
 */
package FenbeTro;

import java.util.Vector;

class SessionAttributes extends AbstractAttributeStore
{
	public static final String SESSION_PREFIX = "_session";
	
	public String nameFilter = "*";
	/**
	 * Captured once in the constructor; null when no current context exists.
	 */
	private HttpContext httpContext = null;
	
	public SessionAttributes()
	{
		httpContext = ContextFactory.getCurrent();
		prefix = "_session";
	}
	
	@Override
	public AttributeStore createFiltered(String filter, boolean caseSensitive)
	{
		// The caseSensitive flag is not used; the copy captures its own current context and keeps
		// only the name filter.
		SessionAttributes sessionAttributes = new SessionAttributes();
		sessionAttributes.nameFilter = filter;
		return sessionAttributes;
	}
	
	@Override
	public String getValue(String key, boolean caseSensitive) throws ProviderException
	{
		// Reading without a session throws, while getKeys returns an empty list in the same case.
		if(httpContext == null || httpContext.getSession() == null)
		{
			throw new ProviderException("rsb:session", "An http session is not associated with the current request.");
		}
		else 
		{
			return httpContext.getSession().getAttribute(key.toLowerCase());
		}
	}

	@Override
	public Vector getKeys(String filter, boolean caseSensitive)
	{
		// A null filter matches every name.
		if(filter == null)
			filter = "*";
			
		Vector attributeKeys = new Vector();
		
		if(httpContext == null || httpContext.getSession() == null)
		{
			return attributeKeys;
		}
		else
		{
			// Names are returned as stored, without lower-casing.
			String[] targetAttributes = httpContext.getSession().getAttributeNames();
			
			for(int i = 0; i < targetAttributes.length; i++)
			{
				if(PatternUtil.matches(targetAttributes[i], filter) &&
						PatternUtil.matches(targetAttributes[i], nameFilter))
					attributeKeys.add(targetAttributes[i]);
			}
			
		}
	
		return attributeKeys;
	}

	/*** Sets an attribute in the AttributeStore.	*/
	@Override
	public void setValue(String key, String val) throws ProviderException
	{
		if(httpContext == null || httpContext.getSession() == null)
		{
			throw new ProviderException("rsb:session", "An http session is not associated with the current request.");
		}
		else 
		{
			httpContext.getSession().setAttribute(key.toLowerCase(), val);
		}
	}
}
