/*
 * Runs a write statement in two phases. execute first normalises the command: when ColumnChecker
 * or WhereClauseChecker report a change, it reapplies the command. It then runs it through the
 * base class and, for key-based subclasses, prepares a key SELECT in updateStatement. executeQuery
 * either sends the statement straight to the executor or consumes that key SELECT, applying the
 * new values in bulk through a temp table or one row at a time. afterRun then enforces the
 * key-column rules, and processResult and wrapResult report the change to the database and its
 * cache.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs an INSERT, UPDATE or DELETE through the database executor. When usesKeyUpdate is overridden to
 * return true, it first selects the key values of the affected rows and then updates by key,
 * either from a temp table or one row at a time.
 */
class UpdateQuery extends Statement2 {
	/**
	 * Update count of the last plain execution, set by wrapResult; 0 when the executor returned no
	 * result set.
	 */
	private int rowCount = 0;
	/**
	 * Key SELECT prepared by execute for the key-update path; executeQuery consumes it and resets
	 * it to null.
	 */
	private Statement2 updateStatement;

	@Override
	public boolean execute() throws Exception {
		if (null == this.tables){
			this.tables = this.database.loadTables(buildQuery(), null);
		}
		
		// Must run before super.execute so that any rewrite of the command is in place before it
		// is executed.
		boolean columnsChanged = new ColumnChecker(this.database).check(this.command);
		
		boolean whereChanged = false;
		if (null != this.tables) {
			// When the setting is missing or false, only key columns may appear in the WHERE
			// clause, so the WHERE checker runs; when it is true, no WHERE rewriting is attempted.
			boolean keysOnly = !Settings.instance.getBoolean(AttributeKey.AllowNonKeyColumnInWhereClause, false);
			if (keysOnly) {
				whereChanged = new WhereClauseChecker(this.tables, buildQuery(), keysOnly).check(this.command);
			}
		}
		
		// The command is only reapplied when one of the checkers reports that it changed it.
		if (columnsChanged || whereChanged) {
			applyCommand(this.command);
		}
		
		boolean result = super.execute();
		// With the default usesKeyUpdate, no key SELECT is ever built and executeQuery always
		// takes the plain path.
		if (!usesKeyUpdate())
			return result;
		
		if (null != this.tables) {
			SqlStatement sqlStatement = getQuery().getStatement();
		
			// Table metadata is keyed by lower-cased table name, so the statement's name is
			// lower-cased before the lookup.
			TableInfo tableInfo = this.tables.get(sqlStatement.getTableName().toLowerCase());
			ColumnList<ColumnDefinition> columnList = new ColumnList();
			TableName tableName = sqlStatement.getTable();
			
			// key columns referenced by the statement identify the rows to update
			for (int i = 0; i < tableInfo.getColumnCount(); i++) {
				if (tableInfo.isFilterColumn(i)) {
					String colName = tableInfo.getColumnName(i);
					if (tableInfo.isKeyColumn(colName))
						columnList.add(new ColumnBinding(colName, colName));
				}
			}
			
			// Reuses the statement's own WHERE condition, so the SELECT returns the key values of
			// exactly the rows the write would touch.
			this.updateStatement = buildKeySelect(tableName, columnList, sqlStatement.getWhere());
			// buildKeySelect returns null when the database has no command factory; executeQuery
			// then falls back to the plain path.
			if(null != updateStatement)
				this.updateStatement.bind(this.parameters);
			
		}
		return result;
	}

	@Override
	protected ResultSet2 executeQuery() throws Exception {
		 boolean readOnly = this.database.getBoolean("readonly", false);
		 // On a data source whose "readonly" option is true, anything the database does not report
		 // as a SELECT is rejected before the executor is reached.
		 if (readOnly && !this.database.isSelect()) throw SqlException.create("ExecuteException", "The read-only data source supports only SELECT queries.", new Object[0]);
		 QueryExecutor executor = this.database.getExecutor();
		 ResultSet2 resultSet;
		 if (this.updateStatement == null) {

			 if (this.statement != null) {
				 resultSet = executor.execute(this.statement, this.parameters, this.flags);
			 } else {
				 // The query is rebuilt first because processResult and notifyCacheUpdate read its
				 // cache key.
				 this.query = buildQuery();
				 resultSet = executor.execute(new SelectQuery(this.command, this.options), this.parameters, this.flags);
			 }
			return wrapResult(resultSet);
		 }
		 
		 // Key path: the SELECT yields one row of key values per affected row, which drives the
		 // bulk or row-by-row update.
		 resultSet = this.updateStatement.executeQuery();
		 try {
			 if (isBulkMode()) {
				 return executeBulkUpdate(resultSet);
			 }
			 return updateRowByRow(resultSet);
		 }
		 finally {
			 // Closing, disposing and clearing the key SELECT in finally means a later call takes
			 // the plain path even if the update threw.
			 resultSet.close();
			 this.updateStatement.dispose();
			 this.updateStatement = null;
		 }
		
	}

