package FenbeTro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gets (grant_type Code, with the verifier) or refreshes (grant_type Refresh) an OAuth token: a form POST to
 * access_token_url; the JSON answer gives oauth:token and param:refresh_token, param:expires_in and the rest.
 * Also InitiateOAuth for a connection: GETANDREFRESH and REFRESH take the tokens kept in OAuthSettingsLocation,
 * REFRESH refreshes at connect, GETANDREFRESH when the service answers 401; new tokens are kept there.
 */
public class OAuthTokenHandler implements ColumnSource {
	public String getInfo() {
		return "<rsb:info desc='Gets an OAuth token.'><input name='access_token_url' required='true'/><input name='grant_type' values='Code,Refresh'/><input name='client_id'/><input name='client_secret'/><input name='verifier'/><input name='refresh_token'/><input name='callback_url'/><output name='oauth:token'/><output name='param:*'/></rsb:info>";
	}

	public void execute(Request request) throws PathException {
		StringBuilder form = new StringBuilder();
		if ("Refresh".equalsIgnoreCase(request.getInput("grant_type"))) {
			if (StringUtil.isNullOrEmpty(request.getInput("refresh_token")))
				throw new ProviderException("OAuth", "No refresh token was given.");
			form.append("grant_type=refresh_token&refresh_token=").append(OAuthFlowHandler.encode(request.getInput("refresh_token")));
		} else {
			if (StringUtil.isNullOrEmpty(request.getInput("verifier")))
				throw new ProviderException("OAuth", "GetOAuthAccessToken needs Authmode=WEB and the Verifier: the code that the service sends to the callback URL after the user opened the URL of GetOAuthAuthorizationUrl.");
			form.append("grant_type=authorization_code&code=").append(OAuthFlowHandler.encode(request.getInput("verifier")));
			form.append("&redirect_uri=").append(OAuthFlowHandler.encode(OAuthFlowHandler.callbackUrl(request)));
		}
		form.append("&client_id=").append(OAuthFlowHandler.encode(request.getInput("client_id")));
		form.append("&client_secret=").append(OAuthFlowHandler.encode(request.getInput("client_secret")));
		JsonObject answer = post(request.getInput("access_token_url"), form.toString());
		request.put("oauth:token", answer.get("access_token").getAsString());
		for (Map.Entry<String, JsonElement> e : answer.entrySet())
			if (!e.getKey().equals("access_token"))
				request.put("param:" + e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		request.finish();
	}

	private static JsonObject post(String url, String form) throws ProviderException {
		int code;
		String text;
		try {
			HttpURLConnection http = (HttpURLConnection) URI.create(url).toURL().openConnection();
			http.setRequestMethod("POST");
			http.setRequestProperty("Accept", "application/json");
			text = new String(BaseHandler.exchange(http, "application/x-www-form-urlencoded", form), StandardCharsets.UTF_8);
			code = http.getResponseCode();
		} catch (Exception e) {
			throw new ProviderException("OAuth", "POST " + url + " failed: " + e);
		}
		JsonObject json = null;
		try {
			JsonElement e = JsonParser.parseString(text);
			json = e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			// not JSON: the text itself is the error
		}
		if (code < 400 && json != null && json.has("access_token"))
			return json;
		String error = json == null ? text : json.has("error_description") ? json.get("error_description").getAsString() : json.has("error") ? json.get("error").getAsString() : text;
		throw new ProviderException("OAuth", "The token endpoint answered " + code + ": " + error.trim());
	}

	/** InitiateOAuth at connect (OFF: the tokens as given). */
	static void initiate(ConnectionProperties c) throws ProviderException {
		String mode = StringUtil.ifEmpty(c.getProperty("InitiateOAuth"), "OFF");
		if (mode.equalsIgnoreCase("OFF"))
			return;
		File file = settingsFile(c);
		if (file != null && file.isFile()) {
			Properties kept = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				kept.load(in);
			} catch (Exception e) {
				throw new ProviderException("OAuth", "Cannot read OAuthSettingsLocation " + file + ": " + e.getMessage());
			}
			// the kept tokens are the newest: a refresh token is used up by its refresh
			for (String name : new String[] { "OAuthAccessToken", "OAuthRefreshToken" })
				if (!StringUtil.isNullOrEmpty(kept.getProperty(name)))
					c.setProperty(name, kept.getProperty(name));
		}
		if (mode.equalsIgnoreCase("REFRESH")) {
			Settings.use(c);
			refresh(c);
		}
	}

