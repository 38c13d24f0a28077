package cdata.jdbc.exactonline;

import FenbeTro.BaseCallableStatement;
import FenbeTro.BaseConnection;

import java.sql.SQLException;

/**
 * The <code>CallableStatement</code> interface is used to execute 
 * SQL stored procedures. This interface inherits methods for supplying input
 * parameters (from <code>PreparedStatement</code>) and methods for 
 * retrieving results (from <code>Statement</code>).
 */
public class ExactOnlineCallableStatement extends BaseCallableStatement implements java.sql.CallableStatement {
	
	/**
	 * Instantiate a new CallableStatement.
	 * 
	 * @param inSQL the procedure's signature.
	 * @param inConnection the connection hosting the CallableStatement.
	 */
	public ExactOnlineCallableStatement(String inSQL, BaseConnection inConnection) throws SQLException {
		super(inSQL, inConnection);
	}
}
