/*
 * Turns each SQL text from the JDBC layer into a result by routing its parsed statement to a
 * script. Queries on sys_ tables are answered from catalog scripts. Queries on other tables read
 * every page of SYS_DATA.RSD, then filter, sort and page locally unless QueryOptions reports the
 * query complete. A keyed statement posts one record; every other change first selects the
 * matching keys and then calls SYS_DATA.RSD once per row. One executor is kept per connection in a
 * weak map, and it caches the table list and per-table columns until forget drops it. run sets a
 * thread-local current connection and points Settings at it for the duration of the call.
 */
package FenbeTro;

// Entry point for BaseStatement (jdbc), one call per SQL run:
//   public static ResultSet2 QueryExecutor.run(Connection connection, String sql, Object[] params) throws SQLException
// connection is the statement's provider (ConnectionProperties, which must be a FenbeTro.Connection); params are
// the values of the ? markers in order (params[0] = first ?), null when there are none. The result is a
// CommandResultSet for a query (getUpdateCount() -1; rows through next/getValue, 0-based columns) and a CountResult
// for INSERT/UPDATE/DELETE/EXEC (getUpdateCount() = rows changed; EXEC rows are its outputs). DatabaseMetaData runs
// "SELECT * FROM sys_tables" (sys_views, "sys_tablecolumns WHERE TableName=?", sys_procedures,
// "sys_procedureparameters WHERE ProcedureName=?") through it. CallableStatement: getCallableInfo(name) gives the
// procedure's parameters; EXEC name a=? and {call name(?)} run through run() like any other SQL.
// While run() works, current() gives its connection (for Settings).

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Element;

/**
 * Runs parsed statements against the service for one connection, through the ScriptCatalog
 * scripts; it is also the per-connection context (tables, columns) that Statement2 calls database.
 */
public class QueryExecutor {
	/**
	 * Weak keys let an executor, with its cached tables and columns, be dropped once its
	 * Connection is no longer referenced elsewhere. The synchronized wrapper also makes
	 * computeIfAbsent atomic across threads.
	 */
	private static final Map<Connection, QueryExecutor> EXECUTORS = Collections.synchronizedMap(new WeakHashMap<Connection, QueryExecutor>());
	/**
	 * Set only while run works; a nested run on the same thread saves the outer value and restores
	 * it.
	 */
	private static final ThreadLocal<Connection> CURRENT = new ThreadLocal<Connection>();
	/**
	 * Weak because the executor is the map's value: a strong reference back to its key would keep
	 * the WeakHashMap entry alive forever.
	 */
	private final WeakReference<Connection> connection;
	/**
	 * Lower-case table name mapped to its sys_tables or sys_views row; stays null until tableRow
	 * first loads it.
	 */
	private Map<String, Record> tables;
	/**
	 * Keyed by the lower-cased table name passed to getTableColumns, and filled lazily there.
	 */
	private final Map<String, ColumnMetadata[]> columns = new HashMap<String, ColumnMetadata[]>();
	private final CacheHolder cache = new CacheHolder();
	private final CommandFactory factory = new CommandFactory();
	SqlStatement current;

	private QueryExecutor(Connection connection) {
		this.connection = new WeakReference<Connection>(connection);
	}

	/**
	 * Returns the same executor for a connection on each call and creates one on first use, so its
	 * caches last across statements.
	 */
	public static QueryExecutor of(Connection connection) {
		return EXECUTORS.computeIfAbsent(connection, QueryExecutor::new);
	}

	/** Drops what was read for a connection whose properties changed (tables with URLs from Region, Division, Other). */
	public static void forget(Connection connection) {
		// The next call to of builds a fresh executor, so tables and columns are read again.
		EXECUTORS.remove(connection);
	}

	/** The connection whose statement runs on this thread, or null. */
	public static Connection current() {
		return CURRENT.get();
	}

