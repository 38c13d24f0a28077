package FenbeTro;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;

/**
 * One client of the TDS service: answers its pre-login and login, then runs each SQL batch on its own connection of
 * this driver and writes the answer with a RequestExecutor.
 */
class Session implements Runnable {
	private static final int PRELOGIN = 0x12, LOGIN = 0x10, SQL_BATCH = 0x01, ATTENTION = 0x06;

	private final Socket socket;
	private final JdbcServiceFactory service;
	private ResponseWriter writer;
	private BaseConnection connection;
	private int type;

	Session(Socket socket, JdbcServiceFactory service) {
		this.socket = socket;
		this.service = service;
	}

	BaseConnection getConnection() {
		return connection;
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			writer = new ResponseWriter(new BufferedOutputStream(socket.getOutputStream()));
			for (byte[] message = read(in); message != null; message = read(in)) {
				if (type == PRELOGIN)
					preLogin();
				else if (type == LOGIN) {
					if (!login(message))
						break;
				} else if (type == SQL_BATCH && connection != null)
					batch(new String(message, StandardCharsets.UTF_16LE).trim());
				else if (type == ATTENTION)
					done((short) 0x20);
				else
					fail(connection == null ? 18456 : 2, connection == null ? "Log in first." : "Only SQL batches are supported.");
			}
		}
		catch (IOException | RuntimeException e) {
			// the client left or sent what is not TDS: the session ends
		}
		finally {
			try {
				if (connection != null)
					connection.close();
			}
			catch (SQLException e) {
			}
			try {
				socket.close();
			}
			catch (IOException e) {
			}
		}
	}

	/** Reads the packets of one message; null at the end of the stream. */
	private byte[] read(DataInputStream in) throws IOException {
		PacketBuffer message = new PacketBuffer();
		int status = 0;
		while ((status & 1) == 0) {
			byte[] header = new byte[8];
			try {
				in.readFully(header);
			}
			catch (EOFException e) {
				return null;
			}
			type = header[0];
			status = header[1];
			byte[] data = new byte[((header[2] & 0xFF) << 8 | header[3] & 0xFF) - 8];
			in.readFully(data);
			message.writeBytes(data);
		}
		return message.toByteArray();
	}

	/** Answers that this server has no encryption. */
	private void preLogin() throws IOException {
		PacketBuffer out = new PacketBuffer();
		out.writeBytes(new byte[] { 0, 0, 11, 0, 6, 1, 0, 17, 0, 1, (byte) 0xFF, 16, 0, 0, 0, 0, 0, 2 });
		writer.send(4, out.toByteArray(), 1);
	}

	/**
	 * LOGIN7: the requested database must be one of the service's (none means its first); the session then opens
	 * its connection from the service's connection string.
	 */
	private boolean login(byte[] message) throws IOException {
		int packetSize = readInt(message, 8);
		String database = readString(message, 68);
		try {
			if (database.length() == 0)
				database = service.getDatabases().getDatabase(0).getName();
			if (!service.getDatabases().hasDatabase(database)) {
				fail(4060, "Cannot open database \"" + database + "\" requested by the login.");
				return false;
			}
			connection = (BaseConnection) DriverManager.getConnection(service.getUrl());
		}
		catch (Exception e) {
			fail(18456, "Login failed: " + ExceptionUtil.getMessage(e));
			return false;
		}
		if (packetSize >= 512 && packetSize <= 32767)
			writer.setPacketSize(packetSize);
		else
			packetSize = 4096;
		PacketBuffer out = new PacketBuffer();
		TokenWriter.writeEnvironmentChange(out, 0, (short) 0, database, (byte) 1, 0, (short) 0, null, 0);
		TokenWriter.writeCollation(out);
		TokenWriter.writeLoginAck(out, "Remoting JDBC");
		TokenWriter.writeEnvironmentChange(out, 0, (short) 0, String.valueOf(packetSize), (byte) 4, 0, (short) 0, null, 0);
		TokenWriter.writeDoneToken(out, 0, (short) 0, (short) 0, 0);
		writer.send(4, out.toByteArray(), 1);
		return true;
	}

	/**
	 * Runs one batch. The session statements a client sends itself (SET options, SELECT @@MAX_PRECISION,
	 * transaction ends) are answered here, as this driver has no such settings.
	 */
	private void batch(String sql) throws IOException {
		ExecutionContext context = new ExecutionContext(this);
		RequestExecutor executor = new RequestExecutor(this, context);
		String upper = sql.toUpperCase();
		try {
			if (upper.startsWith("SET ") || upper.startsWith("IF @@TRANCOUNT"))
				executor.writeTerminator(writer);
			else if (upper.startsWith("SELECT @@MAX_PRECISION"))
				executor.execute(writer, new Operation(sql, new QueryResult(new String[] { "" },
						new int[][] { { Types.TINYINT, 0 } }, new Object[][] { { 38 } })), null);
			else
				executor.execute(writer, new Operation(sql, null), null);
		}
		catch (ResponseException e) {
			fail(e.getCode(), e.getMessage());
		}
		finally {
			context.close();
		}
	}

	/** Ends the answer with an ERROR token of class 16 and a DONE with the error bit. */
	private void fail(int number, String message) throws IOException {
		PacketBuffer out = new PacketBuffer();
		TokenWriter.writeError(out, number, 16, message);
		TokenWriter.writeDoneToken(out, writer.getPosition(), (short) 2, (short) 0, 0);
		writer.send(4, out.toByteArray(), 1);
	}

	private void done(short status) throws IOException {
		PacketBuffer out = new PacketBuffer();
		TokenWriter.writeDoneToken(out, writer.getPosition(), status, (short) 0, 0);
		writer.send(4, out.toByteArray(), 1);
	}

	private static int readInt(byte[] data, int offset) {
		return data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
				| (data[offset + 3] & 0xFF) << 24;
	}

	/** A string of LOGIN7 given by the offset and length (in characters) at the given position. */
	private static String readString(byte[] data, int position) {
		int offset = data[position] & 0xFF | (data[position + 1] & 0xFF) << 8;
		int length = data[position + 2] & 0xFF | (data[position + 3] & 0xFF) << 8;
		return new String(data, offset, length * 2, StandardCharsets.UTF_16LE);
	}
}
