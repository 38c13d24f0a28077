package cdata.jdbc.exactonline;

import FenbeTro.BaseConnection;
import FenbeTro.BaseDatabaseMetaData;

import java.sql.SQLException;

/**
 * This class represents meta-data on the database stored in the source.
 * It allows you to retrieve information on the available tables and columns.
 */
public class ExactOnlineDatabaseMetaData extends BaseDatabaseMetaData implements java.sql.DatabaseMetaData {
	
	/**
	 * Construct a new <code>ExactOnlineDatabaseMetaData</code>.
	 * 
	 * @param inConnection the <code>ExactOnlineConnection</code> that is the parent of this MetaData object.
	 */
	public ExactOnlineDatabaseMetaData(BaseConnection inConnection) {
		super(inConnection);
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Acme JDBC Driver for Exact Online 2016";
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return "16.0.6164";
	}

	@Override
	public int getDriverMajorVersion() {
		return 16;
	}

	@Override
	public int getDriverMinorVersion() {
		return 0;
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return "16.0";
	}
}
