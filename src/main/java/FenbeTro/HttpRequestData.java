package FenbeTro;

import java.io.IOException;

/** What scripts read from an HTTP request. Lookups give null for a missing name. */
interface HttpRequestData {
	String readBody() throws IOException;

	/** A query string, form, cookie or server value, in that order. */
	String getItem(String name);

	String getFormValue(String name);

	String[] getFormNames();

	String getServerVariable(String name);

	String[] getServerVariableNames();

	boolean isAuthenticated();

	String getApplicationPath();

	String getQueryStringValue(String name);

	String[] getQueryStringNames();

	/** Hands the request over to url on the server. */
	void transfer(String url) throws PathException;
}