	@Override
	protected void afterRun() throws Exception {
		super.afterRun();
		// The key-column check runs after the base class has finished its run.
		checkKeyColumns();
	}

	@Override
	protected void finishRun() throws Exception {
		super.finishRun();
	}

	@Override
	protected ResultSet2 processResult(ResultSet2 resultSet) throws Exception {
		ResultSet2 result = super.processResult(resultSet);
		// Every processed result is announced to the database together with the query's cache key
		// and the command that produced it.
		ChangeNotifier notifier = new ChangeNotifier(this.database, this.query.getCacheKey(), this.command);
		notifier.setResult(result);
		this.database.notifyChange(notifier);
		return result;
	}

	/**
	 * Hook for subclasses: returning true makes execute prepare the key SELECT that switches
	 * executeQuery to key-based updates.
	 */
	protected boolean usesKeyUpdate() {
		return false;
	}

	/**
	 * Cached results hand back their records directly; any other result set is read to the end,
	 * storing each value as its string form, or null.
	 */
	private List<EntityRecord> readRows(ResultSet2 resultSet) throws Exception {
		List<EntityRecord> list;
		if (resultSet instanceof CachedResultSet) {
			list = ((CachedResultSet)resultSet).getRecords();
		} else {
			list = new ArrayList<EntityRecord>();
			while (resultSet.next()) {
				EntityRecord record = RecordFactory.create();
				for (ColumnMetadata metadata : resultSet.getColumns()) {	
					Object value = resultSet.getValue(metadata.getOrdinal());
					String s = (value != null) ? value.toString() : null;
					record.put(metadata.getName(), s);
				}
				list.add(record);
			}
		}
		return list;
	}

	private void notifyCacheUpdate() throws ProviderException {
	    CacheHolder cacheHolder = database.getCache();
	    // The cache entry is invalidated only when the database's cache holder has a store.
	    if (cacheHolder.store != null)
	      cacheHolder.store.invalidate(this.query.getCacheKey());
	  }

	/**
	 * Enforces key rules for plain single-table writes. Every SET column of an UPDATE is validated
	 * against the table. UPDATE and DELETE fail with error 405 unless the setting allows non-key
	 * columns, or the WHERE clause filters on at least one column and every filter column is a key
	 * column.
	 */
	private void checkKeyColumns() throws Exception {
		SqlStatement stmt = this.command.getStatement();
		if (stmt == null) {
			return;
		}
		boolean insertFromSelect = stmt instanceof KeyedStatement && ((KeyedStatement)stmt).getSelect() != null;
		boolean updateWithFrom = stmt instanceof UpdateStatement && ((UpdateStatement)stmt).getFromClause() != null;
		boolean deleteWithFrom = stmt instanceof DeleteStatement && ((DeleteStatement)stmt).getFromClause() != null;
		// INSERT ... SELECT, and UPDATE or DELETE with a FROM clause, skip every check.
		if (insertFromSelect || updateWithFrom || deleteWithFrom) return;
		TableInfo tableInfo = this.tables.get(stmt.getTableName().toLowerCase());
		if (stmt instanceof UpdateStatement) {
			for (ColumnDefinition def : stmt.getColumns()) {
				validateColumn(this.database, def, tableInfo);
			}
		}

		if (stmt instanceof UpdateStatement || stmt instanceof DeleteStatement) {
			// This reads the same setting as execute, but through isEnabled rather than getBoolean
			// with a false default.
			boolean allowNonKeyColumnInWhereClause = Settings.instance.isEnabled(AttributeKey.AllowNonKeyColumnInWhereClause);
			if (stmt.getWhere() != null) {
				// the WHERE clause must reference at least one column, and only key columns
				boolean hasFilterColumn = false;
				boolean onlyKeyColumns = true;
				// The loop stops at the first non-key filter column. With filter columns Id (key)
				// and Name (not key), hasFilterColumn is true and onlyKeyColumns is false, so 405 is thrown.
				for (int i = 0; i < tableInfo.getColumnCount(); i++) {
					if (tableInfo.isFilterColumn(i)) {
						hasFilterColumn = true;
						onlyKeyColumns = tableInfo.isKeyColumn(tableInfo.getColumnName(i));
						if (!onlyKeyColumns) {
							break;
						}
					}
				}
				// A WHERE clause that references no columns of the table also fails, because
				// hasFilterColumn stays false.
				if (!allowNonKeyColumnInWhereClause && (!hasFilterColumn || !onlyKeyColumns)) {
					throw ErrorFactory.create(405);
				}
			} else if (!allowNonKeyColumnInWhereClause) {
				// With no WHERE clause at all, the write would touch every row, so it is rejected
				// unless non-key filtering is allowed.
				throw ErrorFactory.create(405);
			}
		}
	}

