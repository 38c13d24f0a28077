package FenbeTro;

/** A parsed SQL command as the engine passes it on: its statement, and the key of its cached results. */
public class QueryDescriptor {
	private final SqlStatement statement;

	public QueryDescriptor(SqlStatement statement) {
		this.statement = statement;
	}

	public SqlStatement getStatement() { return statement; }

	public UpdateStatement getUpdateStatement() {
		return statement instanceof UpdateStatement ? (UpdateStatement) statement : null;
	}

	/** Results are cached by table, so a change to a table drops its entries. */
	public String getCacheKey() {
		return statement.getTableName() == null ? "" : statement.getTableName().toLowerCase();
	}
}
