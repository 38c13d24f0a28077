package FenbeTro;

/**
 * A column of a statement: a select item (name, alias and the expression that gives it), a SET
 * assignment or an INSERT column with its value.
 */
public class ColumnDefinition implements ColumnItem, ValueSource, Cloneable {
	private String name;
	private String encodedName;
	private ColumnMapping mapping;

	protected ColumnDefinition(String name, String encodedName) {
		this.name = name;
		this.encodedName = encodedName;
	}

	public ColumnDefinition(String name, String alias, Expression expression) {
		this(name, alias);
		if (expression != null) {
			mapping = new ColumnMapping();
			mapping.script = new MappingScript(expression);
		}
	}

	public String getName() { return name; }
	/** The name the result shows (the alias). */
	public String getEncodedName() { return encodedName; }
	public ColumnMapping getMapping() { return mapping; }

	protected void copyFrom(ColumnDefinition other) {
		name = other.name;
		encodedName = other.encodedName;
		mapping = other.mapping;
	}

	public boolean isExplicitName() {
		return !name.equals(encodedName);
	}

	public boolean matches(String columnName) {
		return name.equalsIgnoreCase(columnName) || encodedName.equalsIgnoreCase(columnName);
	}

	public boolean isValid() {
		return name != null && name.length() > 0;
	}

	/** The expression this column evaluates, or null for a plain column. */
	public Expression getExpression() {
		return mapping == null || mapping.script == null ? null : mapping.script.expression;
	}

	public ParameterValue getValue() throws Exception {
		Expression e = getExpression();
		return e == null ? ParameterValue.empty() : e.evaluate();
	}

	@Override
	public Object clone() {
		ColumnDefinition c = new ColumnDefinition(name, encodedName);
		c.copyFrom(this);
		return c;
	}
}
