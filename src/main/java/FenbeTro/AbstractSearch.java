package FenbeTro;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the operations that read from the service (EntitySearch, ColumnMetadataProvider).
 * prepare copies the request's inputs into inputRecord (also named input), writes output rows to
 * the request (output) and reads the connection's settings.
 */
public abstract class AbstractSearch extends ODataConnectorBase implements ColumnSource, RequestHandler {
	protected Request request;
	protected EntityRecord inputRecord;
	protected EntityRecord input;
	protected Request output;
	protected boolean useIdUrl;
	protected boolean includeOffset;
	protected boolean selectEnabled = true;
	protected String serviceRoot = "";
	private ColumnMetadata[] columns = new ColumnMetadata[0];

	protected void prepare(Request request) throws ProviderException {
		this.request = request;
		this.output = request;
		Record r = new Record();
		r.copyFrom(request.getInputItem());
		inputRecord = input = r;
		settings = new ODataSettings();
		useIdUrl = Settings.getBoolean("UseIdUrl", false);
		serviceRoot = BaseHandler.serviceRoot(request);
	}

	protected void initialize(Request request) throws ProviderException {
		prepare(request);
	}

	public void process(Request request) throws ProviderException {
	}

	public void execute(Request request) throws PathException {
		process(request);
	}

	public String getOperationInfo() {
		return null;
	}

	public String getHelpXml() {
		return null;
	}

	public String getInfo() {
		return getOperationInfo() != null ? getOperationInfo() : getHelpXml();
	}

	public void addRow(Record record) throws PathException {
	}

	public void onRecord(EntityRecord record) throws PathException {
		addRow((Record) record);
	}

	protected ODataSettings getMetadata() {
		return settings;
	}

	protected Connection getConnection() {
		return BaseHandler.connection(request);
	}

	protected String getVersion() {
		return settings.getODataVersion();
	}

	/** The table's columns (sys_tablecolumns); the rows that writeRecord writes have these columns. */
	protected ColumnMetadata[] getColumnMetadata(Request request, String table) throws ProviderException {
		columns = QueryExecutor.of(BaseHandler.connection(request)).getTableColumns(null, null, table);
		return columns;
	}

	protected ColumnMetadata[] getSelectedColumns(Request request, String table) throws ProviderException {
		return getColumnMetadata(request, table);
	}

	protected String toKeyType(int dataType) {
		return ColumnInfo.typeName(dataType);
	}

	protected String getSqlTypeName(int dataType) {
		return ColumnInfo.typeName(dataType);
	}

	/** The entity's address: the table's href with its key values, e.g. Accounts(guid'...'), read from the inputs. */
	protected String buildKeyUrl(Hashtable keys, TableInfo table, String version, boolean useId, Object context, String suffix) throws ProviderException {
		StringBuilder sb = new StringBuilder();
		for (Enumeration e = keys.elements(); e.hasMoreElements();) {
			ColumnDescriptor d = (ColumnDescriptor) e.nextElement();
			String name = d.internalName != null ? d.internalName : d.name;
			String v = BaseHandler.literal(d.internalDataType, request.getInput(d.name));
			sb.append(sb.length() == 0 ? "" : ",").append(keys.size() > 1 ? name + "=" + v : v);
		}
		return table.getProperty("TableHref") + "(" + sb + ")" + suffix;
	}

	/** Drops the empty query options. */
	protected void prepareInputs(EntityRecord record) throws ProviderException {
		for (String name : new String[] { "select", "filter", "orderby", "top", "skip", "count" })
			if (StringUtil.isNullOrEmpty(record.get(name)))
				record.remove(name);
	}

	protected void applyDefaults(EntityRecord record) throws ProviderException {
		if (StringUtil.isNullOrEmpty(record.get("format")))
			record.set("format", settings.getFormat());
	}

	/** Writes the entity's values under the table's column names. */
	protected void writeRecord(EntityRecord record, int rowNo, Vector<ColumnDescriptor> descriptors) throws ProviderException {
		for (ColumnMetadata c : columns)
			if (record.getCount(BaseHandler.internalName(c)) > 0)
				output.put(c.getName(), record.get(BaseHandler.internalName(c)));
	}

	protected void writeColumn(String name, String value, Vector<ColumnDescriptor> descriptors) {
		output.put(name, value);
	}

	/** Output names are matched without regard to case, so each column keeps its own name. */
	protected Hashtable<String, String> getColumnCasing(ColumnMetadata[] columns) {
		Hashtable<String, String> h = new Hashtable<String, String>();
		for (ColumnMetadata c : columns)
			h.put(c.getName(), c.getName());
		return h;
	}

	/** Appends value to a comma list. */
	protected void appendValue(String value, StringBuilder sb, Object format) {
		if (sb.length() > 0)
			sb.append(',');
		sb.append(value == null ? "" : value);
	}
}
