package FenbeTro;

/**
 * The settings of the connection whose SQL runs on this thread: the name=value pairs of its Other property, then
 * its properties. QueryExecutor.run makes its connection current.
 */
public class Settings {
	public static final Settings instance = new Settings();
	private static final ThreadLocal<ConnectionProperties> current = new ThreadLocal<ConnectionProperties>();

	static void use(ConnectionProperties connection) {
		current.set(connection);
	}

	public static String get(String name) {
		ConnectionProperties connection = current.get();
		return connection == null ? null : connection.getSetting(name);
	}

	public static boolean getBoolean(String name, boolean dflt) {
		return StringUtil.toBoolean(get(name), dflt);
	}

	public boolean getBoolean(AttributeKey key, boolean dflt) {
		return getBoolean(key.name(), dflt);
	}

	public boolean isEnabled(AttributeKey key) {
		return getBoolean(key, false);
	}
}
