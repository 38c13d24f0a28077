package FenbeTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One SQL command on a connection (database). run() goes through the steps subclasses refine:
 * execute() prepares, afterRun() checks, executeQuery() runs it, processResult() and finishRun().
 */
public class Statement2 {
	protected Map<String, TableInfo> tables;
	protected QueryExecutor database;
	protected QueryDescriptor command;
	protected List<Parameter> parameters = new ArrayList<Parameter>();
	protected SqlStatement statement;
	protected int flags;
	protected QueryDescriptor query;
	protected QueryOptions options;

	Statement2() {
	}

	void init(QueryExecutor database, QueryDescriptor command) {
		this.database = database;
		this.command = command;
	}

	public ResultSet2 run() throws Exception {
		execute();
		afterRun();
		ResultSet2 result = processResult(executeQuery());
		finishRun();
		return result;
	}

	/** Prepares the command; true when it gives rows. */
	public boolean execute() throws Exception {
		query = buildQuery();
		statement = query.getStatement();
		return statement instanceof SelectStatement || statement.getProcedure() != null;
	}

	protected ResultSet2 executeQuery() throws Exception {
		if (statement == null)
			execute();
		return database.getExecutor().execute(statement, parameters, flags);
	}

	protected void afterRun() throws Exception {
	}

	protected void finishRun() throws Exception {
	}

	protected ResultSet2 processResult(ResultSet2 resultSet) throws Exception {
		return resultSet;
	}

	QueryDescriptor buildQuery() {
		return command;
	}

	QueryDescriptor getQuery() {
		return query;
	}

	void applyCommand(QueryDescriptor command) {
		this.command = command;
	}

	/** A SET column must be a column of the table and not read-only. */
	void validateColumn(QueryExecutor database, ColumnDefinition column, TableInfo table) throws Exception {
		for (ColumnMetadata c : table.getColumns())
			if (c.getName().equalsIgnoreCase(column.getName())) {
				if (c.isReadOnly())
					throw new ProviderException("Execute", "The column " + c.getName() + " is read-only.");
				return;
			}
		throw new ProviderException("Execute", "Unknown column " + column.getName() + ".");
	}

	void bind(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	void dispose() {
		statement = null;
		query = null;
	}
}
