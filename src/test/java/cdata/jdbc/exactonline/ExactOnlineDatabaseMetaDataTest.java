/*
 * Queries ExactOnlineDatabaseMetaData and the sys_tablecolumns system table over connections to
 * ExactOnlineStandIn servers on free ports. The first test uses stubs/exactonline-data.txt; the
 * second writes a small data file of its own, so the column names it checks are fixed by the test
 * itself.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import FenbeTro.BaseConnection;
import stubs.ExactOnlineStandIn;

/** DatabaseMetaData from the system tables, against the stand-in, behind the licence. */
class ExactOnlineDatabaseMetaDataTest {
	@Test
	void tablesColumnsKeysAndProcedureColumns() throws Exception {
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		BaseConnection c = (BaseConnection) DriverManager.getConnection("jdbc:exactonline:Region=Belgium;Division=1;InitiateOAuth=OFF;"
				+ "OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + port + "'");
		DatabaseMetaData md = new ExactOnlineDatabaseMetaData(c);
		// Exact% is a LIKE pattern that matches the schema ExactOnline; column 4 of a getTables
		// row is TABLE_TYPE.
		ResultSet rs = md.getTables(null, "Exact%", "Accounts", new String[] { "TABLE" });
		assertTrue(rs.next());
		assertEquals("ExactOnline.Accounts TABLE", rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME") + " " + rs.getString(4));
		// The underscore matches exactly one character, so Cod_ finds Code, which is expected as
		// the second column and nullable.
		rs = md.getColumns(null, null, "Accounts", "Cod_");
		assertTrue(rs.next());
		assertEquals("Code 2 YES", rs.getString("COLUMN_NAME") + " " + rs.getInt("ORDINAL_POSITION") + " " + rs.getString("IS_NULLABLE"));
		// The key comes from the Key element of the $metadata that ExactOnlineStandIn builds from
		// the first property of each set.
		rs = md.getPrimaryKeys(null, null, "Accounts");
		assertTrue(rs.next());
		assertEquals("ID", rs.getString("COLUMN_NAME"));
		// The first column is the IN parameter. The second, InStock, is one of the values the
		// StockPosition reply carries, and it is reported as a result column.
		rs = md.getProcedureColumns(null, null, "GetStockPosition", "%");
		rs.next();
		assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
		rs.next();
		assertEquals("InStock " + DatabaseMetaData.procedureColumnResult, rs.getString("COLUMN_NAME") + " " + rs.getInt("COLUMN_TYPE"));
	}

	@Test
	void columnNamesStayUniqueAndPseudoColumnsAreMarked(@TempDir Path dir) throws Exception {
		// Memo and MEMO differ only in case; Addresses has no Edm-typed property
		Path data = Files.writeString(dir.resolve("data.txt"), "division 1\ntoken standin-token\npagesize 3\n"
				+ "set crm BankAccounts BankAccount ID:Edm.Guid Memo:Edm.String MEMO:Edm.String\nset crm Addresses Address Target:Exact.Ref\n");
		// The token line must equal OAuthAccessToken in the URL below, since ExactOnlineStandIn
		// answers any other bearer token with 401.
		int port = ExactOnlineStandIn.start(0, data.toString());
		// pseudocolumns=Foo inside Other gives every table a pseudo column Foo, which
		// ispseudocolumn flags as true.
		BaseConnection c = (BaseConnection) DriverManager.getConnection("jdbc:exactonline:Region=Belgium;Division=1;InitiateOAuth=OFF;"
				+ "OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + port + ";pseudocolumns=Foo'");
		PreparedStatement ps = new ExactOnlinePreparedStatement("SELECT ColumnName, ispseudocolumn FROM sys_tablecolumns WHERE TableName = ?", c);
		List<String> rows = new ArrayList<String>();
		for (String table : new String[] { "BankAccounts", "Addresses" }) {
			ps.setString(1, table);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2));
		}
		// Traced: BankAccounts yields ID, then Memo, then MEMO renamed MEMO2 so that names stay
		// distinct without regard to case, then Foo. Addresses yields only Foo, because Target
		// gives no column. That makes five rows in this order.
		assertEquals(List.of("ID false", "Memo false", "MEMO2 false", "Foo true", "Foo true"), rows);
	}
}
