package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A stand-in for the licence server, on 127.0.0.1, for tries and tests of -installlicense without the real server.
 * The installer reaches it as an HTTP proxy through the JVM's own settings:
 * java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar target/cdata.jdbc.exactonline.jar -installlicense
 * It refuses every activation request and issues no licence data: its answer is the address for manual activation
 * on the first line, then the reason, which the installer shows as "Error downloading license: ...".
 * Run: java stubs/LicenceServerStandIn.java [PORT]; tests call start(0) and read the port from the server.
 */
public class LicenceServerStandIn {
	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Licence server stand-in (refuses every request) on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws java.io.IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String manual = exchange.getRequestURI().toString().replace("&setup=true", "");
			byte[] body = (manual + "\r\nActivation refused: this licence server stand-in issues no licences.\r\n").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
