package FenbeTro;

/**
 * An error raised while a script, formatter or path is evaluated: a source tag and a message.
 * ProviderException extends it, because methods declared to throw PathException call record methods that throw
 * ProviderException.
 */
public class PathException extends java.sql.SQLException {
	private final String source;
	private final String description;

	public PathException(String message) {
		this(null, message);
	}

	public PathException(String source, String message) {
		super(source == null || source.isEmpty() ? message : "[" + source + "] " + message);
		this.source = source;
		this.description = message;
	}

	public String getSource() {
		return source;
	}

	public String getDescription() {
		return description;
	}
}
