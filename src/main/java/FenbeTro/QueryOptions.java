package FenbeTro;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns a SELECT into OData query options: $select, $filter (comparisons with and/or/not),
 * $orderby and $inlinecount. What the service cannot do (LIKE, functions, expressions) is left out
 * of $filter and done on the returned rows; isComplete tells whether everything was sent.
 */
public class QueryOptions {
	private ODataSettings metadata;
	private Connection connection;
	private String collectionFilterMode;
	private ColumnMetadata[] columns = new ColumnMetadata[0];
	private String[] pseudoColumns = new String[0];
	private String version = "2";
	private SqlStatement statement;

	public void setMetadata(ODataSettings metadata) { this.metadata = metadata; }
	public void setConnection(Connection connection) { this.connection = connection; }
	public void setCollectionFilterMode(String mode) { this.collectionFilterMode = mode; }
	public void setSelectedColumns(ColumnMetadata[] columns) { this.columns = columns; }
	public void setPseudoColumns(String[] pseudoColumns) { this.pseudoColumns = pseudoColumns; }
	public void setVersion(String version) { this.version = version; }
	public void setStatement(SqlStatement statement) { this.statement = statement; }

	public boolean supportsPaging() {
		return true;
	}

	private SelectStatement select() {
		return statement instanceof SelectStatement ? (SelectStatement) statement : null;
	}

	/** The columns read, as the service names them; "" for all of them. */
	public String getSelect() throws ProviderException {
		SelectStatement s = select();
		if (s == null || s.isStar() || s.isCount())
			return "";
		try {
			Set<String> names = new LinkedHashSet<String>();
			List<Expression> read = new ArrayList<Expression>();
			for (ColumnDefinition c : s.getColumns())
				read.add(c.getExpression() == null ? new Expression.Column(c.getName()) : c.getExpression());
			for (OrderByClause o : s.getOrderBy())
				read.add(o.expression);
			read.add(s.getWhere());
			for (Expression e : read)
				for (String n : SelectDetails.of(e).columns) {
					ColumnMetadata c = column(n);
					if (c == null)
						throw new ProviderException("SQL", "Unknown column " + n + " in " + s.getTableName() + ".");
					if (!isPseudoColumn(c))
						names.add(BaseHandler.internalName(c));
				}
			return String.join(",", names);
		} catch (ProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new ProviderException("SQL", e.getMessage());
		}
	}

	public String getOrderBy() {
		SelectStatement s = select();
		StringBuilder sb = new StringBuilder();
		if (s != null)
			for (OrderByClause o : s.getOrderBy()) {
				ColumnMetadata c = o.expression instanceof Expression.Column ? column(((Expression.Column) o.expression).name) : null;
				if (c == null)
					return "";
				sb.append(sb.length() == 0 ? "" : ",").append(BaseHandler.internalName(c)).append(o.descending ? " desc" : " asc");
			}
		return sb.toString();
	}

	/** "allpages" ($inlinecount; "true" for $count of OData 4) when COUNT(*) is asked for. */
	public String getCount() {
		SelectStatement s = select();
		return s != null && s.isCount() ? (version.startsWith("4") ? "true" : "allpages") : "";
	}

	public String getCountColumn() {
		SelectStatement s = select();
		return s != null && s.isCount() ? s.getColumns().get(0).getEncodedName() : "COUNT(*)";
	}

	/** The parts of WHERE (joined by AND at the top) that the service can filter by. */
	public String getFilter() {
		List<String> parts = new ArrayList<String>();
		for (Expression e : conjuncts(statement == null ? null : statement.getWhere())) {
			String f = filter(e);
			if (f != null)
				parts.add(f);
		}
		return String.join(" and ", parts);
	}

	/** True when the service does all of WHERE and ORDER BY, so it may also do LIMIT and OFFSET. */
	public boolean isComplete() {
		for (Expression e : conjuncts(statement.getWhere()))
			if (filter(e) == null)
				return false;
		SelectStatement s = select();
		return s == null || s.getOrderBy().isEmpty() || !getOrderBy().isEmpty();
	}

	private static List<Expression> conjuncts(Expression e) {
		List<Expression> list = new ArrayList<Expression>();
		if (e instanceof WhereGroup && ((WhereGroup) e).and) {
			list.addAll(conjuncts(((WhereGroup) e).left));
			list.addAll(conjuncts(((WhereGroup) e).right));
		} else if (e != null)
			list.add(e);
		return list;
	}

	/** The OData form of a condition, or null when the service cannot filter by it. */
	private String filter(Expression e) {
		if (e instanceof WhereGroup) {
			WhereGroup g = (WhereGroup) e;
			String l = filter(g.left), r = filter(g.right);
			return l == null || r == null ? null : "(" + l + (g.and ? " and " : " or ") + r + ")";
		}
		if (e instanceof NotExpression) {
			String f = filter(((NotExpression) e).getOperand());
			return f == null ? null : "not (" + f + ")";
		}
		if (!(e instanceof WhereCondition))
			return null;
		WhereCondition w = (WhereCondition) e;
		String[] ops = { "=", "eq", "<>", "ne", "<", "lt", "<=", "le", ">", "gt", ">=", "ge", "IS NULL", "eq", "IS NOT NULL", "ne" };
		String[] swapped = { "=", "eq", "<>", "ne", "<", "gt", "<=", "ge", ">", "lt", ">=", "le" };
		Expression col = w.left, val = w.right;
		String[] table = ops;
		if (!(col instanceof Expression.Column)) {
			col = w.right;
			val = w.left;
			table = swapped;
		}
		ColumnMetadata c = col instanceof Expression.Column ? column(((Expression.Column) col).name) : null;
		if (c == null || isPseudoColumn(c) || !(val == null || val instanceof Expression.Literal))
			return null;
		for (int i = 0; i < table.length; i += 2)
			if (table[i].equals(w.op)) {
				String literal;
				try {
					ParameterValue v = val == null ? ParameterValue.empty() : val.evaluate();
					if (v.getData() == null && val != null)
						return null; // = or <> NULL is true for no row: the rows are left to WhereCondition
					literal = v.getData() == null ? "null" : BaseHandler.literal(c.getProperty("other:internaldatatype"), v.asString());
				} catch (Exception ex) {
					return null;
				}
				return BaseHandler.internalName(c) + " " + table[i + 1] + " " + literal;
			}
		return null;
	}

	private ColumnMetadata column(String name) {
		for (ColumnMetadata c : columns)
			if (c.getName().equalsIgnoreCase(name))
				return c;
		return null;
	}

	private boolean isPseudoColumn(ColumnMetadata c) {
		if ("true".equalsIgnoreCase(c.getProperty("ispseudocolumn")))
			return true;
		for (String p : pseudoColumns)
			if (p.trim().equalsIgnoreCase(c.getName()))
				return true;
		return false;
	}
}
