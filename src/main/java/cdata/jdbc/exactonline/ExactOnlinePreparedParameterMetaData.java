package cdata.jdbc.exactonline;

import FenbeTro.BasePreparedParameterMetaData;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * This class represents meta-data on the prepared statement parameters used in a query or stored procedure call.
 */
public class ExactOnlinePreparedParameterMetaData extends BasePreparedParameterMetaData implements ParameterMetaData {

	/**
	 * Instantiate a new PreparedParameterMetaData
	 * 
	 * @param inParameterCount the number of parameters on the PreparedStatement.
	 */
	public ExactOnlinePreparedParameterMetaData(int inParameterCount) throws SQLException {
		super(inParameterCount);
	}
}
