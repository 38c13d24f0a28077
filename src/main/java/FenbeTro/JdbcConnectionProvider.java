package FenbeTro;

/** The Exact Online provider behind a JDBC connection. */
public class JdbcConnectionProvider extends ConnectionProvider {
	public JdbcConnectionProvider(String providerName) {
		super(providerName);
	}

	private boolean oauthInitiated;

	/** Then InitiateOAuth, once (OAuthTokenHandler). */
	@Override
	public synchronized void completeSetup() throws Exception {
		super.completeSetup();
		if (!oauthInitiated) {
			OAuthTokenHandler.initiate(this);
			oauthInitiated = true;
		}
	}
}