	private ResultSet2 wrapResult(ResultSet2 resultSet) throws Exception {
	    this.rowCount = (resultSet == null ? 0 : resultSet.getUpdateCount());
	    
	    notifyCacheUpdate();
	    try {
	    	// A null executor result still produces a CountResult: an empty record list with a
	    	// count of 0.
	    	return  new CountResult(resultSet == null ? new ArrayList<EntityRecord>() : readRows(resultSet), this.rowCount);
	    }
	    finally {
	    	if(resultSet != null){
	    		// A failure while closing is swallowed so that it cannot replace the returned
	    		// result or the exception already in flight.
	    		try {
					resultSet.close();
				} catch (Exception ex) {
				}
	    	}
	    }
	}

	private boolean isBulkMode() {
		return Settings.instance.isEnabled(AttributeKey.IsBulkModeSupport);
	}

	/**
	 * Keeps the column definitions whose names match none of the result columns, ignoring case.
	 * For SET Name, Id with key result columns [Id], only Name remains, so key columns are never
	 * reassigned.
	 */
	private ColumnList<ColumnDefinition> excludeColumns(ColumnList<ColumnDefinition> columnList, ColumnMetadata[] columns) {
		ColumnList<ColumnDefinition> remaining = new ColumnList();
		for (Iterator iterator = columnList.iterator(); iterator.hasNext(); ) { ColumnDefinition def = (ColumnDefinition)iterator.next();
			String name = def.getName();
			boolean contains = false;
			for (ColumnMetadata metadata : columns) {
				contains = name.equalsIgnoreCase(metadata.getName());
				if (contains) {
					break;
				}
			}
			if (!contains) {
				remaining.add(def);
			}
		}
		return remaining;
	}

	private Statement2 buildKeySelect(TableName tableName, ColumnList<ColumnDefinition> columnList, Condition condition) throws Exception {
		// Updating by key is impossible without a key column referenced in the filter, so an empty
		// list is an error rather than an empty SELECT.
		if (columnList.size() == 0) throw new Exception("There are no PK or unique key to use by update operation");
		StringBuilder sb = new StringBuilder();
		SqlBuilder sqlBuilder = SqlBuilder.getInstance();
		// Produces SELECT <key columns> FROM [table], adding WHERE <condition> when a condition is
		// given.
		sb.append("SELECT ").append(sqlBuilder.formatColumns(columnList)).append(" FROM ").append(tableName.quote('[', ']'));
		if (condition != null) sb.append(" WHERE ").append(sqlBuilder.formatCondition(condition));
		
		String query = sb.toString();
		CommandFactory factory = this.database.getCommandFactory();
		if (factory != null) {
			return factory.createStatement(this.database, 1, query);
		}
		
		// Returns null when the database has no command factory; the caller then skips binding.
		return null;
	}

	/**
	 * Builds an update that reads from the temp table. For SET columns Name and key column Id on
	 * table T, it gives UPDATE <T> (<Name>, [Id]) (SELECT <Name>, [Id] FROM T#TEMP), where <...>
	 * is the SqlBuilder formatting.
	 */
	private String buildUpdateSql(TableName tableName, ColumnList<ColumnDefinition> columnList, ColumnMetadata[] columns) throws Exception {
		SqlBuilder sqlBuilder = SqlBuilder.getInstance();
		String columnNames = sqlBuilder.formatColumns(columnList);
		
		StringBuilder sb = new StringBuilder(columnNames);
		for (ColumnMetadata columnMetadata : columns) {
			sb.append(", [").append(columnMetadata.getName()).append("]");
		}
		columnNames = sb.toString();
		sb.setLength(0);
		sb.append("UPDATE ").append(sqlBuilder.formatTable(tableName)).append(" (").append(columnNames).append(") (SELECT ").append(columnNames).append(" FROM ").append(tableName.getName() + "#TEMP").append(")");
		
		return sb.toString();
	}

