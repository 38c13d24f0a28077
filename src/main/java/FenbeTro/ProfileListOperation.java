/*
 * Lists profile attributes together with the connectors and operations that use them. execute
 * loads every name and value from the "_profile" attribute store into profiles, then runs the
 * operation list with this object as the record callback, so onRecord attaches each listed
 * operation's connector and short name to every profile name in its rsb:source. Names that are
 * used but absent from the profile gather in pendingProfiles, and source "missing" lists only
 * those. TreeMap keeps output sorted by name, and mask filters the names.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class ProfileListOperation implements ColumnSource, RequestHandler
{
	
	SortedMap profiles = new TreeMap();
	SortedMap pendingProfiles = new TreeMap();
	
	@Override
	public String getInfo()
	{
		return "<rsb:info desc='Shows the attributes held in the profile.'>"
				+ "<ns prefix='rsb' name='http://www.vendor.example/ns?Ops/v2/'/>"
				+ "<input name=mask desc='The pattern to use to filter profile attributes.' default='*'/>"
				+ "<input name=source desc='The profile to be listed.' values='set, missing' default='set'/>"
				+ "<output name=name desc='The name of the profile attribute.'/>"
				+ "<output name=value desc='The current value of the profile attribute.'/>"
				+ "<output name=connector# desc='The connectors that use this profile entry.'/>"
				+ "<output name=operation# desc='The operations that use this profile entry.'/>"
				+ "</rsb:info>";
	}

	@Override
	public void execute(Request request) throws ProviderException
	{
		ConnectorContext context = ((ConnectorRequest) request).getContext();
		String mask = request.getInput("mask");
		String source = request.getInput("source");
		AttributeStore profile = context.getAttributeStore("_profile");
		Vector names = profile.getNames("*");
		for (int i=0; i<names.size(); i++)
		{
			ProfileEntry entry = new ProfileEntry();
			String name = (String)names.get(i);
			entry.name = name;
			entry.value = profile.getValue(name);
			profiles.put(name, entry);
		}
		// Must follow loading of the profile so onRecord finds existing entries instead of
		// creating pending ones for them.
		request.invoke("rsbListOperations?listsource=true", null, this, null);
		if (source.equals("missing"))
		{
			// Pending entries have no profile value, so in this mode every row's value stays
			// empty.
			profiles = new TreeMap(pendingProfiles);
		}

		Iterator entries = profiles.values().iterator();
		while (entries.hasNext())
		{
			ProfileEntry entry = (ProfileEntry)entries.next();
            if (PatternUtil.matches(entry.name, mask)) {
                request.addOutput("name", entry.name);
                request.addOutput("value", entry.value);
                for (int k=0; k<entry.connectors.size(); k++)
                {
                    request.addOutput("connector#", (String)entry.connectors.get(k));
                }
                for (int k=0; k<entry.operations.size(); k++)
                {
                    request.addOutput("operation#", (String)entry.operations.get(k));
                }
                request.pushOutput();
            }
		}
	}
	
	@Override
	public void onRecord(EntityRecord record) throws ProviderException
	{
		String source = record.getValue("rsb:source");
		if (source != null)
		{
			Vector names = PatternUtil.split(source, null);
			for (int i=0; i<names.size(); i++)
			{
				ProfileEntry entry = null;
				// profiles is checked first, then pendingProfiles; only when both miss is a new
				// pending entry created, so a name used by several operations gathers all of them
				// in one entry.
				if ( (entry = (ProfileEntry)profiles.get(names.get(i))) == null
					&& (entry = (ProfileEntry)pendingProfiles.get(names.get(i))) == null )
				{
					entry = new ProfileEntry();
					pendingProfiles.put(names.get(i), entry);
				}
				entry.name = (String)names.get(i);
				entry.connectors.add(record.getValue("rsb:connector"));
				entry.operations.add(record.getValue("rsb:shortname"));
			}
		}
	}
	
	class ProfileEntry
	{
		public ArrayList connectors = new ArrayList();
		public ArrayList operations = new ArrayList();
		public String value = "";
		public String name = "";
	}
}
