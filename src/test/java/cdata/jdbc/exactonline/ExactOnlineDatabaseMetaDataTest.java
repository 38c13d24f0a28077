package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import FenbeTro.BaseConnection;
import stubs.ExactOnlineStandIn;

/** DatabaseMetaData from the system tables, against the stand-in, behind the licence (job D9). */
class ExactOnlineDatabaseMetaDataTest {
	@Test
	void tablesColumnsKeysAndProcedureColumns() throws Exception {
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		BaseConnection c = (BaseConnection) DriverManager.getConnection("jdbc:exactonline:Region=Belgium;Division=1;InitiateOAuth=OFF;"
				+ "OAuthAccessToken=standin-token;Other='CloudUrl=http://127.0.0.1:" + port + "'");
		DatabaseMetaData md = new ExactOnlineDatabaseMetaData(c);
		ResultSet rs = md.getTables(null, "Exact%", "Accounts", new String[] { "TABLE" });
		assertTrue(rs.next());
		assertEquals("ExactOnline.Accounts TABLE", rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME") + " " + rs.getString(4));
		rs = md.getColumns(null, null, "Accounts", "Cod_");
		assertTrue(rs.next());
		assertEquals("Code 2 YES", rs.getString("COLUMN_NAME") + " " + rs.getInt("ORDINAL_POSITION") + " " + rs.getString("IS_NULLABLE"));
		rs = md.getPrimaryKeys(null, null, "Accounts");
		assertTrue(rs.next());
		assertEquals("ID", rs.getString("COLUMN_NAME"));
		rs = md.getProcedureColumns(null, null, "GetStockPosition", "%");
		rs.next();
		assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
		rs.next();
		assertEquals("InStock " + DatabaseMetaData.procedureColumnResult, rs.getString("COLUMN_NAME") + " " + rs.getInt("COLUMN_TYPE"));
	}
}
