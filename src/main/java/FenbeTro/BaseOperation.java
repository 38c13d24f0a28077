package FenbeTro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Base of the operations that fetch a document over HTTP. getResponseData sends the request its
 * inputs describe and returns the answer's body; the *InputInfo fragments declare those inputs.
 */
public abstract class BaseOperation implements ColumnSource {
	protected static final String baseInputInfo = "<input name=uri desc='The URI of the document.' req='true' />";
	protected static final String requestInputInfo = "<input name=header:* desc='Any headers to add to the request.' />";
	protected static final String connectionInputInfo = "<input name=followredirects desc='Whether redirects are followed.' default='TRUE' values='TRUE, FALSE' />";
	protected static final String proxyInputInfo = "<input name=proxyserver desc='The host of an HTTP proxy.' />"
			+ "<input name=proxyport desc='The port of the HTTP proxy.' default='80' />";
	// HTTPS uses the JVM's own trust store, so there are no SSL inputs.
	protected static final String sslInputInfo = "";
	protected static final String timeoutInputInfo = "<input name=timeout desc='The timeout in seconds; 0 means none.' default='60' />";

	/**
	 * Sends the request: method (MERGE is sent as POST with X-HTTP-Method), data or a file:// URI,
	 * paramname#/paramvalue# (in the query, or as a form when POST or PUT has no data), header:* and
	 * cookie:* inputs, user/password per authscheme or a kerberostoken. An answer of 400 or more is
	 * an error.
	 */
	protected String getResponseData(Request request) throws ProviderException {
		String source = StringUtil.getClassName(this);
		String uri = request.getInput("uri");
		if (StringUtil.isNullOrEmpty(uri)) {
			throw new ProviderException(source, "The uri input is required.");
		}
		String method = StringUtil.defaultIfEmpty(request.getInput("method"), "GET").toUpperCase();
		String data = StringUtil.ifNull(request.getInput("data"), "");
		String contentType = request.getInput("contenttype");
		EntityRecord inputs = request.getInputItem();
		try {
			StringBuilder params = new StringBuilder();
			for (int i = 0; i < inputs.getCount("paramname"); i++) {
				String name = request.getInput("paramname", i);
				if (!StringUtil.isNullOrEmpty(name)) {
					params.append(params.length() > 0 ? "&" : "").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
							.append('=').append(URLEncoder.encode(StringUtil.ifNull(request.getInput("paramvalue", i), ""), StandardCharsets.UTF_8));
				}
			}
			if (data.startsWith("file://")) {
				data = new String(Files.readAllBytes(Paths.get(new URI(data))), StandardCharsets.UTF_8);
			}
			boolean form = params.length() > 0 && data.isEmpty() && (method.equals("POST") || method.equals("PUT"));
			if (form) {
				data = params.toString();
				contentType = StringUtil.defaultIfEmpty(contentType, "application/x-www-form-urlencoded");
			} else if (params.length() > 0) {
				uri += (uri.indexOf('?') < 0 ? "?" : "&") + params;
			}
			Proxy proxy = Proxy.NO_PROXY;
			if (!StringUtil.isNullOrEmpty(request.getInput("proxyserver"))) {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(request.getInput("proxyserver"), StringUtils.parseInt(request.getInput("proxyport"), 80)));
			}
			HttpURLConnection conn = (HttpURLConnection) new URI(uri).toURL().openConnection(proxy);
			int timeout = StringUtils.parseInt(request.getInput("timeout"), 60) * 1000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(StringUtil.toBoolean(request.getInput("followredirects"), true));
			conn.setRequestMethod(method.equals("MERGE") ? "POST" : method);
			if (method.equals("MERGE")) {
				conn.setRequestProperty("X-HTTP-Method", "MERGE");
			}
			StringBuilder cookies = new StringBuilder();
			for (String name : inputs.getRootNames()) {
				String lower = name.toLowerCase();
				if (lower.startsWith("header:")) {
					conn.setRequestProperty(name.substring(7), request.getInput(name));
				} else if (lower.startsWith("cookie:")) {
					cookies.append(cookies.length() > 0 ? "; " : "").append(name.substring(7)).append('=').append(request.getInput(name));
				}
			}
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies.toString());
			}
			authenticate(conn, request);
			if (!data.isEmpty()) {
				if (!StringUtil.isNullOrEmpty(contentType)) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(data.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = conn.getResponseCode();
			if (status >= 400) {
				throw new ProviderException(source, "HTTP " + status + ": " + conn.getResponseMessage());
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString(StandardCharsets.UTF_8);
			}
		} catch (ProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new ProviderException(source, "The request to " + uri + " failed: " + StringUtils.errorMessage(e));
		}
	}

	/** BASIC sends the credentials at once; DIGEST, NTLM and NEGOTIATE answer the server's challenge. */
	private static void authenticate(HttpURLConnection conn, Request request) {
		String token = request.getInput("kerberostoken");
		String user = request.getInput("user");
		String password = StringUtil.ifNull(request.getInput("password"), "");
		String scheme = StringUtil.defaultIfEmpty(request.getInput("authscheme"), "BASIC").toUpperCase();
		if (!StringUtil.isNullOrEmpty(token)) {
			conn.setRequestProperty("Authorization", "Negotiate " + token);
		} else if (StringUtil.isNullOrEmpty(user) || scheme.equals("NONE")) {
			return;
		} else if (scheme.equals("BASIC")) {
			conn.setRequestProperty("Authorization", "Basic " + StringUtils.encodeBytes((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		} else {
			conn.setAuthenticator(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password.toCharArray());
				}
			});
		}
	}
}
