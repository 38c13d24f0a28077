package cdata.jdbc.exactonline;

import FenbeTro.ColumnInfo;
import FenbeTro.SqlStatement;
import FenbeTro.BaseConnection;
import FenbeTro.CallableInfo;
import FenbeTro.ClassFactory;
import FenbeTro.ResultSet2;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Used to create JDBC classes for this instance.
 */
public class ExactOnlineJDBCClassFactory implements ClassFactory {
	@Override
	public Statement createStatement(BaseConnection inConnection) throws SQLException {
		return new ExactOnlineStatement(inConnection);
	}

	@Override
	public PreparedStatement createPreparedStatement(String inSQL, BaseConnection inConnection) throws SQLException {
		return new ExactOnlinePreparedStatement(inSQL, inConnection);

	}

	@Override
	public ResultSet createResultSet(ResultSet2 inResultSet, BaseConnection inConnection) throws SQLException {
		return new ExactOnlineResultSet(inResultSet, inConnection);
	}

	@Override
	public CallableStatement createCallableStatement(String inSQL, BaseConnection inConnection) throws SQLException {
		return new ExactOnlineCallableStatement(inSQL, inConnection);
	}

	@Override
	public DatabaseMetaData createDatabaseMetaData(BaseConnection inConnection) throws SQLException {
		return new ExactOnlineDatabaseMetaData(inConnection);
	}

	@Override
	public ResultSetMetaData createResultSetMetaData(BaseConnection inConnection, ColumnInfo[] inColumns, SqlStatement inCommand) throws SQLException {
		return new ExactOnlineResultSetMetaData(inConnection, inColumns, inCommand);
	}

	@Override
	public ParameterMetaData createPreparedParameterMetaData(int inParameterCount) throws SQLException {
		return new ExactOnlinePreparedParameterMetaData(inParameterCount);
	}

	@Override
	public ParameterMetaData createCallableParameterMetaData(CallableInfo inCallableInfo) throws SQLException {
		return new ExactOnlineCallableParameterMetaData(inCallableInfo);
	}

	
}
