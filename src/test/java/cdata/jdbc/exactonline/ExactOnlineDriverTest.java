/*
 * Tests ExactOnlineDriver: the URL prefixes connect accepts and how it merges Properties with URL
 * values, the forty entries of getPropertyInfo, getRTK without a licence, and a log file governed
 * by Verbosity.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** connect, getPropertyInfo, getRTK and the log file. */
class ExactOnlineDriverTest {
	@Test
	void connectsByBothPrefixesWithPropertiesAndUrlValues() throws Exception {
		Properties props = new Properties();
		// The key is written with a space, "Read only", and is still expected to set Readonly.
		props.setProperty("Read only", "true");
		assertTrue(DriverManager.getConnection("jdbc:exactonline:Region=Belgium", props).isReadOnly());
		// Here the URL says false while Properties say true, and the result is false: URL values
		// win over Properties.
		Connection c = DriverManager.getConnection("jdbc:cdata:exactonline:Readonly=false", props);
		assertInstanceOf(ExactOnlineConnection.class, c);
		assertFalse(c.isReadOnly());
		// A URL with another prefix gives null, as java.sql.Driver.connect must for a URL it does
		// not handle.
		assertNull(new ExactOnlineDriver().connect("jdbc:other:Region=Belgium", props));
		// The quote after Other= is never closed, and such a URL must fail to parse.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:exactonline:Other='CloudUrl=x"));
	}

	@Test
	void propertyInfoListsTheFortyPropertiesWithUrlValues() throws Exception {
		// Null Properties are allowed. Region is marked required and takes its value from the URL,
		// and Timeout shows 60 when nothing sets it.
		DriverPropertyInfo[] infos = new ExactOnlineDriver().getPropertyInfo("jdbc:exactonline:Region=Belgium", null);
		assertEquals(40, infos.length);
		DriverPropertyInfo region = Arrays.stream(infos).filter(i -> i.name.equals("Region")).findFirst().get();
		assertEquals("Belgium", region.value);
		assertTrue(region.required);
		assertEquals("60", Arrays.stream(infos).filter(i -> i.name.equals("Timeout")).findFirst().get().value);
		// the prefix in any case, and Properties keys as connect reads them
		Properties props = new Properties();
		props.setProperty("Proxy Server", "proxy.local");
		// An upper case prefix is still accepted, and the Properties key Proxy Server lands on
		// ProxyServer.
		infos = new ExactOnlineDriver().getPropertyInfo("JDBC:EXACTONLINE:Region=Germany", props);
		assertEquals("Germany", Arrays.stream(infos).filter(i -> i.name.equals("Region")).findFirst().get().value);
		assertEquals("proxy.local", Arrays.stream(infos).filter(i -> i.name.equals("ProxyServer")).findFirst().get().value);
	}

	@Test
	void getRtkGivesNothingWithoutALicence() {
		assertEquals("", ExactOnlineDriver.getRTK());
	}

	@Test
	void logfileGetsTheLinesUpToVerbosity(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("driver.log");
		// Verbosity=0 leaves no file at all. With 1, the file gets the setup line, where Region
		// shows United States because the URL sets none.
		DriverManager.getConnection("jdbc:exactonline:Logfile=" + log + ";Verbosity=0");
		assertFalse(Files.exists(log));
		DriverManager.getConnection("jdbc:exactonline:Logfile=" + log + ";Verbosity=1");
		assertTrue(Files.readString(log).contains("connection setup complete: Region=United States"));
	}
}
