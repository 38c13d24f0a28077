package FenbeTro;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The remoting daemon's service: a TDS (SQL Server protocol) listener whose clients run SQL on connections of this
 * driver made from the daemon's connection string. Its one database is named ExactOnline.
 */
public class JdbcServiceFactory extends ServiceFactory {
	private ServerSocket server;
	private String url;
	private SchemaDatabaseList databases;

	@Override
	public int start(String bindAddress, int port, String connectionString) throws Exception {
		url = connectionString == null ? "jdbc:exactonline:"
				: connectionString.toLowerCase().startsWith("jdbc:") ? connectionString : "jdbc:exactonline:" + connectionString;
		databases = new SchemaDatabaseList("tds", "Remoting JDBC", null);
		databases.addDatabase(new SchemaDatabase("ExactOnline"));
		server = new ServerSocket(port, 50, InetAddress.getByName(bindAddress == null ? "127.0.0.1" : bindAddress));
		new Thread(this::accept, "Remoting JDBC").start();
		return server.getLocalPort();
	}

	@Override
	public void stop() {
		try {
			server.close();
		}
		catch (IOException e) {
		}
	}

	String getUrl() {
		return url;
	}

	SchemaDatabaseList getDatabases() {
		return databases;
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				Thread session = new Thread(new Session(client, this), "Remoting JDBC session");
				session.setDaemon(true);
				session.start();
			}
			catch (IOException e) {
				// the listener was closed by stop()
			}
		}
	}
}
