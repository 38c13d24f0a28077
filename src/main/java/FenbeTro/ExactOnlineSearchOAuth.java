/*
 * Builds an OAuth 2.0 configuration from connection properties and request inputs, then hands it
 * to a handler. configure fills config with region-based token and authorize URLs, the callback
 * URL, client credentials and, for the two token operations, grant settings. It then calls
 * request.execute with an OAuthTokenHandler or an OAuthFlowHandler, passing this object as the
 * ColumnSource. saveTokens copies the tokens, expiry and URL from an oauth record into the request
 * outputs. It writes to the request stored by configure, so configure must have run first.
 */
package FenbeTro;

public class ExactOnlineSearchOAuth extends OperationBase implements ColumnSource, RequestHandler{
	/**
	 * Built-in client id and stored secret pairs, used only when the connection sets neither
	 * OAuthClientId nor OAuthClientSecret. Each secret passes through OperationBase.decryptSecret
	 * before it is stored in config.
	 */
	private static String usClientId = "YOUR_US_CLIENT_ID";
	private static String usClientSecret = "WEU5tyKZZZWUs0MGbHGVFQ==";
	private static String ukClientId = "YOUR_UK_CLIENT_ID";
	private static String ukClientSecret = "q9vkj1WBqQRFb3rt1AVM/x==";
	private static String netherlandsClientId = "YOUR_NETHERLANDS_CLIENT_ID";
	private static String netherlandsClientSecret = "bg09eZz5iUy36Z9WN53KPt==";
	private static String belgiumClientId = "YOUR_BELGIUM_CLIENT_ID";
	private static String belgiumClientSecret = "+aTvGVG69yChL/aFxita+K==";
	private static String germanyClientId = "YOUR_GERMANY_CLIENT_ID";
	private static String germanyClientSecret = "pzUZ/ONq7liAAxDFEsv7pH==";
	private static String extraClientId1 = "YOUR_EXTRA_CLIENT_ID_1";
	private static String extraClientSecret1 = "HZ3wU68PU5d0Nn0vIVscsm==";
	private static String extraClientId2 = "YOUR_EXTRA_CLIENT_ID_2";
	private static String extraClientSecret2 = "NXE+wWN2Ia3lPflL4+zxFD==";
	private static String extraClientId3 = "YOUR_EXTRA_CLIENT_ID_3";
	private static String extraClientSecret3 = "bSmXTbQad7VGF6mDuue9mv==";
	private static String extraClientId4 = "YOUR_EXTRA_CLIENT_ID_4";
	private static String extraClientSecret4 = "f8+C3J3dZjz7F5aeL3P2oL==";
	private static String extraClientId5 = "YOUR_EXTRA_CLIENT_ID_5";
	private static String extraClientSecret5 = "ozuyen5ApHkipxNzj6+hZg==";
	
