package cdata.jdbc.exactonline;

import FenbeTro.StringUtils;
import FenbeTro.ConnectionProperties;
import FenbeTro.ExceptionUtils;
import FenbeTro.DriverSQLException;
import FenbeTro.LicenseManager;
import FenbeTro.UserFunction;
import FenbeTro.BaseConnection;
import FenbeTro.FunctionRegistry;
import FenbeTro.ClassFactory;
import FenbeTro.Logs;
import FenbeTro.QueryExecutor;

import java.security.PrivilegedExceptionAction;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * An <code>ExactOnlineConnection</code> object represents a connection with
 * a data source. Database metadata, realized by the <code>ExactOnlineDatabaseMetaData</code> object,
 * gives information about the data source's tables. The driver's support for SQL
 * statements is provided by the Statement classes:
 * <ul>
 * <li> Statement objects are used for standard, unparameterized, queries.
 * <li> PreparedStatement objects created with 
 * {@link java.sql.Connection#prepareStatement Connection.prepareStatement}
 * are used for queries with parameters (the question mark "?" character).
 * <li> CallableStatement objects created with 
 * {@link java.sql.Connection#prepareCall Connection.prepareCall}
 * are used for stored, parameterized procedures.
 * </ul>
 */
public class ExactOnlineConnection extends BaseConnection implements PrivilegedExceptionAction<Boolean>, java.sql.Connection {

	/**
	 * Instantiate a new Connection.
	 * 
	 * @param inProperties driver properties used to create a new connection.
	 */
	public ExactOnlineConnection(ConnectionProperties inProperties) {
		super(inProperties);
	}
	
	@Override
	public ClassFactory createClassFactory() {
		return new ExactOnlineJDBCClassFactory();
	}

	public static void registerFunction(UserFunction f) throws SQLException {
		try {
			FunctionRegistry.register(f);
		} catch (Exception e) {
			throw new DriverSQLException(ExceptionUtils.wrap(e));
		}
	}
	
	// -----------------------------------------------------------------------
	// Statements
	// -----------------------------------------------------------------------

	/**
	 * Create a Statement.
	 * 
	 * @param inResultSetType the ResultSet type.
	 * @param inResultSetConcurrency whether this ResultSet can be used to update its parent Connection.
	 * @param inResultSetHoldability the ResultSet holdability.
	 * 
	 * @return a ExactOnline Statement
	 * 
	 * @throws SQLException thrown if a Statement could not be created.
	 */
	@Override
	public Statement createStatement(int inResultSetType, int inResultSetConcurrency, int inResultSetHoldability) throws SQLException {
		// Validate arguments
		checkStatementArgs(inResultSetType, inResultSetConcurrency, inResultSetHoldability);
		int[] status = new int[1];
		String runtimeKey = properties.getProperty("rtk");
		LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, status);
		// Return a new JDBC Statement
		return createClassFactory().createStatement(this);
	}

	/**
	 * Create a new PreparedStatement for a given SQL command. If the command
	 * has parameters they are specified as '?'.
	 * 
	 * @param inSQL the SQL statement.
	 * 
	 * @return a new PreparedStatement for the given SQL.
	 * 
	 * @throws SQLException thrown if an error occurred during creation.
	 */
	@Override
	public PreparedStatement prepareStatement(String inSQL) throws SQLException {
		int[] status = new int[1];
		String runtimeKey = properties.getProperty("rtk");
		LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, status);
		properties.log("PrepareStatement: [" + inSQL + "]", 5);
		// Return a new JDBC PreparedStatement
		return createClassFactory().createPreparedStatement(inSQL, this);
	}

	/**
	 * Create a new CallableStatement for a given SQL command. If the command
	 * has parameters they are specified as '?'.
	 * 
	 * @param inSQL the SQL statement.
	 * 
	 * @return a new CallableStatement for the given SQL.
	 * 
	 * @throws SQLException thrown if an error occurred during creation.
	 */
	@Override
	public CallableStatement prepareCall(String inSQL) throws SQLException {
		int[] status = new int[1];
		String runtimeKey = properties.getProperty("rtk");
		LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, status);
		properties.log("PrepareCall: [" + inSQL + "]", 5);
		// Return a new JDBC CallableStatement
		return createClassFactory().createCallableStatement(inSQL, this);
	}

	/**
	 * Obtains a Kerberos token for the configured SPN and stores it in the
	 * connection properties.
	 */
	@Override
	public Boolean run() throws Exception {
		try {
			String kerberosPrincipal = properties.getProperty("kerberosspn");
			kerberosPrincipal = StringUtils.ifNull(kerberosPrincipal, "");
			String protocolPrincipal = "HTTP@" + kerberosPrincipal;
			GSSContext securityContext;
	   
			final GSSManager manager = GSSManager.getInstance();

			final GSSName serviceName = manager.createName(
				protocolPrincipal, 
				GSSName.NT_HOSTBASED_SERVICE, 
				new Oid("1.3.6.1.5.5.2")
			);
			 
			securityContext = manager.createContext(
				serviceName, new Oid("1.3.6.1.5.5.2"), 
				null, GSSContext.DEFAULT_LIFETIME
			);
			securityContext.requestMutualAuth(true);
			securityContext.requestConf(true);
			securityContext.requestInteg(true);
			securityContext.requestReplayDet(true);
			securityContext.requestSequenceDet(true);
			   
			byte [] kerberosTokenBytes = securityContext.initSecContext(new byte[0], 0, 0);
			String kerberosToken = StringUtils.encodeBytes(kerberosTokenBytes);
			properties.setProperty("kerberostoken", kerberosToken);

			Logs.forFile(properties.getProperty("logfile")).write(3, "Successfully obtained Kerberos Token. KerberosSPN=" + kerberosPrincipal);
			return true;
		} catch (Exception e) {
			Logs.forFile(properties.getProperty("logfile")).write(0, e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Sets a connection property.
	 * 
	 * @param inName the property name as a String.
	 * @param inValue the value of the property.
	 */
	public void setConnectionProperty(String inName, Object inValue) {
		this.properties.setProperty(inName, inValue);
		QueryExecutor.forget(this.properties);
	}
	
	public void testConnection() throws Exception {
		this.properties.testConnection();
	}
}
