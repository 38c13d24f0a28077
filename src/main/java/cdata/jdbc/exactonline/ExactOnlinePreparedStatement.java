package cdata.jdbc.exactonline;

import FenbeTro.BasePreparedStatement;
import FenbeTro.BaseConnection;

import java.sql.SQLException;

/**
 * A class representing a prepared SQL statement which can include 
 * wildcard parameters. Set the value of the wildcards using the 
 * <code>setXXX</code> methods, where XXX is that type, before 
 * executing the <code>PreparedStatement</code>.
 */
public class ExactOnlinePreparedStatement extends BasePreparedStatement implements java.sql.PreparedStatement {

	/**
	 * Instantiate a new PreparedStatement.
	 * 
	 * @param inSQL the SQL statement.
	 * @param inConnection the connection hosting the Statement.
	 */
	public ExactOnlinePreparedStatement(String inSQL, BaseConnection inConnection) throws SQLException {
		super(inSQL, inConnection);
	}
}