	// copies the selected rows plus the new values into a temp table and updates from it in one statement
	private ResultSet2 executeBulkUpdate(ResultSet2 resultSet) throws Exception {
		// The temp table is dropped in finally, whether the update succeeds, fails or no factory
		// exists.
		TempTable tempTable = this.database.createTempTable();
		try {
			UpdateStatement updateStatement = getQuery().getUpdateStatement();
			ValueConverter converter = this.database.getValueConverter();
			ColumnMetadata[] columns = resultSet.getColumns();
			// SET columns that are also key columns are dropped, so the key values in each row
			// come only from the SELECT.
			ColumnList<ColumnDefinition> columnList = excludeColumns(updateStatement.getColumns(), columns);
			EntityRecord record = RecordFactory.create();
			for (ColumnDefinition columnDefinition : columnList) {
				ParameterValue pValue = columnDefinition.getValue();
				// Each new value is formatted once into a template record; a missing parameter or
				// a null formatted value becomes the literal "NULL".
				String value = pValue == null ? "NULL" : converter.format(pValue.getData());
				record.put(columnDefinition.getName(), value == null ? "NULL" : value);

			}

			TableName tableName = updateStatement.getTable();
			ColumnMetadata[] tableMeta = this.database.getTableColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getTableName());
			List<ColumnMetadata> metaColumns = new ArrayList();

			// keep key columns and the columns being set
			for (ColumnMetadata tableMetadata : tableMeta) {
				// The temp table keeps the table's primary-key columns plus the non-key columns
				// being set, in the table's own column order.
				if (!tableMetadata.isPrimaryKey()) {
					for (ColumnDefinition columnDefinition : columnList) {
						if (columnDefinition.getName().equalsIgnoreCase(tableMetadata.getName())) {
							metaColumns.add(tableMetadata);
							break;
						}
					}
				} else
					metaColumns.add(tableMetadata);
			}

			ColumnMetadata[] metaColumnsArray = metaColumns.toArray(new ColumnMetadata[metaColumns.size()]);
			String tempTableName = tableName.getName() + "#TEMP";
			tempTable.create(tempTableName, metaColumnsArray);
			while (resultSet.next()) {
				// Each key row starts from a copy of the template, so every temp-table row carries
				// the same new values plus its own key values.
				EntityRecord rowRecord = RecordFactory.copy(record);
				for (int j = 0; j < resultSet.getColumnCount(); j++) {
					// Values are read by zero-based position, matching the columns array obtained
					// from the same result set.
					Object value = resultSet.getValue(j);
					String valueStr = converter.format(value);
					rowRecord.put(columns[j].getName(), valueStr);
				}
				tempTable.insert(tempTableName, rowRecord);
			}

			String updateQuerySql = buildUpdateSql(tableName, columnList, columns);

			CommandFactory factory = this.database.getCommandFactory();
			if (factory != null) {
				Statement2 statement = factory.createStatement(this.database, 1, updateQuerySql);
				return statement.executeQuery();
			}
			
			// Without a command factory the temp table is filled but no update runs, and null is
			// returned.
			return null;
		} finally {
			tempTable.drop();
		}
	}

	/**
	 * Runs one UPDATE per key row. Each one reuses the caller's parameters and adds a numbered
	 * parameter per non-null key value. The result is a CountResult holding the summed update
	 * counts.
	 */
	private ResultSet2 updateRowByRow(ResultSet2 resultSet) throws Exception {
		UpdateStatement updateStatement = getQuery().getUpdateStatement();
		List<Parameter> params = this.parameters;
		SqlBuilder sqlBuilder = SqlBuilder.getInstance();
		sqlBuilder.setStatement(updateStatement);
		ColumnMetadata[] metas = resultSet.getColumns();
		sqlBuilder.setColumns(excludeColumns(updateStatement.getColumns(), metas));
		// The original WHERE is removed because each row gets a WHERE clause built from its own
		// key values.
		sqlBuilder.setWhere(null);
		int rowCount = 0;
		String baseSql = sqlBuilder.build();
		while (resultSet.next()) {
			StringBuilder sb = new StringBuilder(baseSql).append(" WHERE ");
			List<Parameter> paramList = new ArrayList();
			// New parameter names continue after the caller's parameters. With two existing
			// parameters and keys Id=7 and Code=null, the clause is WHERE [Id]=@3 AND[Code] IS
			// NULL.
			int paramIndex = params.size() + 1;
			for (Parameter param : params) {
				paramList.add(param);
			}
			for (int i = 0; i < resultSet.getColumnCount(); i++) {
				Object value = resultSet.getValue(i);
				if (i > 0) {
					sb.append(" AND");
				}
				sb.append("[").append(metas[i].getName()).append("]");
				// A null key value cannot be matched with "=", so it is tested with IS NULL and
				// uses no parameter.
				if (value == null) {
					sb.append(" IS NULL");
				} else {
					String paramName = Integer.valueOf(paramIndex++).toString();
					paramList.add(new Parameter(paramName, metas[i].getDataType(), value));
					sb.append("=").append("@" + paramName);
				}
			}
			String query = sb.toString();
			CommandFactory factory = this.database.getCommandFactory();
			// Without a command factory no row is updated, and the returned count stays 0.
			if (factory != null) {
				Statement2 statement = factory.createStatement(this.database, 1, query);
				statement.bind(paramList);
				ResultSet2 rowResult = statement.executeQuery();
				try {
					rowCount += rowResult.getUpdateCount();
				} finally {
					rowResult.close();
					statement.dispose();
				}
			}
		}
		return new CountResult(rowCount);
	}
}
