/*
 * Runs ExactOnlineDriverMain.main with one option at a time and checks the text it prints. It then
 * runs the daemon step through CommandLineTool and expects it to fail without a licence.
 */
package cdata.jdbc.exactonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import FenbeTro.CommandLineTool;
import FenbeTro.LicenseManager;
import FenbeTro.RemotingDaemon;

/** The command line: -version, -build, -nodeid, and the daemon refused without a licence. */
class ExactOnlineDriverMainTest {
	/**
	 * Output goes to the buffer only while main runs. The finally block restores System.out even
	 * if main throws, and autoflush makes each println reach the buffer before it is read.
	 */
	private static String run(String option) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			ExactOnlineDriverMain.main(new String[] { option });
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void printsVersionBuildAndNodeId() throws Exception {
		assertTrue(run("-version").contains("Acme JDBC Driver for Exact Online 2016 (Build: 16.0.6164.0)"));
		assertEquals("6164", run("-build").trim());
		String host = LicenseManager.LIC_GETHOSTNAME();
		// The expected line passes LIC_GETNODEID the same host name that -nodeid prints; trim
		// drops the line end.
		assertEquals("Hostname: " + host + "\tNodeId: " + LicenseManager.LIC_GETNODEID(host), run("-nodeid").trim());
	}

	@Test
	void daemonIsRefusedWithoutALicence() {
		// main's last step; main prints "Error: " and this message, then exits with -1
		Exception e = assertThrows(Exception.class, () -> CommandLineTool.run(new RemotingDaemon(), CommandLineTool.parse(new String[] { "-port", "0" }), "Acme JDBC Driver For Exact Online 2016"));
		assertTrue(e.getMessage().contains("[nodeid: " + LicenseManager.LIC_GETNODEID() + "]"), e.getMessage());
	}
}
