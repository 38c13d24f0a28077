package FenbeTro;

/**
 * The network service of a remoting daemon (RemotingDaemonBase.createServiceFactory()).
 * CommandLineTool.run starts it after checkLicenseAndStart() with
 * <code>int port = factory.start(bindAddress, port, connectionString);</code>
 * A null bind address means 127.0.0.1, port 0 a free port; the bound port is returned. start returns once the
 * listener is bound; the listener then runs on a non-daemon thread until stop().
 */
public abstract class ServiceFactory {
	public abstract int start(String bindAddress, int port, String connectionString) throws Exception;

	public abstract void stop();
}
