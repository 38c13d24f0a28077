/*
 * Defines the context an operation reads inputs from and writes rows to, and Impl, which
 * implements it and runs XML scripts from ScriptCatalog. Impl holds an input Record, an object map
 * passed to every Impl it creates, and a current row: the write methods fill that row, and finish
 * hands it to the handler or keeps it in rows. script applies the rsb:info defaults, then run
 * walks the elements: set writes into named items, script sections run only for the matching
 * method, call runs an operation in a child Impl and repeats its body per returned row, and push
 * collects records.
 */
package FenbeTro;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * What an operation works on: its inputs (names without regard to case), named objects (the
 * "connection", the parsed "query"), a config record for sub-operations, and the rows it writes.
 * The names put/setValue/setOutput/addOutput write a value of the current row;
 * finish/addRow/pushOutput/writeRow/commitRow close the row.
 */
public interface Request {
	String getInput(String name);
	String getInput(String name, int index);
	String getValue(String name);
	Object getObject(String name);
	EntityRecord getConfig();
	Object getContext();
	EntityRecord getInputItem();
	EntityRecord getOutputItem();

	/** Runs a sub-operation and returns its rows; a ResponseWriter is the OData GET of BaseHandler.fetch. */
	EntityRecord[] execute(Object operation, EntityRecord input) throws ProviderException;
	void execute(ColumnSource operation, EntityRecord input, RequestHandler handler) throws PathException;
	void run(ColumnSource operation, EntityRecord input, RequestHandler handler) throws PathException;
	void invoke(String operation, EntityRecord input, RequestHandler handler, EntityRecord output) throws ProviderException;

	void put(String name, String value);
	void setValue(String name, String value);
	void setOutput(String name, String value);
	void addOutput(String name, String value);
	Record getCurrentRow();
	void finish() throws ProviderException;
	void addRow() throws ProviderException;
	void pushOutput() throws ProviderException;
	void writeRow() throws ProviderException;
	void commitRow() throws ProviderException;

	/** The script engine: runs ScriptCatalog scripts and the operations they call. */
	class Impl implements ConnectorRequest {
		/**
		 * Shared with every child Impl this class creates, so sub-operations see the same named
		 * objects, such as the connection.
		 */
		private final Map<String, Object> objects;
		private final Record input;
		private final Record config = new Record();
		private final List<Record> rows = new ArrayList<Record>();
		/**
		 * The row being written; finish swaps in a fresh Record, so each finished row is a
		 * separate object.
		 */
		private Record current = new Record();
		/**
		 * Receives finished rows; when null they accumulate in rows for the parent to read.
		 */
		private RequestHandler sink;
		private ConnectorContext context;

		Impl(Map<String, Object> objects, Record input) {
			this.objects = objects;
			// A null input becomes an empty Record, so the getInput methods never dereference
			// null.
			this.input = input == null ? new Record() : input;
		}

		/** Runs a script (e.g. SYS_DATA.RSD with method GET) and returns the rows it pushes. */
		static List<Record> script(String name, String method, Record input, Map<String, Object> objects) throws ProviderException {
			String text = ScriptCatalog.getDefault().getScript(name);
			if (text == null)
				throw new ProviderException("Script", "No script named " + name + ".");
			Element root = parse(text);
			Record in = input == null ? new Record() : input;
			// Only rsb:info inputs missing from in are checked: a default is written into in,
			// which is the caller's Record when one was given, and a required input without a
			// default aborts the script; a value that is present, even empty, counts as given.
			for (Element e : children(root))
				if (local(e).equals("info"))
					for (Element i : children(e))
						if (local(i).equals("input") && in.getFirst(i.getAttribute("name")) == null) {
							if (i.hasAttribute("default"))
								in.setValue(i.getAttribute("name"), i.getAttribute("default"));
							else if ("true".equalsIgnoreCase(i.getAttribute("required")))
								throw new ProviderException("Script", "The input " + i.getAttribute("name") + " is required.");
						}
			// Named items the script reads and writes: _input is the input record and global
			// starts empty; set and call add others by name.
			Map<String, Record> items = new HashMap<String, Record>();
			items.put("_input", in);
			items.put("global", new Record());
			List<Record> out = new ArrayList<Record>();
			// Starts at the root with no current row; records from push elements collect in out.
			new Impl(objects, in).run(root, method, items, null, out);
			return out;
		}

