/*
 * Runs TftpClient against a commons-net TFTP server on loopback. A random file goes up and comes
 * back unchanged, and a missing file gives server error code 124. A local close failure gives 128,
 * and after each failure the client must be idle again. A second test points the client at a
 * socket that never answers and expects timeout code 201 only after about the one-second timeout.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

import org.apache.commons.net.tftp.TFTPServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TftpClient against commons-net's TFTP server on 127.0.0.1. */
class TftpClientTest
{
	/**
	 * A fresh directory for each test serves as both the server's read and write directory.
	 */
	@TempDir
	File dir;

	private static TftpClient client(int port)
	{
		TftpClient client = new TftpClient(null, null);
		client.connect("127.0.0.1");
		client.setServerPort(port); // the server port
		// A timeout of one second keeps the failure cases short.
		client.setTimeoutSeconds(1);
		return client;
	}

	@Test
	void putThenGetGivesTheSameBytes() throws Exception
	{
		int port;
		// Binding port 0 on loopback asks for a free port; the socket is closed at once so the
		// server can bind that number.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			port = probe.getLocalPort();
		}
		// 200 full blocks, so both directions end with an empty block
		byte[] data = new byte[102400];
		// 102400 bytes are 200 blocks of 512, and seed 3 makes the content repeatable.
		new Random(3).nextBytes(data);
		try (TFTPServer server = new TFTPServer(dir, dir, port, InetAddress.getByName("127.0.0.1"),
				TFTPServer.ServerMode.GET_AND_PUT, null, null))
		{
			TftpClient client = client(port);
			client.setRemoteFileName("f.bin");
			client.setInputStream(new ByteArrayInputStream(data));
			client.put();
			File written = new File(dir, "f.bin");
			// The server can still be writing after put returns, so the loop waits up to 50 × 100
			// ms = 5 s for the file to reach full length.
			for (int i = 0; i < 50 && written.length() < data.length; i++)
				Thread.sleep(100);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			client.setOutputStream(out);
			client.get();
			assertArrayEquals(data, out.toByteArray());

			client.setRemoteFileName("missing.bin");
			// The server's file-not-found error, TFTP error code 1, reaches the client as code 124
			// with the server's code in the message.
			ComponentException e = assertThrows(ComponentException.class, client::get);
			assertEquals(124, e.getCode());
			assertTrue(e.getMessage().startsWith("Server error. [1] "), e.getMessage());
			assertTrue(client.isIdle());

			// a local stream that cannot be closed fails the get, and the client is free again
			client.setRemoteFileName("f.bin");
			// The stream's close always throws, so the transfer fails at the end even though the
			// data arrived.
			client.setOutputStream(new ByteArrayOutputStream()
			{
				@Override
				public void close() throws IOException
				{
					throw new IOException("disk full");
				}
			});
			assertEquals(128, assertThrows(ComponentException.class, client::get).getCode());
			assertTrue(client.isIdle());
		}
	}

	@Test
	void lastSendIsWaitedForBeforeTimeout() throws Exception
	{
		// A bound socket that never replies, so every request goes unanswered.
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			TftpClient client = client(silent.getLocalPort());
			// With no retries, the single one-second timeout is the only wait.
			client.setRetries(0);
			client.setRemoteFileName("f.bin");
			client.setOutputStream(new ByteArrayOutputStream());
			long start = System.currentTimeMillis();
			assertEquals(201, assertThrows(ComponentException.class, client::get).getCode());
			// The check allows 100 ms under the one-second timeout, so the client must not give up
			// right after sending.
			assertTrue(System.currentTimeMillis() - start >= 900);
		}
	}
}
