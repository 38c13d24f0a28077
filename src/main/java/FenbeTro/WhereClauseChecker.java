package FenbeTro;

import java.util.Map;

/** Marks on the statement's table the columns its WHERE reads (TableInfo.isFilterColumn); it never rewrites the command. */
public class WhereClauseChecker {
	private final Map<String, TableInfo> tables;

	public WhereClauseChecker(Map<String, TableInfo> tables, QueryDescriptor query, boolean keysOnly) {
		this.tables = tables;
	}

	public boolean check(QueryDescriptor command) throws Exception {
		SqlStatement s = command.getStatement();
		TableInfo t = s.getTableName() == null ? null : tables.get(s.getTableName().toLowerCase());
		if (t != null)
			t.setFilterColumns(SelectDetails.of(s.getWhere()).columns);
		return false;
	}
}
