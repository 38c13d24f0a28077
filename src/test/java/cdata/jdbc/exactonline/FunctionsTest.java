/*
 * Checks SQL functions that the driver computes on Accounts rows fetched from ExactOnlineStandIn,
 * in both select lists and WHERE clauses. All tests share one Statement opened once in @BeforeAll.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import FenbeTro.BaseConnection;
import FenbeTro.FunctionDefinition;
import stubs.ExactOnlineStandIn;

/** ISDATE, LTRIM, CURRENT_TIMESTAMP and a registered function, evaluated on the rows the stand-in returns. */
class FunctionsTest {
	private static Statement st;

	@BeforeAll
	static void connect() throws Exception {
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		st = new ExactOnlineStatement((BaseConnection) DriverManager.getConnection("jdbc:exactonline:Region=Belgium;Division=1;InitiateOAuth=OFF;"
				+ "OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + port + "'"));
	}

	@Test
	void builtInFunctionsInSelectAndWhere() throws Exception {
		long before = System.currentTimeMillis();
		// LTRIM removes leading spaces only, so the space appended by || ' ' survives: 'Brouwerij
		// De Klok '. ISDATE gives 1 for Created, for an ISO date and for '05.01.2020' read with
		// the pattern dd.MM.yyyy. ISDATE(Name) = 0 keeps the rows whose Name is not a date.
		ResultSet rs = st.executeQuery("SELECT LTRIM('  ' || Name || ' '), ISDATE(Created), ISDATE('2020-01-05'), ISDATE('05.01.2020', 'dd.MM.yyyy'), CURRENT_TIMESTAMP "
				+ "FROM Accounts WHERE City = 'Gent' AND LTRIM(Name) LIKE 'B%' AND ISDATE(Name) = 0");
		assertEquals(Types.TIMESTAMP, rs.getMetaData().getColumnType(5));
		assertTrue(rs.next());
		assertEquals("Brouwerij De Klok ", rs.getString(1));
		assertEquals("1,1,1", rs.getString(2) + "," + rs.getString(3) + "," + rs.getString(4));
		Timestamp now = rs.getTimestamp(5);
		// The timestamp must lie between one second before the query and the moment of this check.
		assertTrue(now.getTime() >= before - 1000 && now.getTime() <= System.currentTimeMillis(), now.toString());
		assertTrue(rs.next());
		assertEquals("Bakkerij Centrum ", rs.getString(1));
		assertTrue(!rs.next());
	}

	@Test
	void registeredFunctionIsAppliedToEveryRow() throws Exception {
		ExactOnlineConnection.registerFunction(new FunctionDefinition("UPPERX", Types.VARCHAR, 1, 1) {
			@Override
			public Object evaluate(Object[] args) {
				return args[0] == null ? null : args[0].toString().toUpperCase();
			}
		});
		// The WHERE clause calls upperx in lower case and still reaches UPPERX, so function names
		// are matched without regard to case. Each expected row meets either the Amsterdam
		// condition or Code A006.
		ResultSet rs = st.executeQuery("SELECT UPPERX(Name) FROM Accounts WHERE upperx(City) = 'AMSTERDAM' OR Code = 'A006'");
		assertTrue(rs.next());
		assertEquals("DRUKKERIJ OOST", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("HAVEN LOGISTIEK", rs.getString(1));
	}

	@Test
	void wrongArgumentCountIsRefusedWithTheFunctionsOwnError() {
		// Each pair is a call with the wrong number of arguments and the text its error must
		// contain. ISDATE and LTRIM have messages of their own, while CURRENT_TIMESTAMP(1) gets
		// the generic count message.
		for (String[] c : new String[][] {{"ISDATE(Name, 'a', 'b')", "You must set two parameters."}, {"LTRIM(Name, Code)", "You must set one parameter."},
				{"CURRENT_TIMESTAMP(1)", "Expected 0 argument(s) but got 1."}}) {
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT " + c[0] + " FROM Accounts"));
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
