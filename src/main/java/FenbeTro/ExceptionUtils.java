package FenbeTro;

import java.sql.SQLException;

/** Makes any exception an SQLException for the JDBC layer. */
public class ExceptionUtils {
	public static SQLException wrap(Exception e) {
		if (e instanceof SQLException) {
			return (SQLException) e;
		}
		return new SQLException(StringUtils.errorMessage(e), e);
	}
}
