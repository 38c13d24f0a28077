/*
 * Exercises the OAuth procedures, the logistics procedures, the InitiateOAuth modes and
 * testConnection against ExactOnlineStandIn. A server replaces its single valid bearer token each
 * time it issues a token, and it honours each code and refresh token only once, so connect starts
 * a fresh server for each connection. query runs a call through ExactOnlineCallableStatement with
 * positional parameters and leaves the result on its first row.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import FenbeTro.BaseConnection;
import stubs.ExactOnlineStandIn;

/** The OAuth and logistics procedures, InitiateOAuth and testConnection against the Exact Online stand-in. */
class OAuthTest {
	@TempDir
	File dir;

	/** A connection to a new stand-in (each test gets its own: token answers replace the valid bearer token). */
	private static ExactOnlineConnection connect(String props) throws Exception {
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		// The client id and secret equal the ones ExactOnlineStandIn accepts. CloudUrl sits inside
		// a quoted Other value, and the caller's props come last.
		return (ExactOnlineConnection) DriverManager.getConnection("jdbc:exactonline:Division=1;OAuthClientId=standin-client;OAuthClientSecret=standin-secret;"
				+ "Other='CloudUrl=http://127.0.0.1:" + port + "';" + props);
	}

	private static ResultSet query(BaseConnection c, String sql, Object... params) throws SQLException {
		CallableStatement st = new ExactOnlineCallableStatement(sql, c);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		ResultSet rs = st.executeQuery();
		assertTrue(rs.next());
		return rs;
	}

	@Test
	void authorizationUrlThenAccessTokenFromItsCode() throws Exception {
		ExactOnlineConnection c = connect("InitiateOAuth=OFF;OAuthCallbackURL=http://localhost:33333/cb");
		String url = query(c, "EXEC GetOAuthAuthorizationUrl CallbackUrl = ?", "http://localhost:33333/cb").getString("Url");
		assertTrue(url.contains("/api/oauth2/auth?client_id=standin-client&redirect_uri=http%3A%2F%2Flocalhost%3A33333%2Fcb&response_type=code"), url);
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so getHeaderField reads the 302 reply itself, and its
		// Location carries the code after code=.
		http.setInstanceFollowRedirects(false);
		String code = http.getHeaderField("Location").replaceFirst(".*code=", "");
		CallableStatement call = new ExactOnlineCallableStatement("{call GetOAuthAccessToken(?, ?)}", c);
		ParameterMetaData meta = call.getParameterMetaData();
		// The procedure declares six parameters even though the call text binds only two; the
		// fifth is an OUT parameter.
		assertEquals(6, meta.getParameterCount());
		assertEquals(ParameterMetaData.parameterModeOut, meta.getParameterMode(5));
		call.setString(1, "WEB");
		call.setString(2, code);
		ResultSet rs = call.executeQuery();
		assertTrue(rs.next());
		assertTrue(rs.getString("OAuthAccessToken").startsWith("at-"));
		assertTrue(rs.getString("OAuthRefreshToken").startsWith("rt-"));
		// ExpiresIn repeats expires_in from the token reply, which ExactOnlineStandIn sends as
		// 600.
		assertEquals("600", rs.getString("ExpiresIn"));
		// a code is good once
		SQLException e = assertThrows(SQLException.class, () -> call.executeQuery());
		assertTrue(e.getMessage().contains("400"), e.getMessage());
	}