		/** The rsb:info of a script. */
		static Element info(String name) throws ProviderException {
			String text = ScriptCatalog.getDefault().getScript(name);
			if (text != null)
				for (Element e : children(parse(text)))
					if (local(e).equals("info"))
						return e;
			// Null when the script is unknown or has no info element.
			return null;
		}

		static Element parse(String text) throws ProviderException {
			try {
				javax.xml.parsers.DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				// A null error handler leaves error reporting to the parser's default; a parse
				// failure still ends in the catch below.
				builder.setErrorHandler(null);
				// The factory is not namespace-aware by default, so tag names keep their prefix,
				// which local strips.
				return builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
			} catch (Exception e) {
				throw new ProviderException("Script", "The script is not well-formed: " + e.getMessage());
			}
		}

		static List<Element> children(Element e) {
			List<Element> list = new ArrayList<Element>();
			// Text, comment and other non-element nodes are skipped; document order is kept.
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					list.add((Element) n);
			return list;
		}

		static String local(Element e) {
			String t = e.getTagName();
			// With no colon indexOf gives -1 and the whole name is kept; rsb:set becomes set.
			return t.substring(t.indexOf(':') + 1);
		}

		private void run(Element parent, String method, Map<String, Record> items, Record row, List<Record> out) throws ProviderException {
			for (Element e : children(parent)) {
				// Unknown elements are skipped without error, together with their children.
				switch (local(e)) {
				case "set": {
					String attr = e.getAttribute("attr");
					int dot = attr.indexOf('.');
					// An attr such as out.total writes total into item out, creating that item if
					// needed; without a dot, dot is -1, so the whole attr names a value of _input.
					Record item = dot < 0 ? items.get("_input") : items.computeIfAbsent(attr.substring(0, dot), k -> new Record());
					item.setValue(attr.substring(dot + 1), substitute(e.getAttribute("value"), items, row));
					break;
				}
				case "script":
					// Sections for another method are skipped; matching ones run with the same
					// items and row, so their set values stay visible afterwards.
					if (e.getAttribute("method").equalsIgnoreCase(method))
						run(e, method, items, row, out);
					break;
				case "call": {
					String in = e.hasAttribute("in") ? e.getAttribute("in") : e.hasAttribute("input") ? e.getAttribute("input") : "_input";
					// getAttribute returns an empty string when neither attribute is present, and
					// then no item is bound.
					String output = e.hasAttribute("output") ? e.getAttribute("output") : e.getAttribute("out");
					// The operation runs to completion first; then the call's body runs once per
					// returned row, with that row as the one substitute and push see.
					for (Record r : call(e.getAttribute("op"), items.computeIfAbsent(in, k -> new Record()))) {
						if (!output.isEmpty())
							items.put(output, r);
						run(e, method, items, r, out);
					}
					break;
				}
				case "push":
					// With op, the rows of that operation run on _input are added; with item, that
					// named item is added; otherwise the current call row is added, so a bare push
					// at top level adds nothing.
					if (e.hasAttribute("op"))
						out.addAll(call(e.getAttribute("op"), items.get("_input")));
					else if (e.hasAttribute("item"))
						out.add(items.get(e.getAttribute("item")));
					else if (row != null)
						out.add(row);
					break;
				default:
					break;
				}
			}
		}

		/** Replaces [item.name] and [name] with the values they name. */
		private static String substitute(String value, Map<String, Record> items, Record row) {
			StringBuilder sb = new StringBuilder();
			int i = 0, j;
			// The loop stops when no '[' is left or no ']' follows it; the test is above zero only
			// because a ']' found from index j can never sit at index 0.
			while ((j = value.indexOf('[', i)) >= 0 && value.indexOf(']', j) > 0) {
				int k = value.indexOf(']', j);
				String ref = value.substring(j + 1, k);
				int dot = ref.indexOf('.');
				// Without a dot the name is read from the current call row, or from _input when
				// there is none; a dot of -1 makes the substring below the whole reference.
				Record item = dot < 0 ? (row != null ? row : items.get("_input")) : items.get(ref.substring(0, dot));
				String v = item == null ? null : item.getFirst(ref.substring(dot + 1));
				// Unknown items or names become empty text; with _input id 7, "[_input.id]-x"
				// gives "7-x".
				sb.append(value, i, j).append(v == null ? "" : v);
				i = k + 1;
			}
			// The text after the last reference, including any '[' without a closing ']', is
			// copied as is.
			return sb.append(value.substring(i)).toString();
		}