	/**
	 * The ? values become parameters named "1", "2" … in order, e.g. params {5, "x"} bind 1=5 and
	 * 2="x". SQLExceptions, including ProviderException, pass through unchanged; any other
	 * exception is wrapped with source Execute.
	 */
	public static ResultSet2 run(Connection connection, String sql, Object[] params) throws SQLException {
		// Saved so the finally block can restore the outer connection when run is re-entered on
		// the same thread.
		Connection old = CURRENT.get();
		CURRENT.set(connection);
		// Settings is pointed at this connection before any setting is read; nothing here resets
		// it afterwards.
		if (connection instanceof ConnectionProperties)
			Settings.use((ConnectionProperties) connection);
		try {
			QueryExecutor db = of(connection);
			List<Parameter> list = new ArrayList<Parameter>();
			for (int i = 0; params != null && i < params.length; i++)
				list.add(new Parameter(String.valueOf(i + 1), params[i]));
			Statement2 statement = db.getCommandFactory().createStatement(db, 1, sql);
			statement.bind(list);
			return statement.run();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			throw new ProviderException("Execute", String.valueOf(e.getMessage()));
		} finally {
			CURRENT.set(old);
		}
	}

	/** The parameters of a procedure (a .RSB script): its inputs, then its outputs. */
	public static CallableInfo getCallableInfo(String procedure) throws ProviderException {
		// The info element of the procedure's .RSB script lists its parameters as children; the
		// local name "input" puts a child in the inputs, and any other name puts it in the
		// outputs.
		Element info = Request.Impl.info(procedure + ".RSB");
		if (info == null)
			throw new ProviderException("Execute", "No procedure named " + procedure + ".");
		List<ColumnInfo> in = new ArrayList<ColumnInfo>(), out = new ArrayList<ColumnInfo>();
		for (Element e : Request.Impl.children(info)) {
			ColumnInfo c = new ColumnInfo(e.getAttribute("name"), Types.VARCHAR);
			// Every parameter is typed VARCHAR, and it is nullable unless its required attribute
			// is "true" in any case.
			c.nullable = !"true".equalsIgnoreCase(e.getAttribute("required"));
			c.table = procedure;
			(Request.Impl.local(e).equals("input") ? in : out).add(c);
		}
		// The title attribute, not the name passed in, becomes the procedure's reported name.
		return new CallableInfo(info.getAttribute("title"), in, out);
	}

	Connection connection() {
		// Returns null once the connection has been garbage-collected.
		return connection.get();
	}

	public QueryExecutor getExecutor() { return this; }
	public CommandFactory getCommandFactory() { return factory; }
	public CacheHolder getCache() { return cache; }
	public TempTable createTempTable() { return new TempTable(); }
	public ValueConverter getValueConverter() { return new ValueConverter(); }

	/** No change listeners are registered in this driver; a change only drops cached results (CacheHolder). */
	public void notifyChange(ChangeNotifier notifier) {
	}

	/** A connection property as a boolean, e.g. Readonly. */
	public boolean getBoolean(String name, boolean dflt) {
		// A missing or empty property gives dflt; any other text except "true" (ignoring case)
		// gives false, so "yes" is false.
		String v = connection().getProperty(name);
		return StringUtil.isNullOrEmpty(v) ? dflt : v.equalsIgnoreCase("true");
	}

	/** Whether the statement being run is a query. */
	public boolean isSelect() {
		return current instanceof SelectStatement;
	}

