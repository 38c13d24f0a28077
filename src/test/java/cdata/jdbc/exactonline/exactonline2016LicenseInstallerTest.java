/*
 * Runs exactonline2016LicenseInstaller.install with scripted console answers and a StringWriter
 * for the licence. HTTP goes through a LicenceServerStandIn acting as proxy, and the test checks
 * the printed output.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import FenbeTro.LicenseManager;
import stubs.LicenceServerStandIn;

/** -installlicense against the refusing licence server stand-in. */
class exactonline2016LicenseInstallerTest {
	private static String install(String answers, int proxyPort) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		// http.proxyHost and http.proxyPort are the JDK proxy settings for plain HTTP, so the
		// installer's request goes to the local server. The finally block clears them and restores
		// System.out so that later tests are unaffected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		StringWriter licence = new StringWriter();
		try {
			exactonline2016LicenseInstaller installer = new exactonline2016LicenseInstaller();
			installer.setResponseReader(new StringReader(answers));
			installer.setLicenseWriter(licence);
			installer.install();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void trialIsRefusedByTheServerAndABadKeyLocally() throws Exception {
		HttpServer server = LicenceServerStandIn.start(0);
		try {
			int port = server.getAddress().getPort();
			// The answers, one per line, are: name, e-mail, TRIAL as the product key, then an
			// empty line.
			String trial = install("Ann\nann@example.com\nTRIAL\n\n", port);
			assertTrue(trial.contains("Error downloading license: Activation refused"), trial);
			assertTrue(trial.contains("http://lic.acme.example/lic/?prod=DYRBV&nodeid=" + LicenseManager.LIC_GETNODEID() + "&name=Ann"), trial);
			String key = install("Ann\nann@example.com\nABCD-EFGH\n\n", port);
			assertTrue(key.contains("Invalid product key [code: C nodeid: " + LicenseManager.LIC_GETNODEID() + "]"), key);
			// A malformed key fails the local check, with code C, before any download starts.
			assertEquals(-1, key.indexOf("Downloading"));
		} finally {
			server.stop(0);
		}
	}
}
