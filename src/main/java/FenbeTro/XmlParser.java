package FenbeTro;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Splits an XML document into records, one per element at a repeat-element XPath ("/" is the whole
 * document). A record's columns are the paths of its leaf elements (and attributes, as "@name")
 * below that element, the path segments joined by the delimiter ("|channel|title"). A repeated
 * element that has children is numbered ("entry[2]") when indexParentNodes is on and it is no
 * sub-repeat element; otherwise the values of its occurrences add up under one path. In schema
 * mode all records share one column index. The values at the XPaths given with setRepeatElements
 * are collected by role.
 */
class XmlParser {
	private boolean includeAttributes;
	private boolean strict = true;
	private boolean trimValues;
	private boolean schemaMode;
	private boolean indexParentNodes = true;
	private boolean allTags = true;
	private char delimiter = '/';
	private ArrayList subRepeatElements = new ArrayList();
	private ArrayList repeatElements = new ArrayList();
	private Hashtable roles = new Hashtable();
	private final Hashtable xpathValues = new Hashtable();
	private final ArrayList<EntityRecord> records = new ArrayList<EntityRecord>();
	private HashMap<String, Integer> sharedIndexes;
	private ArrayList<String> sharedNames;

	/** The request is not read; the settings come through the setters. */
	XmlParser(Request request) {
	}

	void setIncludeAttributes(boolean includeAttributes) {
		this.includeAttributes = includeAttributes;
	}

	/** Strict parsing is namespace-aware: a prefix without a declaration is an error. */
	void setStrict(boolean strict) {
		this.strict = strict;
	}

	void setTrimValues(boolean trimValues) {
		this.trimValues = trimValues;
	}

	void setPathDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	void setSchemaMode(boolean schemaMode) {
		this.schemaMode = schemaMode;
	}

	void setIndexParentNodes(boolean indexParentNodes) {
		this.indexParentNodes = indexParentNodes;
	}

	void setSubRepeatElements(ArrayList subRepeatElements) {
		this.subRepeatElements = subRepeatElements;
	}

	/**
	 * xpathToRole maps an XPath to the role its values are collected under; repeatXPaths are the
	 * record elements (none means "/"); allTags false takes only the first element at each.
	 */
	void setRepeatElements(Hashtable xpathToRole, ArrayList repeatXPaths, boolean allTags) {
		this.roles = xpathToRole;
		this.repeatElements = repeatXPaths;
		this.allTags = allTags;
	}

	void parse(String xml) throws ProviderException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(strict);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new ProviderException("XmlParser", "The document is not valid XML: " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		collectRoles(root, "/" + root.getNodeName());
		sharedIndexes = new HashMap<String, Integer>();
		sharedNames = new ArrayList<String>();
		ArrayList repeats = repeatElements.isEmpty() ? new ArrayList(java.util.List.of("/")) : repeatElements;
		for (Object repeat : repeats) {
			String xpath = normalize((String) repeat);
			if (xpath.equals("/")) {
				ParsedRecord record = newRecord();
				addElement(record, root, "" + delimiter + root.getNodeName(), "/" + root.getNodeName());
				records.add(record);
			} else {
				findRecords(root, "/" + root.getNodeName(), xpath);
			}
		}
	}

	Hashtable getXPathValues() {
		return xpathValues;
	}

	ArrayList<EntityRecord> getRecords() {
		return records;
	}

	private ParsedRecord newRecord() {
		return schemaMode ? new ParsedRecord(sharedIndexes, sharedNames)
				: new ParsedRecord(new HashMap<String, Integer>(), new ArrayList<String>());
	}

	private boolean findRecords(Element e, String xpath, String wanted) throws ProviderException {
		if (xpath.equals(wanted)) {
			ParsedRecord record = newRecord();
			addElement(record, e, "", xpath);
			records.add(record);
			return !allTags;
		}
		for (Element child : Request.Impl.children(e)) {
			if (findRecords(child, xpath + "/" + child.getNodeName(), wanted)) {
				return true;
			}
		}
		return false;
	}

	/** Adds e's attributes and leaves to record; path is e's column path, xpath its plain XPath. */
	private void addElement(ParsedRecord record, Element e, String path, String xpath) throws ProviderException {
		if (includeAttributes) {
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				if (!a.getNodeName().startsWith("xmlns")) {
					record.add(path + delimiter + "@" + a.getNodeName(), value(a.getNodeValue()));
				}
			}
		}
		List<Element> kids = Request.Impl.children(e);
		if (kids.isEmpty()) {
			if (path.length() > 0) {
				record.add(path, value(e.getTextContent()));
			}
			return;
		}
		HashMap<String, Integer> seen = new HashMap<String, Integer>();
		for (Element child : kids) {
			String name = child.getNodeName();
			String childXPath = xpath + "/" + name;
			int n = seen.merge(name, 1, Integer::sum);
			String segment = name;
			if (n > 1 && indexParentNodes && !Request.Impl.children(child).isEmpty() && !isSubRepeat(childXPath)) {
				segment = name + "[" + n + "]";
			}
			addElement(record, child, path + delimiter + segment, childXPath);
		}
	}

	private void collectRoles(Element e, String xpath) {
		addRole(xpath, e);
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			addRole(xpath + "/@" + attrs.item(i).getNodeName(), attrs.item(i));
		}
		for (Element child : Request.Impl.children(e)) {
			collectRoles(child, xpath + "/" + child.getNodeName());
		}
	}

	/** The node's text is read only when the XPath has a role: an element's text spans its whole subtree. */
	private void addRole(String xpath, Node node) {
		for (Object key : roles.keySet()) {
			if (normalize((String) key).equals(xpath)) {
				String role = (String) roles.get(key);
				if (!xpathValues.containsKey(role)) {
					xpathValues.put(role, new Vector());
				}
				((Vector) xpathValues.get(role)).add(value(node.getTextContent()));
			}
		}
	}

	private boolean isSubRepeat(String xpath) {
		for (Object s : subRepeatElements) {
			if (normalize((String) s).equals(xpath)) {
				return true;
			}
		}
		return false;
	}

	/** The XPath with a leading "/", without [n] predicates and a trailing "/". */
	private static String normalize(String xpath) {
		String s = xpath.trim().replaceAll("\\[[^\\]]*\\]", "");
		if (!s.startsWith("/")) {
			s = "/" + s;
		}
		return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	private String value(String text) {
		return text == null ? "" : trimValues ? text.trim() : text;
	}

	/** A parsed record: column index i names a path, each path holds its occurrences in order. */
	private static class ParsedRecord extends InMemoryDataItem {
		private final HashMap<String, Integer> indexes;
		private final ArrayList<String> names;
		private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

		ParsedRecord(HashMap<String, Integer> indexes, ArrayList<String> names) {
			this.indexes = indexes;
			this.names = names;
		}

		void add(String path, String value) throws ProviderException {
			if (!indexes.containsKey(path)) {
				indexes.put(path, names.size());
				names.add(path);
			}
			counts.merge(path, 1, Integer::sum);
			addValue(path, value);
		}

		@Override
		public HashMap getColumnIndexes() {
			return indexes;
		}

		@Override
		public int getOccurrenceCount(int index) {
			return counts.getOrDefault(names.get(index), 0);
		}

		@Override
		public String getValue(int index, int node) throws ProviderException {
			return node < getOccurrenceCount(index) ? getValueAt(names.get(index), node) : "";
		}
	}
}
