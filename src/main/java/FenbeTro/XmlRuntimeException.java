package FenbeTro;

/** An unchecked error of XML building. */
public class XmlRuntimeException extends RuntimeException {
	public XmlRuntimeException(String message) {
		super(message);
	}
}
