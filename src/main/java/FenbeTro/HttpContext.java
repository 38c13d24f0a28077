package FenbeTro;

/** The HTTP request a script runs for, and its session. */
interface HttpContext {
	HttpRequestData getRequest();

	/** The request's session, or null when it has none. */
	Resource getSession();
}
