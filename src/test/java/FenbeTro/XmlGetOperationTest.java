/*
 * Serves a fixed XML feed from the JDK HTTP server for each test and runs XmlGetOperation through
 * Request.Impl, collecting the column metadata rows it pushes. The status element is checked
 * against the success code given in the input record. A second test lists stored profile
 * attributes that match a mask through ProfileListOperation.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class XmlGetOperationTest {
	/**
	 * A new server is started before each test and stopped after it.
	 */
	private HttpServer server;

	@BeforeEach
	void serve() throws Exception {
		// The second entry has a decimal amount and two tag elements, so the two entries differ.
		byte[] xml = ("<feed><status>ok</status><entry id='1'><title>A</title><amount>5</amount></entry>"
				+ "<entry id='2'><title>B</title><amount>7.5</amount><tag>x</tag><tag>y</tag></entry></feed>").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, which is read back from getAddress for the
		// URI.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed", ex -> {
			ex.getResponseHeaders().add("Content-Type", "application/xml");
			ex.sendResponseHeaders(200, xml.length);
			ex.getResponseBody().write(xml);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	/**
	 * Each column row is reduced to its name, type, xPath and value format, separated by spaces.
	 */
	private List<String> columns(String successCode) throws Exception {
		Record in = new Record();
		in.setValue("uri", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
		in.setValue("repeatelement", "/feed/entry");
		in.setValue("TableName", "Entries");
		// The text at /feed/status is compared with the success code, and a mismatch fails the
		// operation.
		in.setValue("resultcodexpath", "/feed/status");
		in.setValue("resultsuccesscode", successCode);
		List<String> rows = new ArrayList<String>();
		new Request.Impl(new HashMap<String, Object>(), null).execute(new XmlGetOperation(), in, r -> rows.add(
				r.getValue("ColumnName") + " " + r.getValue("SystemDataType") + " " + r.getValue("other:xPath") + " " + r.get("other:valueFormat")));
		return rows;
	}

	@Test
	void describesTheColumnsOfTheRepeatedElements() throws Exception {
		// Columns come sorted by name: the id attribute becomes _id int at @id, amount is double
		// because of 7.5, the repeated tag is delimited, and "OK" is accepted for "ok".
		assertEquals(List.of("_id int @id null", "amount double amount null", "tag string tag delimited", "title string title null"), columns("OK"));
		assertThrows(ProviderException.class, () -> columns("done"));
	}

	@Test
	void profileListGivesTheStoredAttributesThatMatchTheMask() throws Exception {
		Record in = new Record();
		in.setValue("mask", "c*");
		in.setValue("source", "set");
		List<String> rows = new ArrayList<String>();
		// The override records each row's name and value before handing it on.
		Request.Impl request = new Request.Impl(new HashMap<String, Object>(), in) {
			@Override
			public void pushOutput() throws ProviderException {
				rows.add(getCurrentRow().getFirst("name") + "=" + getCurrentRow().getFirst("value"));
				super.pushOutput();
			}
		};
		AttributeStore profile = request.getContext().getAttributeStore("_profile");
		profile.setValue("color", "red");
		profile.setValue("cloud", "eu");
		profile.setValue("zone", "1");
		// The mask c* keeps cloud and color but not zone, and cloud is listed before color even
		// though color was set first.
		new ProfileListOperation().execute(request);
		assertEquals(List.of("cloud=eu", "color=red"), rows);
	}
}
