package FenbeTro;

/** Checks that the columns an INSERT sets are columns of its table; it never rewrites the command. */
public class ColumnChecker {
	private final QueryExecutor database;

	public ColumnChecker(QueryExecutor database) {
		this.database = database;
	}

	public boolean check(QueryDescriptor command) throws Exception {
		SqlStatement s = command.getStatement();
		if (s instanceof KeyedStatement) {
			ColumnMetadata[] columns = database.getTableColumns(null, null, s.getTableName());
			for (ColumnDefinition d : s.getColumns()) {
				boolean found = false;
				for (ColumnMetadata c : columns)
					found |= c.getName().equalsIgnoreCase(d.getName());
				if (!found)
					throw new ProviderException("Execute", "Unknown column " + d.getName() + " in " + s.getTableName() + ".");
			}
		}
		return false;
	}
}
