package FenbeTro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Lists the stored profile attributes together with the connectors and operations whose rsb:source
 * names them.
 */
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
		ConnectorContext xn = ((ConnectorRequest) request).getContext();
		String mask = request.getInput("mask");
		String src = request.getInput("source");
		AttributeStore sp = xn.getAttributeStore("_profile");
		// Stored names are loaded before the operations are listed, so onRecord can attach usage
		// to existing entries.
		Vector itself = sp.getNames("*");
		for (int i=0; i<itself.size(); i++)
		{
			ProfileEntry ea = new ProfileEntry();
			String name = (String)itself.get(i);
			ea.name = name;
			ea.value = sp.getValue(name);
			profiles.put(name, ea);
		}
		// This object handles the listed operations through onRecord, which fills in usage and
		// pending entries.
		request.invoke("rsbListOperations?listsource=true", null, this, null);
		// "missing" keeps only names that are referenced but not stored. Any other source keeps
		// the stored entries.
		if (src.equals("missing"))
		{
			profiles = new TreeMap(pendingProfiles);
		}

		// Both maps are TreeMaps, so the output is sorted by attribute name.
		Iterator keys = profiles.values().iterator();
		while (keys.hasNext())
		{
			ProfileEntry ea = (ProfileEntry)keys.next();
            if (PatternUtil.matches(ea.name, mask)) {
                request.addOutput("name", ea.name);
                request.addOutput("value", ea.value);
                for (int k=0; k<ea.connectors.size(); k++)
                {
                    request.addOutput("connector#", (String)ea.connectors.get(k));
                }
                for (int k=0; k<ea.operations.size(); k++)
                {
                    request.addOutput("operation#", (String)ea.operations.get(k));
                }
                request.pushOutput();
            }
		}
	}
	
	@Override
	public void onRecord(EntityRecord record) throws ProviderException
	{
		String ls = record.getValue("rsb:source");
		if (ls != null)
		{
			Vector splits = PatternUtil.split(ls, null);
			for (int i=0; i<splits.size(); i++)
			{
				ProfileEntry ea = null;
				// A stored entry is preferred, then a pending one. Unknown names get a new pending
				// entry, so repeated references accumulate on the same entry.
				if ( (ea = (ProfileEntry)profiles.get((String)splits.get(i))) == null
					&& (ea = (ProfileEntry)pendingProfiles.get((String)splits.get(i))) == null )
				{
					ea = new ProfileEntry();
					pendingProfiles.put((String)splits.get(i), ea);
				}
				ea.name = (String)splits.get(i);
				ea.connectors.add(record.getValue("rsb:connector"));
				ea.operations.add(record.getValue("rsb:shortname"));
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