		private List<Record> call(String op, Record in) throws ProviderException {
			// No handler, so the child keeps every finished row and that list is returned.
			return child(operation(op), in, null).rows;
		}

		/** Runs a sub-operation on in; its rows go to handler, or without one stay in the child's rows. */
		private Impl child(ColumnSource operation, Record in, RequestHandler handler) throws ProviderException {
			Impl child = new Impl(objects, in);
			// With a handler, rows go to it as finish is called; without one they stay in
			// child.rows.
			child.sink = handler;
			try {
				operation.execute(child);
			} catch (PathException e) {
				// Callers of child see only ProviderException; a PathException of another kind is
				// rebuilt from its source and description.
				throw toProvider(e);
			}
			return child;
		}

		private static ProviderException toProvider(PathException e) {
			return e instanceof ProviderException ? (ProviderException) e : new ProviderException(e.getSource(), e.getDescription());
		}

		/** The class behind each operation name the scripts call. */
		static ColumnSource operation(String name) throws ProviderException {
			// Names match without regard to case; each call returns a new instance.
			switch (name.toLowerCase()) {
			case "exactonlineadoselect": return new EntitySearch();
			case "exactonlineadolisttables": return new EntitySetCatalog();
			case "exactonlineadolistviews": return new EntitySetRegistry();
			case "exactonlineadolistcolumns": return new ColumnMetadataProvider();
			case "exactonlineadooauth": return new ExactOnlineSearchOAuth();
			case "exactonlineadoadd": case "exactonlineadoupdate": case "exactonlineadodelete":
			case "exactonlineadotestconnection": case "exactonlineadoexecuteoperation":
				BaseHandler handler = new ExactOnlineBase();
				// The action is the rest of the name after the fourteen-character prefix,
				// lower-cased: ExactOnlineADOUpdate gives update.
				handler.action = name.substring("exactonlineado".length()).toLowerCase();
				return handler;
			case "rsblistoperations": return new OperationList();
			default:
				throw new ProviderException("Script", "Unknown operation: " + name);
			}
		}

		/**
		 * getValue reads the input, like getInput, not the row being written.
		 */
		public String getInput(String name) { return input.getFirst(name); }
		public String getInput(String name, int index) { return input.getValue(name, index); }
		public String getValue(String name) { return input.getFirst(name); }
		public Object getObject(String name) { return objects.get(name); }
		public EntityRecord getConfig() { return config; }
		public EntityRecord getInputItem() { return input; }
		public EntityRecord getOutputItem() { return current; }

		/**
		 * Created on first use and kept for this Impl only; child Impl objects start without one.
		 */
		public ConnectorContext getContext() {
			if (context == null)
				context = new ConnectorContext();
			return context;
		}

		public EntityRecord[] execute(Object operation, EntityRecord in) throws ProviderException {
			// A ResponseWriter is served by BaseHandler.fetch; anything else is run as a
			// ColumnSource, and its collected rows are returned once it has finished.
			if (operation instanceof ResponseWriter)
				return BaseHandler.fetch(this, in);
			return child((ColumnSource) operation, toRecord(in), null).rows.toArray(new EntityRecord[0]);
		}

		public void execute(ColumnSource operation, EntityRecord in, RequestHandler handler) throws PathException {
			// Unlike child, this lets a PathException pass through unchanged; a null input still
			// becomes an empty Record in the constructor.
			Impl child = new Impl(objects, toRecord(in));
			child.sink = handler;
			operation.execute(child);
		}

		public void run(ColumnSource operation, EntityRecord in, RequestHandler handler) throws PathException {
			execute(operation, in, handler);
		}

