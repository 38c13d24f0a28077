package cdata.jdbc.exactonline;

import FenbeTro.BaseCallableParameterMetaData;
import FenbeTro.CallableInfo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * This class represents meta-data on the parameters of a stored procedure call.
 */
public class ExactOnlineCallableParameterMetaData extends BaseCallableParameterMetaData implements ParameterMetaData {

	/**
	 * Instantiate a new CallableParameterMetaData.
	 * 
	 * @param callableInfo the procedure's signature.
	 * 
	 * @throws SQLException thrown if there is an error with the callableInfo.
	 */
	public ExactOnlineCallableParameterMetaData(CallableInfo callableInfo) throws SQLException {
		super(callableInfo);
	}
	
}
