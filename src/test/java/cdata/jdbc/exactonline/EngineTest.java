package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import FenbeTro.BaseConnection;
import stubs.ExactOnlineStandIn;

/** SELECT, parameters, metadata tables and changes through the driver against the Exact Online stand-in. */
class EngineTest {
	/**
	 * Set once in startStandIn and shared by every test.
	 */
	private static String url;

	@BeforeAll
	static void startStandIn() throws Exception {
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		url = "jdbc:exactonline:Region=Belgium;Division=1;InitiateOAuth=OFF;OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + port + "'";
	}

	private static BaseConnection connect(String extra) throws SQLException {
		// The statement classes are built directly from the connection, so it is cast to
		// BaseConnection.
		return (BaseConnection) DriverManager.getConnection(url + extra);
	}

	private static List<String> rows(ResultSet rs) throws SQLException {
		List<String> out = new ArrayList<String>();
		while (rs.next()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(i > 1 ? "," : "").append(rs.getString(i));
			out.add(sb.toString());
		}
		return out;
	}

	@Test
	void selectFiltersOrdersAndPagesAcrossServicePages() throws Exception {
		Statement st = new ExactOnlineStatement(connect(""));
		// The stand-in pages by 3 rows, so these 4 rows come in two pages; A007 has no Balance.
		ResultSet rs = st.executeQuery("SELECT Code, Balance FROM Accounts WHERE Balance >= 0 ORDER BY Code DESC LIMIT 4 OFFSET 1");
		// Balance is reported as DOUBLE, and 0 is printed as 0.0.
		assertEquals(Types.DOUBLE, rs.getMetaData().getColumnType(2));
		assertEquals(List.of("A005,47.0", "A004,310.25", "A003,0.0", "A002,80.0"), rows(rs));
		// LIKE is not sent to the service: it is applied to the rows, and LIMIT after it.
		assertEquals(List.of("Kaashandel West"), rows(st.executeQuery("SELECT Name FROM Accounts WHERE City = 'Gent' AND Name LIKE '%west' LIMIT 1")));
		// An unknown table fails, and the message names it.
		SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Ledgers"));
		assertTrue(e.getMessage().contains("The table Ledgers does not exist"), e.getMessage());
	}

	@Test
	void preparedParameters() throws Exception {
		BaseConnection conn = connect("");
		PreparedStatement ps = new ExactOnlinePreparedStatement("SELECT Code FROM Accounts WHERE City = ? AND Balance > ?", conn);
		ps.setString(1, "Gent");
		ps.setDouble(2, 100);
		// Of the Gent accounts, only A001 and A004 have a Balance above 100.
		assertEquals(List.of("A001", "A004"), rows(ps.executeQuery()));
		// a bound value stays one literal: the crafted ID selects and deletes nothing, a text is no number
		String crafted = "0f0c6b3e-1b2a-4a49-9a61-000000000004' or ID ne guid'0f0c6b3e-1b2a-4a49-9a61-000000000004";
		PreparedStatement byId = new ExactOnlinePreparedStatement("SELECT Code FROM Accounts WHERE ID = ?", conn);
		// The whole crafted text is used as one ID literal, so no row has that ID.
		byId.setString(1, crafted);
		assertEquals(List.of(), rows(byId.executeQuery()));
		PreparedStatement delete = new ExactOnlinePreparedStatement("DELETE FROM Accounts WHERE ID = ?", conn);
		delete.setString(1, crafted);
		// The delete with the crafted ID matches nothing and reports 0.
		assertEquals(0, delete.executeUpdate());
		byId.setString(1, "0f0c6b3e-1b2a-4a49-9a61-000000000004");
		// The real ID still finds A004, so the crafted delete removed nothing.
		assertEquals(List.of("A004"), rows(byId.executeQuery()));
		PreparedStatement byBalance = new ExactOnlinePreparedStatement("SELECT Code FROM Accounts WHERE Balance = ?", conn);
		byBalance.setString(1, "47 or Balance ne 47");
		// A text that is not a number, bound against the double column Balance, fails instead of
		// being sent.
		assertThrows(SQLException.class, () -> byBalance.executeQuery());
		// = NULL is true for no row (the stand-in would give A007 for eq null)
		byBalance.setNull(1, Types.DOUBLE);
		// Binding NULL with = gives no rows at all.
		assertEquals(List.of(), rows(byBalance.executeQuery()));
	}

	@Test
	void metadataTables() throws Exception {
		Statement st = new ExactOnlineStatement(connect(""));
		// sys_tables lists Accounts with type TABLE, and sys_views holds Divisions.
		assertTrue(rows(st.executeQuery("SELECT TableName, Type FROM sys_tables")).contains("Accounts,TABLE"));
		assertTrue(rows(st.executeQuery("SELECT TableName FROM sys_views WHERE TableName = 'Divisions'")).contains("Divisions"));
		// Columns come in declared order; only ID is the key, and each column has its system type.
		assertEquals(List.of("ID,true,string", "Code,false,string", "Name,false,string", "City,false,string", "Country,false,string", "Balance,false,double", "Blocked,false,bool", "Created,false,datetime"),
				rows(st.executeQuery("SELECT ColumnName, IsKey, SystemDataType FROM sys_tablecolumns WHERE TableName = 'Accounts'")));
	}

	@Test
	void insertUpdateDeleteAndTheirRefusals() throws Exception {
		BaseConnection conn = connect("");
		Statement st = new ExactOnlineStatement(conn);
		// the stand-in refuses a boolean spelled other than true/false, in the entity body and in $filter
		assertEquals(1, st.executeUpdate("INSERT INTO Accounts (Code, Name, City, Blocked) VALUES ('A900', 'Nieuw', 'Brugge', true)"));
		// Filtering on Blocked = true finds the new row only if the inserted true was stored as a
		// boolean.
		ResultSet rs = st.executeQuery("SELECT ID, Name FROM Accounts WHERE Code = 'A900' AND Blocked = true");
		assertTrue(rs.next());
		// The ID is assigned by the service and read back to address the row.
		String id = rs.getString(1);
		assertEquals("Nieuw", rs.getString(2));
		PreparedStatement update = new ExactOnlinePreparedStatement("UPDATE Accounts SET Name = ? WHERE ID = ?", conn);
		update.setString(1, "Hernoemd");
		update.setString(2, id);
		// The update by ID reports one row changed, and the read confirms the new name.
		assertEquals(1, update.executeUpdate());
		PreparedStatement read = new ExactOnlinePreparedStatement("SELECT Name FROM Accounts WHERE ID = ?", conn);
		read.setString(1, id);
		assertEquals(List.of("Hernoemd"), rows(read.executeQuery()));
		PreparedStatement delete = new ExactOnlinePreparedStatement("DELETE FROM Accounts WHERE ID = ?", conn);
		delete.setString(1, id);
		assertEquals(1, delete.executeUpdate());
		// After the delete, the same ID reads nothing.
		assertEquals(List.of(), rows(read.executeQuery()));

		SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("UPDATE Accounts SET Name = 'X' WHERE Code = 'A001'"));
		// An UPDATE that selects by Code instead of ID fails, and its message carries 405.
		assertTrue(e.getMessage().contains("405"), e.getMessage());
		Statement readOnly = new ExactOnlineStatement(connect(";Readonly=true"));
		e = assertThrows(SQLException.class, () -> readOnly.executeUpdate("DELETE FROM Accounts WHERE ID = '0f0c6b3e-1b2a-4a49-9a61-000000000001'"));
		// With Readonly=true the delete is refused, and the message says read-only.
		assertTrue(e.getMessage().contains("read-only"), e.getMessage());
	}
}
