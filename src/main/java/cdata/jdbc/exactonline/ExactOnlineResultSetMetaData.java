package cdata.jdbc.exactonline;

import FenbeTro.BaseResultSetMetaData;
import FenbeTro.ColumnInfo;
import FenbeTro.SqlStatement;
import FenbeTro.BaseConnection;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * This class represents the meta-data within a ResultSet. It allows you to retrieve 
 * information on the available columns.
 */
public class ExactOnlineResultSetMetaData extends BaseResultSetMetaData implements ResultSetMetaData {

	/**
	 * Construct a new ResultSetMetaData.
	 * 
	 * @param inConnection the Connection hosting the ResultSet that created this MetaData object.
	 * @param inColumns the ColumnInfo objects defining the structure of this ResultSet.
	 * @param inCommand the statement that produced the ResultSet, or null.
	 */
	ExactOnlineResultSetMetaData(BaseConnection inConnection, ColumnInfo[] inColumns, SqlStatement inCommand) throws SQLException {
		super(inConnection, inColumns, inCommand);
	}	
}
