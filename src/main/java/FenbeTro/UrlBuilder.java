package FenbeTro;

/** Builds an entity set's address: {service root}{endpoint without its first "/"}{name}. */
public class UrlBuilder {
	public static String build(String endpoint, Request request, String name, Record props) {
		return props.getFirst("serviceroot") + endpoint.substring(1) + name;
	}
}