	/**
	 * The objects each script call receives: the connection, plus a descriptor of the statement,
	 * which is null for catalog reads.
	 */
	private Map<String, Object> objects(SqlStatement statement) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("connection", connection());
		m.put("query", new QueryDescriptor(statement));
		return m;
	}

	/** The sys_tables / sys_views row of a table; with required, an unknown table is an error. */
	synchronized Record tableRow(String name, boolean required) throws ProviderException {
		// Loaded once per executor, sys_tables before sys_views. putIfAbsent keeps the table's row
		// when a view has the same lower-case name.
		if (tables == null) {
			Map<String, Record> t = new LinkedHashMap<String, Record>();
			for (String script : new String[] { "SYS_TABLES.RSD", "SYS_VIEWS.RSD" })
				for (Record r : Request.Impl.script(script, "GET", null, objects(null)))
					t.putIfAbsent(r.getFirst("TableName").toLowerCase(), r);
			tables = t;
		}
		// A null name yields null, which is an error only when required is set.
		Record r = name == null ? null : tables.get(name.toLowerCase());
		if (r == null && required)
			throw new ProviderException("Execute", "The table " + name + " does not exist.");
		return r;
	}

	/** The tables of a statement, with their columns, by lower-case name. */
	public Map<String, TableInfo> loadTables(QueryDescriptor query, Object unused) throws ProviderException {
		Map<String, TableInfo> map = new HashMap<String, TableInfo>();
		// Only the statement's single main table is loaded; a statement with no table gives an
		// empty map.
		String name = query.getStatement().getTableName();
		if (name != null) {
			TableInfo t = new TableInfo(tableRow(name, true));
			t.setColumns(getTableColumns(null, null, name));
			map.put(name.toLowerCase(), t);
		}
		return map;
	}

	/** The columns of a table, from sys_tablecolumns (read once per connection). */
	public synchronized ColumnMetadata[] getTableColumns(String catalog, String schema, String table) throws ProviderException {
		// On a miss, the table must first pass tableRow, which throws ProviderException for an
		// unknown table, before the columns script runs. Each returned row's position becomes that
		// column's index.
		ColumnMetadata[] c = columns.get(table.toLowerCase());
		if (c == null) {
			tableRow(table, true);
			Record in = new Record();
			in.setValue("TableName", table);
			List<Record> rows = Request.Impl.script("SYS_TABLECOLUMNS.RSD", "GET", in, objects(null));
			c = new ColumnMetadata[rows.size()];
			for (int i = 0; i < c.length; i++)
				c[i] = new ColumnMetadata(rows.get(i), i);
			columns.put(table.toLowerCase(), c);
		}
		return c;
	}

	public ResultSet2 execute(SelectQuery query, List<Parameter> parameters, int flags) throws Exception {
		// Delegates with the statement parsed from the query's source.
		return execute(query.getSource().getStatement(), parameters, flags);
	}

	public ResultSet2 execute(SqlStatement s, List<Parameter> parameters, int flags) throws Exception {
		// Parameters are bound before routing, so procedure arguments, WHERE conditions and column
		// values all see them. Procedure calls are checked first, then queries, and whatever
		// remains is a change to a table.
		s.bind(parameters);
		if (s.getProcedure() != null)
			return call(s);
		if (s instanceof SelectStatement)
			return select((SelectStatement) s);
		// The service is addressed by TableRealName from the table's catalog row, not by the name
		// written in the SQL.
		String table = tableRow(s.getTableName(), true).getFirst("TableRealName");
		ColumnMetadata[] cols = getTableColumns(null, null, table);
		List<Record> inputs = new ArrayList<Record>();
		// A keyed statement sends one record holding only its column values. Any other change
		// addresses each existing row through its key values.
		if (s instanceof KeyedStatement)
			inputs.add(new Record());
		else {
			// The rows to change are those the WHERE selects; each is then addressed by its key.
			SelectStatement keys = new SelectStatement();
			// Only key columns are selected, so each row found becomes one input record holding
			// its keys, formatted as text for the script.
			keys.table = s.table;
			keys.where = s.where;
			for (ColumnMetadata c : cols)
				if (c.isKey())
					keys.columns.add(new ColumnBinding(c.getName(), c.getName()));
			ResultSet2 rs = select(keys);
			while (rs.next()) {
				Record in = new Record();
				for (int i = 0; i < rs.getColumnCount(); i++)
					in.setValue(rs.getColumns()[i].getName(), new ValueConverter().format(rs.getValue(i)));
				inputs.add(in);
			}
		}
		List<EntityRecord> out = new ArrayList<EntityRecord>();
		// POST for a keyed statement, MERGE for an UPDATE, DELETE for anything else.
		String method = s instanceof KeyedStatement ? "POST" : s instanceof UpdateStatement ? "MERGE" : "DELETE";
		for (Record in : inputs) {
			in.setValue("TableName", table);
			// The column list is the same for every input, so an unknown column fails on the first
			// input, before any script call. A known column is stored under the catalog's
			// spelling, matched ignoring case.
			for (ColumnDefinition c : s.getColumns()) {
				ColumnMetadata m = find(cols, c.getName());
				if (m == null)
					throw new ProviderException("Execute", "Unknown column " + c.getName() + " in " + table + ".");
				in.setValue(m.getName(), new ValueConverter().format(c.getValue()));
			}
			out.addAll(Request.Impl.script("SYS_DATA.RSD", method, in, objects(s)));
		}
		// The count is the number of inputs, whatever the script returns: an UPDATE whose WHERE
		// selects 3 rows reports 3, and a keyed statement reports 1.
		return new CountResult(out, inputs.size());
	}

	private ResultSet2 call(SqlStatement s) throws Exception {
		// An unknown procedure fails here with ProviderException before any argument is read.
		CallableInfo info = getCallableInfo(s.getProcedure());
		Record in = new Record();
		int position = 0;
		for (ColumnDefinition c : s.getColumns()) {
			// An unnamed argument takes the name of the input at its position, e.g. EXEC P ?, ?
			// with inputs A and B binds A, then B. Named arguments keep their own names but still
			// advance the position.
			String name = c.getName().isEmpty() && position < info.getInputs().size() ? info.getInputs().get(position).getName() : c.getName();
			position++;
			Object v = c.getValue().getData();
			// Null arguments are left out of the input record rather than sent as empty values.
			if (v != null)
				in.setValue(name, new ValueConverter().format(v));
		}
		List<EntityRecord> rows = new ArrayList<EntityRecord>(Request.Impl.script(s.getProcedure() + ".RSB", "GET", in, objects(s)));
		return new CountResult(outputs(info, rows), -1);
	}

	/** A procedure's rows: its declared outputs under their declared names, then any other value it gave. */
	private static List<EntityRecord> outputs(CallableInfo info, List<EntityRecord> rows) throws ProviderException {
		// Declared outputs are set first, even when a row lacks them. Other root values follow,
		// skipped when that name is already set or the value is null.
		List<EntityRecord> list = new ArrayList<EntityRecord>();
		for (EntityRecord row : rows) {
			Record r = new Record();
			for (ColumnInfo c : info.getOutputs())
				r.setValue(c.getName(), row.getValue(c.getName()));
			for (String n : row.getRootNames())
				if (r.getCount(n) == 0 && row.getValue(n) != null)
					r.setValue(n, row.getValue(n));
			list.add(r);
		}
		return list;
	}

	/**
	 * Linear search ignoring case; returns the first match, or null.
	 */
	private static ColumnMetadata find(ColumnMetadata[] cols, String name) {
		for (ColumnMetadata c : cols)
			if (c.getName().equalsIgnoreCase(name))
				return c;
		return null;
	}

	/**
	 * There are three row sources. No table gives one empty row, so a select list of expressions
	 * is evaluated once. sys_ tables come from catalog scripts, and other tables come from the
	 * service through fetch.
	 */
	private ResultSet2 select(SelectStatement s) throws Exception {
		String table = s.getTableName();
		List<Record> rows;
		ColumnMetadata[] cols;
		boolean complete = false;
		if (table == null) {
			rows = new ArrayList<Record>();
			rows.add(new Record());
			cols = new ColumnMetadata[0];
		} else if (table.toLowerCase().startsWith("sys_")) {
			rows = systemRows(table.toLowerCase(), s);
			cols = systemColumns(table.toLowerCase(), rows);
		} else {
			Record t = tableRow(table, true);
			cols = getTableColumns(null, null, t.getFirst("TableRealName"));
			// When isComplete is true, the local WHERE, ORDER BY and paging below are all skipped.
			QueryOptions options = new QueryOptions();
			options.setSelectedColumns(cols);
			options.setStatement(s);
			complete = options.isComplete();
			// When the query is not complete, the copy from unlimited is sent instead, and offset
			// and limit are applied locally after filtering.
			SelectStatement sent = complete ? s : s.unlimited();
			// A complete COUNT asks for a single row and reads the count from the column that
			// getCountColumn names. No row, or no value in that column, gives 0.
			if (complete && s.isCount()) {
				sent = s.unlimited();
				sent.limit = 1;
			}
			rows = fetch(sent);
			if (complete && s.isCount()) {
				String n = rows.isEmpty() ? "0" : rows.get(0).getFirst(options.getCountColumn());
				List<Object[]> one = new ArrayList<Object[]>();
				one.add(new Object[] { Integer.valueOf(n == null ? "0" : n) });
				return new CommandResultSet(s, new ColumnMetadata[] { countColumn(s) }, one);
			}
		}
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		for (Record r : rows) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			// Each column's text is converted to its declared type, so WHERE and ORDER BY compare
			// typed values.
			for (ColumnMetadata c : cols)
				m.put(c.getName(), ValueConverter.parse(r.getFirst(c.getName()), c.getType()));
			// The WHERE is evaluated locally only when the query is not complete.
			if (complete || s.getWhere() == null || s.getWhere().matches(m))
				maps.add(m);
		}
		if (!complete) {
			if (!s.getOrderBy().isEmpty())
				sort(maps, s.getOrderBy());
			// The offset is clamped to 0..size, and a negative limit means no limit. For example,
			// 10 rows with OFFSET 8 and LIMIT 5 give from 8 and to 10.
			int from = Math.min(maps.size(), Math.max(s.getOffset(), 0));
			int to = s.getLimit() < 0 ? maps.size() : Math.min(maps.size(), from + s.getLimit());
			maps = maps.subList(from, to);
		}
		// A COUNT that is not complete counts the rows left after filtering and paging.
		if (s.isCount()) {
			List<Object[]> one = new ArrayList<Object[]>();
			one.add(new Object[] { maps.size() });
			return new CommandResultSet(s, new ColumnMetadata[] { countColumn(s) }, one);
		}
		return project(s, cols, maps);
	}

	private static ColumnMetadata countColumn(SelectStatement s) {
		// Named by the first select item's encoded name, and typed as a non-null INTEGER.
		ColumnMetadata c = new ColumnMetadata(s.getColumns().get(0).getEncodedName(), Types.INTEGER, 0);
		c.nullable = false;
		return c;
	}

	private static void sort(List<Map<String, Object>> maps, List<OrderByClause> order) throws ProviderException {
		try {
			// Items are compared in order: the first non-zero result decides, and DESC negates it.
			// A comparator cannot throw checked exceptions, so a failure travels as an
			// IllegalStateException and is turned back into a ProviderException. List.sort is
			// stable, so rows that compare equal keep their fetch order.
			maps.sort((a, b) -> {
				try {
					for (OrderByClause o : order) {
						int c = o.expression.evaluate(a).compareTo(o.expression.evaluate(b));
						if (c != 0)
							return o.descending ? -c : c;
					}
					return 0;
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			});
		} catch (IllegalStateException e) {
			throw new ProviderException("Execute", e.getMessage());
		}
	}

	/** The select list evaluated on each row. */
	private static ResultSet2 project(SelectStatement s, ColumnMetadata[] cols, List<Map<String, Object>> maps) throws Exception {
		List<ColumnMetadata> out = new ArrayList<ColumnMetadata>();
		List<Expression> exprs = new ArrayList<Expression>();
		// SELECT * contributes every table column first, and listed items follow it; each column
		// is numbered by its place in the output.
		if (s.isStar())
			for (ColumnMetadata c : cols) {
				out.add(c.copy(out.size()));
				exprs.add(new Expression.Column(c.getName()));
			}
		for (ColumnDefinition d : s.getColumns()) {
			Expression e = d.getExpression();
			// A plain column reference must exist in the table. An expression gets a VARCHAR
			// column whose type may be replaced below.
			ColumnMetadata c = e == null ? find(cols, d.getName()) : null;
			if (e == null && c == null)
				throw new ProviderException("Execute", "Unknown column " + d.getName() + (s.getTableName() == null ? "." : " in " + s.getTableName() + "."));
			ColumnMetadata r = c != null ? c.copy(out.size()) : new ColumnMetadata(d.getEncodedName(), Types.VARCHAR, out.size());
			r.setLabel(d.getEncodedName());
			out.add(r);
			exprs.add(e == null ? new Expression.Column(d.getName()) : e);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Map<String, Object> m : maps) {
			Object[] row = new Object[exprs.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = exprs.get(i) instanceof Expression.Column ? m.get(find(cols, ((Expression.Column) exprs.get(i)).name).getName()) : exprs.get(i).evaluate(m).getData();
			rows.add(row);
		}
		// An expression column takes the type that ValueConverter.typeOf gives for its first
		// non-null value. A column that is null in every row stays VARCHAR.
		for (int i = 0; i < out.size(); i++)
			if (!(exprs.get(i) instanceof Expression.Column))
				for (Object[] row : rows)
					if (row[i] != null) {
						out.get(i).type = ValueConverter.typeOf(row[i]);
						out.get(i).typeName = ColumnInfo.typeName(out.get(i).type);
						break;
					}
		return new CommandResultSet(s, out.toArray(new ColumnMetadata[0]), rows);
	}

	/** All pages of an entity set query (SYS_DATA.RSD, GET), following the next links. */
	private List<Record> fetch(SelectStatement sent) throws ProviderException {
		// Each call passes the rows@next link read from the last row of the previous page. Paging
		// stops on a missing or empty link, or on a link equal to the one just used, which keeps a
		// repeated link from looping forever. It also stops once a positive limit is reached, and
		// the rows are not trimmed to that limit here.
		List<Record> all = new ArrayList<Record>();
		String next = null;
		while (true) {
			Record in = new Record();
			if (next != null)
				in.setValue("rows@next", next);
			List<Record> page = Request.Impl.script("SYS_DATA.RSD", "GET", in, objects(sent));
			all.addAll(page);
			String link = page.isEmpty() ? null : page.get(page.size() - 1).getFirst("rows@next");
			if (StringUtil.isNullOrEmpty(link) || link.equals(next) || (sent.getLimit() > 0 && all.size() >= sent.getLimit()))
				return all;
			next = link;
		}
	}

	/** The rows of sys_tables, sys_views, sys_tablecolumns, sys_procedures and sys_procedureparameters. */
	private List<Record> systemRows(String table, SelectStatement s) throws ProviderException {
		switch (table) {
		case "sys_tables":
		case "sys_views": {
			List<Record> rows = Request.Impl.script(table.toUpperCase() + ".RSD", "GET", null, objects(null));
			for (Record r : rows) {
				// The table name also serves as Id, and a fixed catalog and schema name is
				// reported for every row.
				r.setValue("Id", r.getFirst("TableName"));
				r.setValue("CatalogName", "ExactOnline");
				r.setValue("SchemaName", "ExactOnline");
				r.setValue("Type", table.equals("sys_tables") ? "TABLE" : "VIEW");
			}
			return rows;
		}
		case "sys_tablecolumns": {
			// Only an equality on TableName among AND-ed conditions is recognised; any other form
			// leads to the error below.
			String name = equalityValue(s.getWhere(), "TableName");
			if (name == null)
				throw new ProviderException("Execute", "sys_tablecolumns needs WHERE TableName = 'name'.");
			List<Record> rows = new ArrayList<Record>();
			// The name is resolved through tableRow, so the columns listed are those of its
			// TableRealName.
			for (ColumnMetadata c : getTableColumns(null, null, tableRow(name, true).getFirst("TableRealName")))
				rows.add(c.getRow());
			return rows;
		}
		case "sys_procedures":
		case "sys_procedureparameters": {
			List<Record> rows = new ArrayList<Record>();
			// Each .RSB script in the default catalog is one procedure. sys_procedures gets one
			// row per script; sys_procedureparameters gets one row per parameter, all typed
			// string.
			for (String script : ScriptCatalog.getDefault().getScriptNames()) {
				if (!script.endsWith(".RSB"))
					continue;
				Element info = Request.Impl.info(script);
				String proc = info.getAttribute("title");
				if (table.equals("sys_procedures")) {
					Record r = new Record();
					r.setValue("ProcedureName", proc);
					r.setValue("Description", info.getAttribute("description"));
					rows.add(r);
					continue;
				}
				for (Element e : Request.Impl.children(info)) {
					Record r = new Record();
					r.setValue("ProcedureName", proc);
					r.setValue("ColumnName", e.getAttribute("name"));
					r.setValue("Direction", Request.Impl.local(e).equals("input") ? "IN" : "OUT");
					r.setValue("DataType", "string");
					r.setValue("IsRequired", String.valueOf("true".equalsIgnoreCase(e.getAttribute("required"))));
					r.setValue("Description", e.hasAttribute("desc") ? e.getAttribute("desc") : e.getAttribute("description"));
					rows.add(r);
				}
			}
			// Sorted by procedure name ignoring case; the stable sort keeps each procedure's
			// parameters in script order.
			rows.sort((a, b) -> a.getFirst("ProcedureName").compareToIgnoreCase(b.getFirst("ProcedureName")));
			return rows;
		}
		default:
			throw new ProviderException("Execute", "The table " + table + " does not exist.");
		}
	}

	/** The columns of a system table: the names its rows have, booleans where the values are true/false. */
	private static ColumnMetadata[] systemColumns(String table, List<Record> rows) {
		// sys_tables and sys_views list five fixed columns first; other names follow in the order
		// they are first met.
		Map<String, Integer> names = new LinkedHashMap<String, Integer>();
		for (String n : table.equals("sys_tables") || table.equals("sys_views") ? new String[] { "Id", "CatalogName", "SchemaName", "TableName", "Type" } : new String[0])
			names.put(n, Types.VARCHAR);
		for (Record r : rows)
			for (String n : r.getRootNames()) {
				// Names containing : or @ are not turned into columns.
				if (n.contains(":") || n.contains("@"))
					continue;
				String v = r.getFirst(n);
				// A column stays BOOLEAN only while each value is true, false or null, e.g. true,
				// null, false gives BOOLEAN, while true followed by yes gives VARCHAR. A column
				// whose first value is null starts as VARCHAR and stays so.
				boolean bool = "true".equals(v) || "false".equals(v);
				Integer old = names.get(n);
				names.put(n, old == null ? (bool ? Types.BOOLEAN : Types.VARCHAR) : (old == Types.BOOLEAN && (bool || v == null) ? Types.BOOLEAN : Types.VARCHAR));
			}
		List<ColumnMetadata> cols = new ArrayList<ColumnMetadata>();
		for (Map.Entry<String, Integer> e : names.entrySet()) {
			ColumnMetadata c = new ColumnMetadata(e.getKey(), e.getValue(), cols.size());
			c.table = table;
			// System columns are marked read-only and tagged with the lower-case table name.
			c.readOnly = true;
			cols.add(c);
		}
		return cols.toArray(new ColumnMetadata[0]);
	}

	/** The value of "column = value" among the AND-ed conditions of where, or null. */
	private static String equalityValue(Expression where, String column) throws ProviderException {
		// The left side of an AND is searched before the right; e.g. A=1 AND TableName='X' gives
		// X. Any other kind of group gives null.
		if (where instanceof WhereGroup && ((WhereGroup) where).and) {
			String v = equalityValue(((WhereGroup) where).left, column);
			return v != null ? v : equalityValue(((WhereGroup) where).right, column);
		}
		if (where instanceof WhereCondition) {
			WhereCondition w = (WhereCondition) where;
			// Only column = literal matches, with the column on the left and its name compared
			// ignoring case.
			if (w.op.equals("=") && w.left instanceof Expression.Column && ((Expression.Column) w.left).name.equalsIgnoreCase(column) && w.right instanceof Expression.Literal)
				return ((Expression.Literal) w.right).evaluate().asString();
		}
		return null;
	}
}