		/** Runs the operation named before any '?'; the name=value pairs after it (joined by '&') are inputs besides in's. */
		public void invoke(String operation, EntityRecord in, RequestHandler handler, EntityRecord output) throws ProviderException {
			// Splitting on ? and & turns "op?a=1&b=x=y" into op, a=1 and b=x=y; the split on the
			// first = gives a the value 1 and b the value x=y, and a pair without = gets an empty
			// value.
			String[] parts = operation.split("[?&]");
			Record r = new Record();
			// Inputs are copied into a new Record, so in itself is not changed; a query pair then
			// replaces every value copied under the same name.
			if (in != null)
				r.copyFrom(in);
			for (int i = 1; i < parts.length; i++) {
				String[] pair = parts[i].split("=", 2);
				r.setValue(pair[0], pair.length > 1 ? pair[1] : "");
			}
			child(operation(parts[0]), r, handler);
		}

		/**
		 * rsbListOperations: one record per ScriptCatalog script with rsb:connector and rsb:shortname
		 * (the script's name without extension) and, with listsource=true, rsb:source: the _profile
		 * attributes the script refers to as [_profile.NAME], separated by commas.
		 */
		static class OperationList implements ColumnSource {
			/**
			 * Declares the listsource input, defaulting to false, and the three outputs each
			 * record carries.
			 */
			public String getInfo() {
				return "<rsb:info><input name='listsource' default='false'/><output name='rsb:connector'/>"
						+ "<output name='rsb:shortname'/><output name='rsb:source'/></rsb:info>";
			}

			public void execute(Request request) throws ProviderException {
				ScriptCatalog catalog = ScriptCatalog.getDefault();
				for (String name : catalog.getScriptNames()) {
					request.addOutput("rsb:connector", "ExactOnline");
					// The short name drops everything from the last dot: SYS_DATA.RSD gives
					// SYS_DATA.
					request.addOutput("rsb:shortname", name.substring(0, name.lastIndexOf('.')));
					if ("true".equalsIgnoreCase(request.getInput("listsource"))) {
						LinkedHashSet<String> names = new LinkedHashSet<String>();
						// Each [_profile.NAME] reference yields NAME; the LinkedHashSet keeps
						// first-seen order and drops repeats, so a script using User twice and
						// then Url gives User,Url.
						for (Matcher m = Pattern.compile("\\[_profile\\.([^\\]]+)\\]").matcher(catalog.getScript(name)); m.find();)
							names.add(m.group(1));
						request.addOutput("rsb:source", String.join(",", names));
					}
					// Ends one record per script, in the order getScriptNames returns them.
					request.pushOutput();
				}
			}
		}

		private static Record toRecord(EntityRecord in) throws ProviderException {
			// A Record or null is returned as is, so writes reach the caller's object; any other
			// EntityRecord is copied.
			if (in instanceof Record || in == null)
				return (Record) in;
			Record r = new Record();
			r.copyFrom(in);
			return r;
		}

		/**
		 * put, setValue and setOutput replace a name's values in the current row; addOutput
		 * appends another value.
		 */
		public void put(String name, String value) { current.setValue(name, value); }
		public void setValue(String name, String value) { current.setValue(name, value); }
		public void setOutput(String name, String value) { current.setValue(name, value); }
		public void addOutput(String name, String value) { current.addValue(name, value); }
		public Record getCurrentRow() { return current; }

		public void finish() throws ProviderException {
			// The current row is replaced before delivery, so a handler that keeps r is not
			// affected by later writes.
			Record r = current;
			current = new Record();
			if (sink == null) {
				// Without a handler the row is kept for whoever created this Impl to read.
				rows.add(r);
				return;
			}
			try {
				sink.onRecord(r);
			} catch (PathException e) {
				throw toProvider(e);
			}
		}

		/**
		 * All four end the current row exactly as finish does.
		 */
		public void addRow() throws ProviderException { finish(); }
		public void pushOutput() throws ProviderException { finish(); }
		public void writeRow() throws ProviderException { finish(); }
		public void commitRow() throws ProviderException { finish(); }
	}
}