	@Override
	public void configure(Request request) throws PathException {
		this.request = request;

		EntityRecord config = request.getConfig();
		Connection conn = (Connection) request.getObject("connection");
		
		// An empty Region falls back to United States, which selects both the cloud URL and the
		// built-in credentials below.
		String region = conn.getProperty("Region");
		if (StringUtil.isNullOrEmpty(region)) {
			region = "United States";
		}
		String cloudUrl = OperationBase.getCloudUrl(region);
		config.setValue("access_token_url", cloudUrl + "/api/oauth2/token");
		config.setValue("authorize_url", cloudUrl + "/api/oauth2/auth");
		config.setValue("version", "2.0");
		
		// Defaults to APP when the input is empty; a refresh request overrides the stored value
		// later.
		String authmode = StringUtil.ifEmpty(request.getInput("authmode"), "APP");
		config.setValue("authmode", authmode);
		// The localhost default is written here when the connection sets no OAuthCallbackURL (that
		// one is not copied into config by this method); a CallbackUrl input replaces either.
		if (StringUtil.isNullOrEmpty(conn.getProperty("OAuthCallbackURL"))) {
			config.setValue("callback_url", "http://localhost:12345");
		}
		if (!StringUtil.isNullOrEmpty(request.getInput("CallbackUrl"))) {
			config.setValue("callback_url", request.getInput("CallbackUrl"));
		}
		
		// Built-in credentials apply only when both properties are empty. If just one is set, the
		// else branch copies both, including the empty one. A region outside the five listed
		// leaves client_id and client_secret unset.
		if (StringUtil.isNullOrEmpty(conn.getProperty("OAuthClientId")) && StringUtil.isNullOrEmpty(conn.getProperty("OAuthClientSecret"))) {
            if(region.equals("United States")) {
                config.setValue("client_id", usClientId);
                config.setValue("client_secret", OperationBase.decryptSecret(usClientSecret));
            }
            else if(region.equals("United Kingdom")) {
                config.setValue("client_id", ukClientId);
                config.setValue("client_secret", OperationBase.decryptSecret(ukClientSecret));
            }
            else if(region.equals("The Netherlands")) {
                config.setValue("client_id", netherlandsClientId);
                config.setValue("client_secret", OperationBase.decryptSecret(netherlandsClientSecret));
            }
            else if(region.equals("Belgium")) {
                config.setValue("client_id", belgiumClientId);
                config.setValue("client_secret", OperationBase.decryptSecret(belgiumClientSecret));
            }
            else if(region.equals("Germany")) {
                config.setValue("client_id", germanyClientId);
                config.setValue("client_secret", OperationBase.decryptSecret(germanyClientSecret));
            }
        }
		else {
			config.setValue("client_id", conn.getProperty("OAuthClientId"));
        	config.setValue("client_secret", conn.getProperty("OAuthClientSecret"));
		}
		
		//Get methods that handle OAuth flow
		ColumnSource callback = null;
		String reqName = request.getInput("OperationName");
		if (reqName.equals("GetOAuthAccessToken") || reqName.equals("RefreshOAuthAccessToken")) {
			
			if (reqName.equals("GetOAuthAccessToken")) {
				// Authorization-code grant; the verifier input is added only when authmode equals
				// web, ignoring case.
				config.setValue("grant_type", "Code");
				if (authmode.equalsIgnoreCase("web")) {
					config.setValue("verifier", request.getInput("verifier"));
				}
			} else {
				// A refresh always uses WEB mode and takes the token from the OauthRefreshToken
				// input.
				config.setValue("grant_type", "Refresh");
				config.setValue("refresh_token", request.getInput("OauthRefreshToken"));
				config.setValue("authmode", "WEB");
			}
			
			callback = new OAuthTokenHandler();

		} else {
			// Every other operation name goes through the interactive authorization flow handler.
			callback = new OAuthFlowHandler();

		}
		request.execute(callback, config, this);
		
	}
	
	@Override
    public String getDescription()
    {
         // Builds the rsb:info metadata: a wildcard input and outputs for the entity id and any
         // other values.
         StringBuffer desc = new StringBuffer();
         desc.append("<rsb:info                     "); 
           desc.append("desc='Searches for an entity in QuickBooks given an object type and entity name.'>");
           desc.append("<input name='*'               desc='Inputs may vary for various operations.' />");
           desc.append("<output name='id'             desc='Id of the returned entity.' />");
           desc.append("<output name='*'              desc='Entities may be returned with many values.' />");
         desc.append("</rsb:info>");
         return desc.toString();
    }
	
	@Override
	public void saveTokens(EntityRecord oauth) throws PathException {
		
		// Maps the token, refresh token, expiry and URL into outputs; pushOutput then emits them
		// as one row, so each call yields one row.
		request.setOutput("oauthaccesstoken", oauth.getValue("oauth:token"));
		request.setOutput("oauthrefreshtoken", oauth.getValue("param:refresh_token"));
		request.setOutput("expiresin", oauth.getValue("param:expires_in"));
		request.setOutput("url", oauth.getValue("oauth:url"));
		
		
		request.pushOutput();
	}
	

}
