package FenbeTro;

/** The same address as UrlBuilder builds. */
public class HrefBuilder {
	public static String build(String controller, Request request, String name, Record context) {
		return UrlBuilder.build(controller, request, name, context);
	}
}
