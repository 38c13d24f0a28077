package FenbeTro;

/** Parses SQL into the Statement2 that runs it: UpdateQuery for INSERT, UPDATE and DELETE. */
public class CommandFactory {
	public Statement2 createStatement(QueryExecutor database, int kind, String sql) throws ProviderException {
		SqlStatement parsed = SqlStatement.parse(sql);
		Statement2 statement = parsed instanceof UpdateStatement || parsed instanceof DeleteStatement || parsed instanceof KeyedStatement ? new UpdateQuery() : new Statement2();
		statement.init(database, new QueryDescriptor(parsed));
		database.current = parsed;
		return statement;
	}
}
