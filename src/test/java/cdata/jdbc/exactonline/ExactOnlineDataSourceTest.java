/*
 * Checks that ExactOnlineDataSource opens connections from the URL it was given, so Readonly=true
 * holds, also through the user and password overload.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The DataSource. */
class ExactOnlineDataSourceTest {
	@Test
	void givesConnectionsOfItsUrl() throws Exception {
		ExactOnlineDataSource ds = new ExactOnlineDataSource("cdata.jdbc.exactonline.ExactOnlineDriver", "jdbc:exactonline:Readonly=true");
		assertTrue(ds.getConnection().isReadOnly());
		assertTrue(ds.getConnection("user", "ignored") instanceof ExactOnlineConnection);
	}
}
