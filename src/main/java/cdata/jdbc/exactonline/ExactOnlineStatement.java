package cdata.jdbc.exactonline;

import FenbeTro.BaseStatement;
import FenbeTro.BaseConnection;

import java.sql.SQLException;

/**
 * A class representing a sql statement.
 * 
 * The <code>ExactOnlineStatement</code> class is used to execute a standard SQL statement
 * and obtain the results it produces. A <code>ResultSet</code> object is 
 * returned upon execution of a SQL command; the result may be accessed using
 * the getResultSet() method.
 * 
 * A Statement can be used for either a query or a update operation. If the SQL command 
 * is an INSERT or UPDATE, then it returns an update count that can be retrieved via 
 * getUpdateCount(). 
 */
public class ExactOnlineStatement extends BaseStatement implements java.sql.Statement {

	/**
	 * Instantiate a new Statement.
	 * 
	 * @param inConnection the connection hosting the Statement.
	 */
	public ExactOnlineStatement(BaseConnection inConnection) throws SQLException {
		super(inConnection);
	}
}
