/*
 * Checks that an ExactOnlineConnection from DriverManager refuses every statement factory and
 * getMetaData while no licence is installed, and that setConnectionProperty changes the settings
 * of a connection that is already open. The second test starts an ExactOnlineStandIn from
 * stubs/exactonline-data.txt, a path taken relative to the working directory.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import FenbeTro.LicenseManager;
import stubs.ExactOnlineStandIn;

/** The licence gate on statements and metadata, and setConnectionProperty. */
class ExactOnlineConnectionTest {
	@Test
	void everyStatementOverloadIsRefusedWithoutALicence() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:exactonline:");
		int f = ResultSet.TYPE_FORWARD_ONLY, r = ResultSet.CONCUR_READ_ONLY, h = ResultSet.HOLD_CURSORS_OVER_COMMIT;
		String sql = "SELECT * FROM Accounts";
		// Thirteen calls: the three createStatement, six prepareStatement and three prepareCall
		// overloads of java.sql.Connection, plus getMetaData. Each must throw an SQLException
		// whose message contains the node id, so no route to a statement passes the licence check.
		List<Executable> calls = List.of(() -> c.createStatement(), () -> c.createStatement(f, r), () -> c.createStatement(f, r, h),
				() -> c.prepareStatement(sql), () -> c.prepareStatement(sql, f, r), () -> c.prepareStatement(sql, f, r, h),
				() -> c.prepareStatement(sql, 1), () -> c.prepareStatement(sql, new int[] { 1 }), () -> c.prepareStatement(sql, new String[] { "ID" }),
				() -> c.prepareCall(sql), () -> c.prepareCall(sql, f, r), () -> c.prepareCall(sql, f, r, h), () -> c.getMetaData());
		for (Executable call : calls) {
			SQLException e = assertThrows(SQLException.class, call);
			assertTrue(e.getMessage().contains("nodeid: " + LicenseManager.LIC_GETNODEID()), e.getMessage());
		}
		Connection withRtk = DriverManager.getConnection("jdbc:exactonline:RTK=ANY-KEY");
		// An RTK value in the URL does not lift the refusal, and the message then mentions RTK.
		assertTrue(assertThrows(SQLException.class, () -> withRtk.createStatement()).getMessage().contains("RTK"));
	}

	@Test
	void setConnectionPropertyChangesTheOpenConnection() throws Exception {
		ExactOnlineConnection c = (ExactOnlineConnection) DriverManager.getConnection("jdbc:exactonline:Readonly=true");
		c.setConnectionProperty("READONLY", "false");
		assertFalse(c.isReadOnly());
		// a Division change after a query reaches the next query
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		c = (ExactOnlineConnection) DriverManager.getConnection("jdbc:exactonline:Division=1;InitiateOAuth=OFF;OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + port + "'");
		Statement st = new ExactOnlineStatement(c);
		assertTrue(st.executeQuery("SELECT Name FROM Accounts").next());
		c.setConnectionProperty("Division", "2");
		// ExactOnlineStandIn answers a path whose division differs from its own with 404 and "Not
		// found: " plus the path. Seeing /api/v1/2/ in the error therefore shows that the same
		// statement built its next URL from the changed Division.
		SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT Name FROM Accounts"));
		assertTrue(e.getMessage().contains("/api/v1/2/"), e.getMessage());
	}
}