	/**
	 * Called by a request that the service answered 401 with the access token used: with GETANDREFRESH and a
	 * refresh token, refreshes the connection's tokens unless another request already did. True when the request should
	 * be sent again; the caller sends it once more at most.
	 */
	static boolean refreshAfter401(Connection c, String used) throws ProviderException {
		if (!"GETANDREFRESH".equalsIgnoreCase(c.getProperty("InitiateOAuth")) || StringUtil.isNullOrEmpty(c.getProperty("OAuthRefreshToken")))
			return false;
		synchronized (c) {
			String now = StringUtil.ifNull(c.getProperty("OAuthAccessToken"), "");
			if (!now.equals(StringUtil.ifNull(used, "")))
				return true;
			refresh(c);
			return true;
		}
	}

	/** Runs RefreshOAuthAccessToken with the connection's refresh token; the new tokens go to the connection and OAuthSettingsLocation. */
	private static void refresh(Connection c) throws ProviderException {
		String refreshToken = c.getProperty("OAuthRefreshToken");
		if (StringUtil.isNullOrEmpty(refreshToken))
			throw new ProviderException("OAuth", "InitiateOAuth=REFRESH needs OAuthRefreshToken or an OAuthSettingsLocation that holds one.");
		Record in = new Record();
		in.setValue("OAuthRefreshToken", refreshToken);
		List<Record> rows = Request.Impl.script("REFRESHOAUTHACCESSTOKEN.RSB", "GET", in, Collections.<String, Object>singletonMap("connection", c));
		if (rows.isEmpty() || StringUtil.isNullOrEmpty(rows.get(0).getFirst("OAuthAccessToken")))
			throw new ProviderException("OAuth", "The refresh gave no access token.");
		Record r = rows.get(0);
		c.setProperty("OAuthAccessToken", r.getFirst("OAuthAccessToken"));
		if (!StringUtil.isNullOrEmpty(r.getFirst("OAuthRefreshToken")))
			c.setProperty("OAuthRefreshToken", r.getFirst("OAuthRefreshToken"));
		c.log("OAuth: the access token was refreshed.", 2);
		File file = settingsFile(c);
		if (file == null)
			return;
		Properties kept = new Properties();
		kept.setProperty("OAuthAccessToken", c.getProperty("OAuthAccessToken"));
		kept.setProperty("OAuthRefreshToken", c.getProperty("OAuthRefreshToken"));
		kept.setProperty("ExpiresIn", StringUtil.ifNull(r.getFirst("ExpiresIn"), ""));
		try {
			if (file.getAbsoluteFile().getParentFile() != null)
				file.getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				kept.store(out, "OAuth tokens");
			}
		} catch (Exception e) {
			throw new ProviderException("OAuth", "Cannot write OAuthSettingsLocation " + file + ": " + e.getMessage());
		}
	}

	/** OAuthSettingsLocation, with %APPDATA% (else the home folder) put in; null when empty. */
	private static File settingsFile(Connection c) {
		String path = c.getProperty("OAuthSettingsLocation");
		if (StringUtil.isNullOrEmpty(path))
			return null;
		path = path.replace("%APPDATA%", StringUtil.ifEmpty(System.getenv("APPDATA"), System.getProperty("user.home")));
		return new File(File.separatorChar == '/' ? path.replace('\\', '/') : path);
	}
}
