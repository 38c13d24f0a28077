package FenbeTro;

import java.util.Vector;

/**
 * A node of the tree XmlPathBuilder builds: a named value, object or array. write gives it as JSON
 * text; an object writes its children as "name": value pairs, an array writes only their values.
 */
public class XmlElement {
	public static final int TYPE_VALUE = 0;
	public static final int TYPE_OBJECT = 1;
	public static final int TYPE_ARRAY = 2;

	private String name;
	private String value;
	private int type;
	private Vector children;

	public XmlElement(String name, String value) {
		this(name, value, TYPE_VALUE);
	}

	public XmlElement(String name, String value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.children = new Vector();
	}

	public XmlElement(String name, int type, Vector children) {
		this(name, "", type);
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addChild(XmlElement child) {
		children.add(child);
	}

	public Vector getChildren() {
		return children;
	}

	public XmlElement getChild(int index) {
		return (XmlElement) children.get(index);
	}

	public void clearChildren() {
		children.clear();
	}

	/**
	 * Writes the element's value: a value as a quoted string, an object value as given, children in
	 * {} (or [] for an array), one per line indented below indent. An element with children and the
	 * default type is an object; children of an object that share a name are written as one array.
	 * Without keepEmptyValues, children that are empty values are left out.
	 */
	public void write(String indent, StringBuilder out, boolean keepEmptyValues) {
		if (children.isEmpty()) {
			if (type == TYPE_ARRAY) {
				out.append("[]");
			} else if (type == TYPE_OBJECT) {
				out.append(StringUtil.isEmpty(value) ? "{}" : value);
			} else {
				out.append('"').append(value == null ? "" : value).append('"');
			}
			return;
		}
		boolean array = type == TYPE_ARRAY;
		out.append(array ? '[' : '{');
		boolean first = true;
		Vector<String> written = new Vector<String>();
		for (Object o : children) {
			XmlElement child = (XmlElement) o;
			if ((!keepEmptyValues && child.isEmptyValue()) || written.contains(child.getName())) {
				continue;
			}
			out.append(first ? "\n" : ",\n").append(indent).append("  ");
			first = false;
			if (array) {
				child.write(indent + "  ", out, keepEmptyValues);
				continue;
			}
			written.add(child.getName());
			out.append('"').append(child.getName()).append("\": ");
			Vector same = new Vector();
			for (Object other : children) {
				if (((XmlElement) other).getName().equals(child.getName()) && (keepEmptyValues || !((XmlElement) other).isEmptyValue())) {
					same.add(other);
				}
			}
			if (same.size() == 1) {
				child.write(indent + "  ", out, keepEmptyValues);
			} else {
				new XmlElement("", TYPE_ARRAY, same).write(indent + "  ", out, keepEmptyValues);
			}
		}
		if (!first) {
			out.append('\n').append(indent);
		}
		out.append(array ? ']' : '}');
	}

	private boolean isEmptyValue() {
		return children.isEmpty() && type == TYPE_VALUE && StringUtil.isEmpty(value);
	}
}
