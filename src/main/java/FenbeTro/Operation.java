package FenbeTro;

/** One SQL text sent by a client, or a fixed answer the session gives itself. */
class Operation {
	private final String sql;
	private final QueryResult answer;

	Operation(String sql, QueryResult answer) {
		this.sql = sql;
		this.answer = answer;
	}

	String getSql() {
		return sql;
	}

	/** The fixed answer, or null when the SQL is run. */
	QueryResult getAnswer() {
		return answer;
	}

	/** The parsed SQL (null for a fixed answer). */
	public SqlStatement getStatement() throws ProviderException {
		return answer != null ? null : SqlStatement.parse(sql);
	}
}