	@Test
	void refreshTokenIsUsedUpByRefreshOAuthAccessToken() throws Exception {
		ExactOnlineConnection c = connect("InitiateOAuth=OFF");
		assertTrue(query(c, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = ?", "standin-refresh").getString("OAuthAccessToken").startsWith("at-"));
		// standin-refresh is the one refresh token ExactOnlineStandIn honours at start, and it is
		// removed once used, so the second call fails with the invalid_grant description.
		SQLException e = assertThrows(SQLException.class, () -> query(c, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = ?", "standin-refresh"));
		assertTrue(e.getMessage().contains("Unknown code or refresh token"), e.getMessage());
	}

	@Test
	void stockPositionAndSalesItemPrice() throws Exception {
		ExactOnlineConnection c = connect("InitiateOAuth=OFF;OAuthAccessToken=standin-token");
		ResultSet rs = query(c, "{call GetStockPosition(?)}", "9a8b7c6d-0000-4000-8000-000000000001");
		assertEquals("120,48,30", rs.getString("InStock") + "," + rs.getString("PlanningIn") + "," + rs.getString("PlanningOut"));
		rs = query(c, "EXEC GetSalesItemPrice ItemId = ?, CurrencyCode = 'EUR', UnitCode = 'pc', Quantity = 2, AccountId = ?, Date = '2026-12-01'",
				"9a8b7c6d-0000-4000-8000-000000000001", "0f0c6b3e-1b2a-4a49-9a61-000000000001");
		// 2.4 is the item's Price excluding VAT. Including VAT it is 2.4 × 1.21 = 2.904, rounded
		// half up to two places: 2.90. Quantity 2 does not change the unit price.
		assertEquals("BEER01 2.4 2.90", rs.getString("ItemCode") + " " + rs.getString("PriceExcludingVAT") + " " + rs.getString("PriceIncludingVAT"));
		SQLException e = assertThrows(SQLException.class, () -> query(c, "EXEC GetSalesItemPrice ItemId = ?", "9a8b7c6d-0000-4000-8000-000000000001"));
		// The server's own reply for missing parameters does not contain "required", so this
		// refusal comes from the driver's check of the procedure's parameters.
		assertTrue(e.getMessage().contains("required"), e.getMessage());
	}

	@Test
	void initiateOAuthRefreshesAndKeepsTokens() throws Exception {
		// The folder sub does not exist yet, and the settings file is still expected to appear in
		// it.
		File kept = new File(dir, "sub/OAuthSettings.txt");
		ExactOnlineConnection c = connect("InitiateOAuth=REFRESH;OAuthRefreshToken=standin-refresh;OAuthSettingsLocation=" + kept);
		// REFRESH spends the refresh token while connecting and stores the new access token, and
		// the next query succeeds with that token.
		assertTrue(Files.readString(kept.toPath()).contains("OAuthAccessToken=at-"));
		assertTrue(new ExactOnlineStatement(c).executeQuery("SELECT Name FROM Accounts WHERE Code = 'A005'").next());
		// an expired token: OFF gives the service's 401, GETANDREFRESH refreshes and keeps the new token
		File other = new File(dir, "other.txt");
		String props = "OAuthAccessToken=expired;OAuthRefreshToken=standin-refresh;OAuthSettingsLocation=" + other + ";InitiateOAuth=";
		// Every connect call starts its own server, so each server still honours standin-refresh.
		// "expired" is not that server's token, so requests get 401.
		SQLException e = assertThrows(SQLException.class, () -> new ExactOnlineStatement(connect(props + "OFF")).executeQuery("SELECT Name FROM Accounts"));
		assertTrue(e.getMessage().contains("401"), e.getMessage());
		// GETANDREFRESH responds to the 401 by refreshing, and the query still returns its row.
		// The new rt- refresh token is written to the settings file.
		ResultSet rs = new ExactOnlineStatement(connect(props + "GETANDREFRESH")).executeQuery("SELECT Name FROM Accounts WHERE Code = 'A005'");
		assertTrue(rs.next());
		assertEquals("Drukkerij Oost", rs.getString(1));
		assertTrue(Files.readString(other.toPath()).contains("OAuthRefreshToken=rt-"));
	}

	@Test
	void everyExpiredTokenIsRefreshed() throws Exception {
		int port = ExactOnlineStandIn.start(0, "stubs/exactonline-data.txt");
		String url = "jdbc:exactonline:Division=1;OAuthClientId=standin-client;OAuthClientSecret=standin-secret;OAuthCallbackURL=http://localhost/cb;"
				+ "Other='CloudUrl=http://127.0.0.1:" + port + "';InitiateOAuth=";
		// The first query gets 401 for expired, refreshes with standin-refresh, and from then on
		// holds its own new access and refresh tokens.
		BaseConnection c = (BaseConnection) DriverManager.getConnection(url + "GETANDREFRESH;OAuthAccessToken=expired;OAuthRefreshToken=standin-refresh;OAuthSettingsLocation=" + new File(dir, "t.txt"));
		assertTrue(new ExactOnlineStatement(c).executeQuery("SELECT Name FROM Accounts").next());
		// another client gets a token, which replaces the one the connection's refresh gave: a second 401
		BaseConnection other = (BaseConnection) DriverManager.getConnection(url + "OFF");
		HttpURLConnection http = (HttpURLConnection) new URL(query(other, "EXEC GetOAuthAuthorizationUrl CallbackUrl = ?", "http://localhost/cb").getString("Url")).openConnection();
		http.setInstanceFollowRedirects(false);
		// The second connection's code exchange makes the server issue a new access token, so the
		// token c holds is no longer valid.
		query(other, "EXEC GetOAuthAccessToken Authmode = 'WEB', Verifier = ?", http.getHeaderField("Location").replaceFirst(".*code=", ""));
		// c gets another 401 and must refresh again, this time with the refresh token from its
		// first refresh, since standin-refresh is already spent.
		assertTrue(new ExactOnlineStatement(c).executeQuery("SELECT Name FROM Accounts").next());
	}

	@Test
	void testConnectionAsksTheService() throws Exception {
		connect("InitiateOAuth=OFF;OAuthAccessToken=standin-token").testConnection();
		// This URL gives no refresh token and the settings file does not exist yet, so the 401 for
		// the wrong token is expected to reach the caller.
		Exception e = assertThrows(Exception.class, () -> connect("InitiateOAuth=GETANDREFRESH;OAuthAccessToken=wrong;OAuthSettingsLocation=" + new File(dir, "t.txt")).testConnection());
		assertTrue(e.getMessage().contains("401"), e.getMessage());
	}
}
