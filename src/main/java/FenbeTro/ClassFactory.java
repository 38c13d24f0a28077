/*
 * Lets shared connection code obtain statements, result sets and metadata without knowing the
 * concrete JDBC classes; most methods take the BaseConnection the new object belongs to.
 */
package FenbeTro;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/** Makes the driver's own JDBC classes for the bases (ExactOnlineJDBCClassFactory). */
public interface ClassFactory {
	Statement createStatement(BaseConnection connection) throws SQLException;

	PreparedStatement createPreparedStatement(String sql, BaseConnection connection) throws SQLException;

	/**
	 * Wraps the internal ResultSet2 rows in a JDBC ResultSet for the connection.
	 */
	ResultSet createResultSet(ResultSet2 resultSet, BaseConnection connection) throws SQLException;

	CallableStatement createCallableStatement(String sql, BaseConnection connection) throws SQLException;

	DatabaseMetaData createDatabaseMetaData(BaseConnection connection) throws SQLException;

	ResultSetMetaData createResultSetMetaData(BaseConnection connection, ColumnInfo[] columns, SqlStatement statement) throws SQLException;

	/**
	 * Prepared statements supply only a parameter count, while callable ones supply the
	 * CallableInfo whose inputs and outputs fix each parameter's mode.
	 */
	ParameterMetaData createPreparedParameterMetaData(int parameterCount) throws SQLException;

	ParameterMetaData createCallableParameterMetaData(CallableInfo callableInfo) throws SQLException;
}
