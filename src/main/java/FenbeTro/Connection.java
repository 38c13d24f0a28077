package FenbeTro;

/**
 * The connection as the operations and the engine see it: the driver's provider (ConnectionProperties), whose
 * properties are read by name without regard to case.
 */
public interface Connection {
	String getProperty(String name);

	void setProperty(String name, Object value);

	void log(String message, int level);
}
