package FenbeTro;

/** Something holding named string attributes, such as an HTTP session. */
interface Resource {
	String getAttribute(String name);

	String[] getAttributeNames();

	void setAttribute(String name, String value);
}
