package FenbeTro;

/** A connection's properties with the setup that runs once after all of them are set. */
public abstract class ConnectionProvider extends ConnectionProperties {
	private final String name;
	private boolean setupComplete;

	protected ConnectionProvider(String name) {
		this.name = name;
	}

	/** Checks the numeric properties and the Other pairs, once; then logs the connection. */
	public synchronized void completeSetup() throws Exception {
		if (setupComplete) {
			return;
		}
		for (String property : new String[] { "Timeout", "Verbosity", "ProxyPort", "FirewallPort", "MaxLogFileSize" }) {
			String value = getProperty(property);
			if (!StringUtil.isBlank(value) && !StringUtils.isNumeric(value.trim())) {
				throw new ProviderException("Setup", "Invalid value for " + property + ": " + value);
			}
		}
		MetadataResolver.parseProperties(StringUtil.ifNull(getProperty("Other"), ""));
		setupComplete = true;
		log(name + ": connection setup complete: Region=" + getProperty("Region") + ", InitiateOAuth=" + getProperty("InitiateOAuth"), 1);
	}
}
