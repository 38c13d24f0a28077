package FenbeTro;

/** The HTTP context of the request the current thread handles; an HTTP front end sets it. */
class ContextFactory {
	private static final ThreadLocal<HttpContext> CURRENT = new ThreadLocal<HttpContext>();

	/** The current context, or null outside an HTTP request. */
	static HttpContext current() {
		return CURRENT.get();
	}

	static HttpContext getCurrent() {
		return current();
	}

	static void setCurrent(HttpContext context) {
		CURRENT.set(context);
	}
}
