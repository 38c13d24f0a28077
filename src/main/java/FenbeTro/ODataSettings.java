package FenbeTro;

/** The OData version and answer format an operation uses, and the connection's settings. */
public class ODataSettings {
	private String version = "2";
	private String format = "xml";

	public void setODataVersion(String version) { this.version = version; }
	public String getODataVersion() { return version; }
	public void setFormat(String format) { this.format = format; }
	public String getFormat() { return format; }

	/** A setting of the connection (the Other property), or null. */
	public String getValue(String name) {
		return Settings.get(name);
	}
}
