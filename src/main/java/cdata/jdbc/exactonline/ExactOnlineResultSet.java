package cdata.jdbc.exactonline;

import FenbeTro.SqlStatement;
import FenbeTro.ExceptionUtils;
import FenbeTro.DriverSQLException;
import FenbeTro.CommandResultSet;
import FenbeTro.BaseConnection;
import FenbeTro.BaseResultSet;
import FenbeTro.ResultSet2;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A set of rows returned in response to a database query.
 * A {@code ResultSet} object maintains a cursor pointing to a current row of data.
 * Initially the cursor is positioned before the first row. The {@code next}
 * method moves the cursor to the next row, and returns false when there are no
 * more rows in the ResultSet object.
 */
public class ExactOnlineResultSet extends BaseResultSet implements ResultSet {
	// Column metadata, created on first request
	private ResultSetMetaData metaData;
		
	/**
	 * Construct a new ResultSet.
	 * 
	 * @param inResultSet interface to the low-level data destination.
	 * @param inConnection the ExactOnlineConnection that is the parent of the ResultSet.
	 */
	ExactOnlineResultSet(ResultSet2 inResultSet, BaseConnection inConnection) throws SQLException {
		super(inResultSet, inConnection);
	}
	
	
	/**
	 * Retrieve the Metadata for the ResultSet.
	 * 
	 * @return the ResultSetMetaData
	 * 
	 * @exception SQLException thrown if an error occurred.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		if (metaData == null) {
			try {
				SqlStatement cmd = null;
				if(this.resultSet instanceof CommandResultSet) {
					cmd = ((CommandResultSet)this.resultSet).getStatement();
				}
				metaData = connection.createClassFactory().createResultSetMetaData(connection, resultSet.getColumns(), cmd);
			} catch (Exception inEx) {
				throw new DriverSQLException(ExceptionUtils.wrap(inEx));
			}
		}
		return metaData;
	}
}
