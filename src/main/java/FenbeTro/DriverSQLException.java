package FenbeTro;

import java.sql.SQLException;

/** An error reported to JDBC callers; message, SQLState and code are those of the wrapped exception. */
public class DriverSQLException extends SQLException {
	public DriverSQLException(SQLException e) {
		super(e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
	}
}
