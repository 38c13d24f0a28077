package FenbeTro;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * GetOAuthAuthorizationUrl: the authorize_url with client_id, redirect_uri and response_type=code, given as
 * oauth:url. The user opens it; the service then sends the code (the verifier) to the callback URL.
 */
public class OAuthFlowHandler implements ColumnSource {
	public String getInfo() {
		return "<rsb:info desc='Gets the OAuth authorization URL.'><input name='authorize_url' required='true'/><input name='client_id'/><input name='callback_url'/><output name='oauth:url'/></rsb:info>";
	}

	public void execute(Request request) throws PathException {
		request.put("oauth:url", request.getInput("authorize_url") + "?client_id=" + encode(request.getInput("client_id")) + "&redirect_uri="
				+ encode(callbackUrl(request)) + "&response_type=code");
		request.finish();
	}

	/** The config's callback_url, else the connection's OAuthCallbackURL (the config has none when that is set). */
	static String callbackUrl(Request request) {
		String url = request.getInput("callback_url");
		return StringUtil.isNullOrEmpty(url) ? ((Connection) request.getObject("connection")).getProperty("OAuthCallbackURL") : url;
	}

	static String encode(String s) {
		return URLEncoder.encode(StringUtil.ifNull(s, ""), StandardCharsets.UTF_8);
	}
}
