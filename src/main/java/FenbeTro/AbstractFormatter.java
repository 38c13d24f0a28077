package FenbeTro;

/**
 * Base of the formatters. A formatter describes itself by overriding getInfo or getFormatterInfo;
 * each of the two returns the other.
 */
public abstract class AbstractFormatter implements Formatter {
	public String getInfo() {
		return getFormatterInfo();
	}

	public String getFormatterInfo() {
		return getInfo();
	}

	public abstract String format(String attr, String[] args) throws PathException;
}
