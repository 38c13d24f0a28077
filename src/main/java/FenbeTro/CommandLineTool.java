/*
 * Turns an argument array into a CommandLine and starts a remoting daemon from it. parse matches
 * each argument against the fixed option names and rejects anything else, then run passes the bind
 * address, port and connection string to the daemon's service factory once the licence check has
 * passed.
 */
package FenbeTro;

/**
 * The command line of the driver jar: -nodeid, -build, -version, -installlicense, or the remoting daemon with
 * -port N (1433), -bind ADDRESS (127.0.0.1) and -connection "Name=Value;..." (the driver's connection string).
 */
public class CommandLineTool {
	public static final String NODE_ID = "-nodeid";
	public static final String BUILD = "-build";
	public static final String VERSION = "-version";
	public static final String INSTALL_LICENSE = "-installlicense";
	public static final String PORT = "-port";
	public static final String BIND = "-bind";
	public static final String CONNECTION = "-connection";

	public static CommandLine parse(String[] args) throws Exception {
		CommandLine cmd = new CommandLine();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// Flag options take no value; the empty string only marks them present for hasOption.
			if (arg.equalsIgnoreCase(NODE_ID) || arg.equalsIgnoreCase(BUILD) || arg.equalsIgnoreCase(VERSION) || arg.equalsIgnoreCase(INSTALL_LICENSE)) {
				cmd.put(arg, "");
			} else if (arg.equalsIgnoreCase(PORT) || arg.equalsIgnoreCase(BIND) || arg.equalsIgnoreCase(CONNECTION)) {
				// Value options consume the next argument, so "-port 1500" stores 1500; an option
				// with nothing after it is rejected.
				if (i + 1 >= args.length) {
					throw new IllegalArgumentException("The option " + arg + " needs a value.");
				}
				cmd.put(arg, args[++i]);
			} else {
				throw new IllegalArgumentException("Unknown option: " + arg + ". Options: -version, -build, -nodeid, -installlicense, or -port N -bind ADDRESS -connection \"Name=Value;...\".");
			}
		}
		// Checked after the loop, so when -port repeats, the last value given is the one
		// validated.
		if (cmd.hasOption(PORT) && !StringUtils.isNumeric(cmd.getOption(PORT, ""))) {
			throw new IllegalArgumentException("The option " + PORT + " needs a port number.");
		}
		return cmd;
	}

	/** Checks the daemon's licence, then starts its service and reports where it listens. */
	public static void run(RemotingDaemonBase daemon, CommandLine cmd, String title) throws Exception {
		daemon.serviceName = title;
		daemon.checkLicenseAndStart();
		if (!daemon.licensed) {
			throw LicenseManager.refused(title + " is not licensed on this machine");
		}
		ServiceFactory factory = daemon.createServiceFactory();
		// Without -port the service asks for 1433; the port printed is the one start returns.
		int port = factory.start(cmd.getOption(BIND, null), Integer.parseInt(cmd.getOption(PORT, "1433")), cmd.getOption(CONNECTION, null));
		System.out.println(daemon.getServiceLabel() + " (" + daemon.getDescription() + ") listening on port " + port);
	}
}
