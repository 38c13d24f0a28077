package FenbeTro;

/** Base of the Exact Online operations that run with a Request and receive sub-operation records through saveTokens. */
public class OperationBase implements ColumnSource, RequestHandler {
	protected Request request;

	/**
	 * The service host of a region. The setting CloudUrl (in Other) replaces it, e.g. to reach a
	 * stand-in on this machine.
	 */
	public static String getCloudUrl(String region) {
		String override = Settings.get("CloudUrl");
		if (!StringUtil.isNullOrEmpty(override))
			return override.endsWith("/") ? override.substring(0, override.length() - 1) : override;
		switch (region == null ? "" : region) {
		case "United Kingdom": return "https://start.exactonline.co.uk";
		case "The Netherlands": return "https://start.exactonline.nl";
		case "Belgium": return "https://start.exactonline.be";
		case "Germany": return "https://start.exactonline.de";
		default: return "https://start.exactonline.com";
		}
	}

	/** The built-in client secrets stay encoded: nothing here decodes them, so they give no secret. */
	public static String decryptSecret(String secret) {
		return "";
	}

	public void configure(Request request) throws PathException {
	}

	public String getDescription() {
		return "<rsb:info desc='An Exact Online operation.'></rsb:info>";
	}

	public void saveTokens(EntityRecord record) throws PathException {
	}

	public void execute(Request request) throws PathException {
		this.request = request;
		configure(request);
	}

	public String getInfo() {
		return getDescription();
	}

	public void onRecord(EntityRecord record) throws PathException {
		saveTokens(record);
	}
}
