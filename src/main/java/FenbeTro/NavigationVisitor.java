/*
 * Looks up the entity set named by entityset (else tablename) in the table list, then fetches the
 * service's $metadata at that table's metadata endpoint. It finds the matching EntitySet in any
 * Schema, then its EntityType by unqualified name anywhere in the document. Each matching
 * EntityType becomes one output record, with its per-property values added as repeated values kept
 * in step. The first EntitySet with that name ends the search, and finding none is an error.
 */
package FenbeTro;

import org.w3c.dom.Element;

/**
 * Reads the service's $metadata (EDMX) for an entity set and gives one record: entityname,
 * entityset, schemanamespace, odataversion and, per property, property_name, property_type,
 * property_nullable, property_iskey and property_maxlength; per navigation property
 * navigationproperty_name, navigationproperty_entityset, navigationproperty_type.
 */
public class NavigationVisitor implements ColumnSource {
	public String getInfo() {
		return "<rsb:info desc='Reads the OData metadata of an entity set.'>" + ODataConnectorBase.outputSchemaXml + "</rsb:info>";
	}

	public void execute(Request request) throws PathException {
		// An empty entityset input falls back to tablename.
		String set = StringUtil.isNullOrEmpty(request.getInput("entityset")) ? request.getInput("tablename") : request.getInput("entityset");
		TableInfo table = MetadataResolver.getTableInfo(request, set, true);
		// The service's own set name replaces the requested one, so the matching below uses the
		// service's spelling.
		set = table.getEntitySetName();
		Element edmx = BaseHandler.send(request, "GET", BaseHandler.serviceRoot(request) + table.getProperty("metadataEndpoint").substring(1) + "$metadata", null);
		for (Element schema : descendants(edmx, "Schema")) {
			for (Element es : descendants(schema, "EntitySet")) {
				// Entity set names match without regard to case, but the type name below must
				// match exactly.
				if (!es.getAttribute("Name").equalsIgnoreCase(set))
					continue;
				String type = es.getAttribute("EntityType");
				// This drops the namespace qualifier, so 'NS.Models.Account' gives 'Account'.
				type = type.substring(type.lastIndexOf('.') + 1);
				// This searches the whole document, not just this schema, so a type of that name
				// in each schema yields its own record.
				for (Element et : descendants(edmx, "EntityType")) {
					if (!et.getAttribute("Name").equals(type))
						continue;
					Record r = new Record();
					r.setValue("entityname", type);
					r.setValue("entityset", es.getAttribute("Name"));
					r.setValue("schemanamespace", ((Element) et.getParentNode()).getAttribute("Namespace"));
					r.setValue("odataversion", "2");
					java.util.Set<String> keys = new java.util.HashSet<String>();
					// Key names are gathered first so that each property's property_iskey can be
					// set to true or false.
					for (Element k : descendants(et, "PropertyRef"))
						keys.add(k.getAttribute("Name"));
					// Only direct children count. Each Property adds one value to every property_
					// list, which keeps the lists aligned by index, and a missing attribute adds
					// an empty string, as DOM getAttribute returns.
					for (Element p : Request.Impl.children(et)) {
						if (p.getLocalName().equals("Property")) {
							r.addValue("property_name", p.getAttribute("Name"));
							r.addValue("property_type", p.getAttribute("Type"));
							r.addValue("property_nullable", p.getAttribute("Nullable"));
							r.addValue("property_iskey", String.valueOf(keys.contains(p.getAttribute("Name"))));
							r.addValue("property_maxlength", p.getAttribute("MaxLength"));
						} else if (p.getLocalName().equals("NavigationProperty")) {
							r.addValue("navigationproperty_name", p.getAttribute("Name"));
							r.addValue("navigationproperty_entityset", p.getAttribute("ToRole"));
							r.addValue("navigationproperty_type", p.getAttribute("Relationship"));
						}
					}
					// Every value of each name is copied to the output, and then pushOutput ends
					// the row.
					for (String name : r.getRootNames())
						for (int i = 0; i < r.count(name); i++)
							request.addOutput(name, r.getValue(name, i));
					request.pushOutput();
				}
				// This returns after the first set with that name even when no EntityType matched,
				// and then no row is output.
				return;
			}
		}
		throw new ProviderException("Metadata", "The service describes no entity set " + set + ".");
	}

	private static java.util.List<Element> descendants(Element root, String localName) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		// The '*' namespace makes elements match by local name alone, whatever the EDMX namespace
		// is.
		org.w3c.dom.NodeList nodes = root.getElementsByTagNameNS("*", localName);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}
}
