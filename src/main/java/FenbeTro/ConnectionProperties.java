package FenbeTro;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of one connection. Names are matched without regard to case ("RTK" and "rtk" are one property).
 * The name=value pairs of the Other property are the connection's settings (see Settings).
 */
public abstract class ConnectionProperties implements Connection {
	private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private String otherText;
	private Hashtable<String, String> other = new Hashtable<String, String>();

	@Override
	public synchronized String getProperty(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	@Override
	public synchronized void setProperty(String name, Object value) {
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	/** A setting of Other (names without case), else the connection property of that name. */
	public synchronized String getSetting(String name) {
		String text = StringUtil.ifNull(getProperty("Other"), "");
		if (!text.equals(otherText)) {
			try {
				other = MetadataResolver.parseProperties(text);
			} catch (Exception e) {
				// completeSetup refuses a malformed Other; one set later counts as empty
				other = new Hashtable<String, String>();
			}
			otherText = text;
		}
		String value = other.get(name.toLowerCase());
		return value != null ? value : getProperty(name);
	}

	/** Writes the message to Logfile when level is at most Verbosity. */
	@Override
	public void log(String message, int level) {
		if (level <= StringUtils.parseInt(getProperty("Verbosity"), 1)) {
			Logs.forFile(getProperty("Logfile")).write(level, message);
		}
	}

	/** Runs SYS_CONNECT.RSD: asks the service for something small; fails with the service's error. */
	public void testConnection() throws Exception {
		Settings.use(this);
		Request.Impl.script("SYS_CONNECT.RSD", "GET", null, java.util.Collections.<String, Object>singletonMap("connection", this));
	}
}
