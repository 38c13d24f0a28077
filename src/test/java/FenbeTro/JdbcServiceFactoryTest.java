package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.ExactOnlineStandIn;

/** The remoting daemon's TDS service, started behind the licence check, queried with jTDS. */
class JdbcServiceFactoryTest {
	@Test
	void jtdsRunsSqlThroughTheService() throws Exception {
		int standIn = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		JdbcServiceFactory service = new JdbcServiceFactory();
		int port = service.start("127.0.0.1", 0, "Region=Belgium;Division=1;InitiateOAuth=OFF;"
				+ "OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + standIn + "'");
		String url = "jdbc:jtds:sqlserver://127.0.0.1:" + port + "/";
		try (Connection c = DriverManager.getConnection(url + "ExactOnline", "user", "")) {
			Statement st = c.createStatement();
			ResultSet rs = st.executeQuery("SELECT Name FROM Accounts");
			assertEquals("Name", rs.getMetaData().getColumnName(1));
			List<String> names = new ArrayList<String>();
			while (rs.next())
				names.add(rs.getString(1));
			assertEquals(List.of("Brouwerij De Klok", "Atelier Noord", "Molen Zuid", "Bakkerij Centrum", "Drukkerij Oost",
					"Haven Logistiek", "Kaashandel West"), names);
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELEKT Name FROM Accounts"));
			assertTrue(e.getMessage().contains("SELEKT"), e.getMessage());
			// The session goes on after the error; the UPDATE's count needs its command code in the DONE token.
			assertEquals(1, st.executeUpdate("UPDATE Accounts SET City = 'Brugge' WHERE ID = '0f0c6b3e-1b2a-4a49-9a61-000000000003'"));
			// A database the service does not have is refused at login.
			assertThrows(SQLException.class, () -> DriverManager.getConnection(url + "Sales", "user", ""));
		}
		finally {
			service.stop();
		}
	}
}
