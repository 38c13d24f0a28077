package FenbeTro;

import java.sql.SQLException;
import java.sql.Statement;

/** The context of one request of a session: the statement that runs it on the session's connection. */
class ExecutionContext {
	private final Session session;
	private Statement statement;

	ExecutionContext(Session session) {
		this.session = session;
	}

	/** A statement of the session's connection, made by the connection's class factory. */
	Statement createStatement() throws SQLException {
		BaseConnection connection = session.getConnection();
		statement = connection.createClassFactory().createStatement(connection);
		return statement;
	}

	void close() {
		try {
			if (statement != null)
				statement.close();
		}
		catch (SQLException e) {
		}
	}
}
