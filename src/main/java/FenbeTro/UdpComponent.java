package FenbeTro;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * A UDP endpoint over an unconnected DatagramSocket, so replies from any port of the remote host
 * reach it. Datagrams are delivered to onDataIn on the caller's thread, inside processEvents and
 * waitForEvents, and only while data is accepted; until then they wait in the socket.
 */
public abstract class UdpComponent
{
	protected final byte[] emptyData = new byte[0];
	protected final Object lock = new Object();

	private DatagramSocket socket;
	private String remoteHost;
	private int localPort, remotePort;
	private volatile boolean acceptData, interrupted;
	private final byte[] packet = new byte[65536];

	protected UdpComponent(Object listener, Object attributes) throws ComponentException
	{
	}

	public abstract void reset();

	/** Reads ("Name") or changes ("Name=Value") a setting; returns the value read, else "". */
	public String config(String setting) throws ComponentException
	{
		return config(new ConfigEntry(setting));
	}

	protected String config(ConfigEntry entry) throws ComponentException
	{
		throw new ComponentException("Unknown setting: " + entry.name);
	}

	public abstract void onDataIn(byte[] datagram, String sourceAddress, int sourcePort);

	public abstract void fireError(int code, String message);

	/** No limit is put on a whole action: each wait is bounded by its caller's own timeout. */
	public void setOperationTimeout(int seconds)
	{
	}

	/** Stores the host as its address text, the form onDataIn receives. */
	public void setRemoteHost(String host) throws ComponentException
	{
		try
		{
			remoteHost = InetAddress.getByName(host).getHostAddress();
		}
		catch (IOException e)
		{
			throw new ComponentException("Unknown host " + host + ": " + ComponentException.describe(e));
		}
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}

	/** 0 lets the system choose a free port when the socket opens. */
	public void setLocalPort(int port)
	{
		localPort = port;
	}

	public void setRemotePort(int port) throws ComponentException
	{
		remotePort = port;
	}

	public void setActive(boolean active) throws ComponentException
	{
		if (socket != null)
			socket.close();
		socket = null;
		try
		{
			if (active)
				socket = new DatagramSocket(localPort);
		}
		catch (IOException e)
		{
			throw new ComponentException("Cannot open socket: " + ComponentException.describe(e));
		}
	}

	public void sendDatagram(byte[] buf, int off, int len) throws ComponentException
	{
		if (socket == null || remoteHost == null)
			throw new ComponentException("Not active or no remote host.");
		try
		{
			socket.send(new DatagramPacket(buf, off, len, InetAddress.getByName(remoteHost), remotePort));
		}
		catch (IOException e)
		{
			throw new ComponentException("Cannot send: " + ComponentException.describe(e));
		}
	}

	public void setAcceptData(boolean accept)
	{
		acceptData = accept;
	}

	/** Delivers the datagrams already waiting, without blocking. */
	public void processEvents() throws ComponentException
	{
		while (receive(1))
		{
		}
	}

	/** Waits up to millis for a datagram and delivers it. Returns at once when data is not accepted. */
	public void waitForEvents(int millis) throws ComponentException
	{
		long deadline = System.currentTimeMillis() + millis;
		long left;
		while ((left = deadline - System.currentTimeMillis()) > 0 && !receive((int) Math.min(left, 100)) && acceptData)
		{
		}
	}

	/** Receives and delivers one datagram; false when none came within millis or none is accepted. */
	private boolean receive(int millis) throws ComponentException
	{
		if (!acceptData || socket == null)
			return false;
		if (interrupted)
			throw new ComponentException("Interrupted.");
		DatagramPacket p = new DatagramPacket(packet, packet.length);
		try
		{
			socket.setSoTimeout(millis);
			socket.receive(p);
		}
		catch (SocketTimeoutException e)
		{
			return false;
		}
		catch (IOException e)
		{
			throw new ComponentException("Cannot receive: " + ComponentException.describe(e));
		}
		onDataIn(Arrays.copyOf(packet, p.getLength()), p.getAddress().getHostAddress(), p.getPort());
		return true;
	}

	/** Clears an earlier interrupt; called when an action starts. */
	public void beginAction()
	{
		interrupted = false;
	}

	/** Makes the running action fail at its next wait. */
	public void interrupt()
	{
		interrupted = true;
	}
}
