/*
 * Registers a JDBC driver that turns a connection URL plus a Properties set into a configured
 * provider and wraps that provider in a connection object. connect and getPropertyInfo share one
 * path: they strip the URL prefix, copy the caller's Properties with spaces removed from the keys
 * and the keys lower-cased (normalizeKeys), and have MetadataResolver parse the remaining URL text
 * into name/value pairs. connect writes every known setting onto a JdbcConnectionProvider, applies
 * the URL pairs last, and calls completeSetup before building the connection. getPropertyInfo
 * reports the same settings with descriptions, choices and required flags. A static initializer
 * sets the language and registers one driver instance with DriverManager when the class loads.
 */
package cdata.jdbc.exactonline;

import FenbeTro.MetadataResolver;
import FenbeTro.ConnectionProvider;
import FenbeTro.ProviderException;
import FenbeTro.LicenseManager;
import FenbeTro.JdbcConnectionProvider;
import FenbeTro.Localization;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * All fields are static constants, so every instance behaves the same, including the throwaway
 * ones made by getRTK and by the static initializer.
 */
public class ExactOnlineDriver implements Driver {
   
    /**
     * Both prefixes are lower case because every check compares them against url.toLowerCase().
     * Neither prefix begins the other, so the order in which connect and getPropertyInfo test them
     * does not change which branch a given URL takes.
     */
    private static final String cdataUrlPrefix = "jdbc:cdata:exactonline";
    private static final String shortUrlPrefix = "jdbc:exactonline";
    
    /**
     * Returns the key reported by LicenseManager.checkMachineKey for this driver class, or an
     * empty string when that call returns null or throws. The exception is swallowed, so a caller
     * cannot tell a failure from an absent key. connect does not call this method.
     */
    public static String getRTK() {
		String rtk = null;
		
		try {
			// A fresh driver is built only to obtain its Class, which is the same object as
			// ExactOnlineDriver.class. Creating it does not rerun the static initializer, because
			// class initialization happens once. The one-element int array is not read afterwards.
			rtk = LicenseManager.checkMachineKey(13, new ExactOnlineDriver().getClass(), new int[1]);
		}
		catch (Exception ex) { }
		
		// Null is mapped to "" so callers can test with isEmpty or concatenate the result without
		// a null check.
		if (rtk == null)
			return "";
		
		return rtk;
    }
    
    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // Matching is only a case-insensitive prefix test. "JDBC:ExactOnline:Region=Germany" is
        // accepted, and so is any text that merely begins with a prefix, such as
        // "jdbc:exactonlinex". A null URL returns false instead of throwing, which lets connect
        // return null for it.
        return (url != null && (url.toLowerCase().startsWith(cdataUrlPrefix) || url.toLowerCase().startsWith(shortUrlPrefix)));
    }
    
    /**
     * Convenience overload outside the Driver interface. It supplies an empty Properties, so every
     * setting comes from the URL or from the defaults in the two-argument connect.
     */
    public Connection connect(String url) throws SQLException  {
        return connect(url, new Properties());
    }
    
    @Override
    public Connection connect(String url, Properties connProps) throws SQLException  {
    	// Returning null instead of throwing follows the JDBC contract: DriverManager then moves
    	// on to the next registered driver for a URL this driver does not accept.
    	if (!acceptsURL(url))
        	return null;
    	String propString;
    	// The substring starts one character past the prefix, skipping the separator. For
    	// "jdbc:exactonline:Region=Germany" the prefix is 16 characters, so the substring starts
    	// at index 17 and leaves "Region=Germany". A URL exactly equal to a prefix fails the
    	// length test and yields "". The skipped character is not checked, so
    	// "jdbc:exactonline;Region=Germany" gives the same result.
    	if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length())
    		propString = url.substring(cdataUrlPrefix.length() + 1);
    	else if (url.toLowerCase().startsWith(shortUrlPrefix) && url.length() > shortUrlPrefix.length())
    		propString = url.substring(shortUrlPrefix.length() + 1);
    	else
    		propString = "";
        ConnectionProvider provider = null;
        try {
            // A failure to create the provider is rethrown as ProviderException carrying only the
            // message, before any Properties are read.
            provider = new JdbcConnectionProvider("JDBC Provider");
        } catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
        // Normalizing first means a caller may pass "Proxy Server" or "PROXYSERVER" and still be
        // found by the lower-case keys read below. The returned copy replaces only the local
        // reference; the caller's object is left as it was.
        connProps = normalizeKeys(connProps);
		try {
	        // Every known setting is written, each with a fixed fallback when the normalized
	        // Properties lack it, so the provider receives a value for all of them (an empty
	        // string where no default exists). Properties values are set first. URL pairs are
	        // applied afterwards, so for the same property name the URL value is the later
	        // setProperty call.
	        provider.setProperty("AutoCache", connProps.getProperty("autocache", "false").toString());
	        provider.setProperty("CacheConnection", connProps.getProperty("cacheconnection", "").toString());
	        provider.setProperty("CacheDriver", connProps.getProperty("cachedriver", "").toString());
	        provider.setProperty("CacheLocation", connProps.getProperty("cachelocation", "").toString());
	        provider.setProperty("CacheMetadata", connProps.getProperty("cachemetadata", "false").toString());
	        provider.setProperty("Division", connProps.getProperty("division", "").toString());
	        provider.setProperty("FirewallPassword", connProps.getProperty("firewallpassword", "").toString());
	        provider.setProperty("FirewallPort", connProps.getProperty("firewallport", "").toString());
	        provider.setProperty("FirewallServer", connProps.getProperty("firewallserver", "").toString());
	        provider.setProperty("FirewallType", connProps.getProperty("firewalltype", "NONE").toString());
	        provider.setProperty("FirewallUser", connProps.getProperty("firewalluser", "").toString());
	        // "GETANDREFRESH" is used when nothing is given. Values here are passed as text
	        // exactly as supplied; neither this method nor getPropertyInfo checks them against a
	        // list.
	        provider.setProperty("InitiateOAuth", connProps.getProperty("initiateoauth", "GETANDREFRESH").toString());
	        provider.setProperty("Location", connProps.getProperty("location", "").toString());
	        provider.setProperty("Logfile", connProps.getProperty("logfile", "").toString());
	        provider.setProperty("MaxLogFileSize", connProps.getProperty("maxlogfilesize", "").toString());
	        provider.setProperty("OAuthAccessToken", connProps.getProperty("oauthaccesstoken", "").toString());
	        provider.setProperty("OAuthCallbackURL", connProps.getProperty("oauthcallbackurl", "").toString());
	        provider.setProperty("OAuthClientId", connProps.getProperty("oauthclientid", "").toString());
	        provider.setProperty("OAuthClientSecret", connProps.getProperty("oauthclientsecret", "").toString());
	        provider.setProperty("OAuthRefreshToken", connProps.getProperty("oauthrefreshtoken", "").toString());
	        // The default path is passed as a literal string. The %APPDATA% token is not expanded
	        // here, and each doubled backslash in the source is a single backslash at runtime.
	        provider.setProperty("OAuthSettingsLocation", connProps.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\ExactOnline Data Provider\\OAuthSettings.txt").toString());
	        provider.setProperty("Offline", connProps.getProperty("offline", "false").toString());
	        provider.setProperty("Other", connProps.getProperty("other", "").toString());
	        provider.setProperty("ProxyAuthScheme", connProps.getProperty("proxyauthscheme", "BASIC").toString());
	        // Defaults are plain strings written with their own casing, "True" here and "false" or
	        // "true" elsewhere, and they reach the provider exactly as written.
	        provider.setProperty("ProxyAutoDetect", connProps.getProperty("proxyautodetect", "True").toString());
	        provider.setProperty("ProxyPassword", connProps.getProperty("proxypassword", "").toString());
	        provider.setProperty("ProxyPort", connProps.getProperty("proxyport", "80").toString());
	        provider.setProperty("ProxyServer", connProps.getProperty("proxyserver", "").toString());
	        provider.setProperty("ProxySSLType", connProps.getProperty("proxyssltype", "AUTO").toString());
	        provider.setProperty("ProxyUser", connProps.getProperty("proxyuser", "").toString());
	        provider.setProperty("PseudoColumns", connProps.getProperty("pseudocolumns", "").toString());
	        provider.setProperty("QueryCache", connProps.getProperty("querycache", "").toString());
	        provider.setProperty("Readonly", connProps.getProperty("readonly", "false").toString());
	        provider.setProperty("Region", connProps.getProperty("region", "United States").toString());
	        // RTK comes only from the Properties or the URL. connect does not consult getRTK, so
	        // an absent key reaches the provider as "".
	        provider.setProperty("RTK", connProps.getProperty("rtk", "").toString());
	        provider.setProperty("SSLServerCert", connProps.getProperty("sslservercert", "").toString());
	        provider.setProperty("SupportEnhancedSQL", connProps.getProperty("supportenhancedsql", "true").toString());
	        provider.setProperty("Tables", connProps.getProperty("tables", "").toString());
	        provider.setProperty("Timeout", connProps.getProperty("timeout", "60").toString());
	        provider.setProperty("Verbosity", connProps.getProperty("verbosity", "1").toString());

	        // parseConnectionString receives the URL text after the prefix. Hashtable enumeration
	        // order is unspecified. If two URL keys collapse to one name once spaces are removed,
	        // such as "Proxy Server" and "ProxyServer", which value is set last is not defined by
	        // this code.
	        Hashtable<String, String> urlProps = MetadataResolver.parseConnectionString(propString);
			Enumeration<String> ks = urlProps.keys();
			while (ks.hasMoreElements()) {
				String pname = ks.nextElement();
				String pval = urlProps.get(pname).trim();
				// Values are trimmed, but keys only lose their spaces and keep their casing.
				// "Proxy Auth Scheme" with value " BASIC " is set as ProxyAuthScheme=BASIC, and a
				// URL key "region" reaches setProperty as "region", unlike getPropertyInfo, which
				// lower-cases.
				provider.setProperty(pname.replace(" ", ""), pval);
			}
	        // Called once, after the last setProperty, so the setup step sees the full set of
	        // values from both the Properties and the URL.
	        provider.completeSetup();

        	// The connection receives the configured provider, and the original URL, prefix
        	// included, is recorded on it.
        	ExactOnlineConnection conn = new ExactOnlineConnection(provider);
        	conn.setUrl(url);
        	return conn;
		} catch (Exception ex) {
			throw new ProviderException(ex.getMessage());
		}
    }
        
    /** A copy of connProps with space-free lower-case keys, as connect and getPropertyInfo read them. */
    private static Properties normalizeKeys(Properties connProps) {
        // connProps must be non-null here. getPropertyInfo substitutes an empty Properties for
        // null before calling, and the one-argument connect passes a new one.
        Properties normalizedProps = new Properties();
        // The caller's Properties object is only read. The normalized copy is returned in its
        // place, so the caller's keys are left as they were.
        for (Iterator<Object> i = connProps.keySet().iterator(); i.hasNext();) {
            // Iterating keySet and reading with get sees only entries stored directly in
            // connProps. Defaults chained into a Properties object through its constructor are not
            // in keySet and are not copied.
            Object key = i.next();
            Object val = connProps.get(key);
            // Each key is cast to String, so a non-String key throws ClassCastException. Spaces
            // are removed before lower-casing, so "Proxy Server", "ProxyServer" and "PROXYSERVER"
            // all land on "proxyserver". If several are present, the one iterated last wins, and
            // that iteration order is unspecified. Values are copied as the same objects.
            normalizedProps.put(((String)key).replace(" ", "").toLowerCase(), val);
        }
        return normalizedProps;
    }

    @Override
    public int getMajorVersion() {
        // getMajorVersion and getMinorVersion both return 0, so the driver reports version 0.0.
        return 0;
    }
    
    @Override
    public int getMinorVersion() {
        return 0;
    }
    
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties connProps) throws SQLException {
    	// Null is accepted here and replaced with an empty set. Every reported value then falls
    	// back to its default unless the URL supplies it.
    	if (connProps == null) 
    		connProps = new Properties();
    	// Keys are normalized as connect does, so "Proxy Server" and "Region" are seen.
    	connProps = normalizeKeys(connProps);
    	String propString;
    	// The prefix is stripped the same way as in connect, before acceptsURL is checked. For a
    	// URL that acceptsURL rejects, the computed text is simply never parsed.
    	if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length())
    		propString = url.substring(cdataUrlPrefix.length() + 1);
    	else if (url.toLowerCase().startsWith(shortUrlPrefix) && url.length() > shortUrlPrefix.length())
    		propString = url.substring(shortUrlPrefix.length() + 1);
    	else
    		propString = "";
    	Hashtable<String, String> urlProps = new Hashtable<String, String>();
    	// urlProps stays empty when acceptsURL rejects the URL, so the report then draws only on
    	// connProps and the defaults. A parse failure is rethrown as ProviderException with its
    	// message only.
    	if (acceptsURL(url)) {
    		try {
    			urlProps = MetadataResolver.parseConnectionString(propString);
    		} catch (Exception ex) {
    			throw new ProviderException(ex.getMessage());
    		}
    	}
    	// URL entries are staged under their space-free lower-case names, with required false and no
    	// description. A matching fixed property below reuses the staged entry.
    	Properties urlEntries = new Properties();
    	Enumeration<String> ks = urlProps.keys();
    	while (ks.hasMoreElements()) {
    		String pname = ks.nextElement();
    		String pval = urlProps.get(pname).trim();
    		// Staged keys are compared with the fixed names below, which are lower-cased and
    		// contain no spaces, so "Proxy Server=x" in the URL is found under "proxyserver". Each
    		// staged DriverProperty keeps the trimmed URL value and the URL's own spelling of the
    		// name until a fixed block relabels it.
    		urlEntries.put(pname.replace(" ", "").toLowerCase(), new DriverProperty(pname, pval, false, null, null));
    	}
    	// dpis collects one entry per fixed property, in the order the blocks below add them. URL
    	// entries whose key matches no fixed property are never added, so they are absent from the
    	// returned array.
    	ArrayList<DriverProperty> dpis = new ArrayList<DriverProperty>();
    	
		// These locals are shared by every block below. Each block reassigns name, val, desc,
		// choices, req and key before use; a new block must do the same, or it will carry over the
		// previous property's values.
		String name = "";
		String val = "";
		String desc = "";
		String[] choices = null;
		boolean req = false;
		String key = "";
        name = "Division";
        // connProps is read with the space-free lowercase key, as normalized above.
        val = connProps.getProperty("division", "").toString();
        desc = "The Division associated with the Exact Online administration.";
        // "".split(",") yields a one-element array holding the empty string, not an empty array.
        // Properties without a fixed list therefore report choices as {""}.
        choices = "".split(",");
        req = false;
        DriverProperty prop0 = null;
        key = name.toLowerCase();
        // The match decides where the value comes from. A staged URL entry keeps its URL value and
        // only has its name, description, required flag and choices replaced. Otherwise val from
        // connProps, or the default, is used. For example, URL "Division=5" with connProps
        // division "7" reports Division as "5".
        if (urlEntries.containsKey(key)) {
            prop0 = (DriverProperty)urlEntries.get(key);
            prop0.description = desc;
            // Overwriting the name replaces the URL spelling, so "division" or "DIVISION" in the
            // URL is reported under the fixed spelling "Division".
            prop0.name = name;
            prop0.required = req;
            prop0.choices = choices;
    	} else {
    		// A property the URL does not name gets a new entry built from val. connProps
    		// therefore decides the reported value only when the URL is silent on that name.
    		prop0 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop0);
        // Region and OAuthAccessToken are the two properties marked required. The default here
        // matches the one connect falls back to, and the five choices are only reported.
        name = "Region";
        val = connProps.getProperty("region", "United States").toString();
        desc = "The region of the Exact Online server to which you are connecting.";
        choices = "Belgium,Germany,The Netherlands,United Kingdom,United States".split(",");
        req = true;
        DriverProperty prop1 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop1 = (DriverProperty)urlEntries.get(key);
            prop1.description = desc;
            prop1.name = name;
            prop1.required = req;
            prop1.choices = choices;
    	} else {
    		prop1 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop1);
        // Choice lists such as this one are descriptive only. Neither this method nor connect
        // compares a supplied value against them, so an unlisted value is still passed to
        // setProperty unchanged.
        name = "InitiateOAuth";
        val = connProps.getProperty("initiateoauth", "GETANDREFRESH").toString();
        desc = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
        choices = "OFF,GETANDREFRESH,REFRESH".split(",");
        req = false;
        DriverProperty prop2 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop2 = (DriverProperty)urlEntries.get(key);
            prop2.description = desc;
            prop2.name = name;
            prop2.required = req;
            prop2.choices = choices;
    	} else {
    		prop2 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop2);
        name = "OAuthAccessToken";
        val = connProps.getProperty("oauthaccesstoken", "").toString();
        desc = "The access token for connecting using OAuth.";
        choices = "".split(",");
        // required is true while the default is "", so an unset token is reported as a required
        // property with an empty value.
        req = true;
        DriverProperty prop3 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop3 = (DriverProperty)urlEntries.get(key);
            prop3.description = desc;
            prop3.name = name;
            prop3.required = req;
            prop3.choices = choices;
    	} else {
    		prop3 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop3);
        name = "OAuthCallbackURL";
        val = connProps.getProperty("oauthcallbackurl", "").toString();
        desc = "The OAuth callback URL to return to when authenticating. Set this property to the Return URL of the authenticating Exact Online application.";
        choices = "".split(",");
        req = false;
        DriverProperty prop4 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop4 = (DriverProperty)urlEntries.get(key);
            prop4.description = desc;
            prop4.name = name;
            prop4.required = req;
            prop4.choices = choices;
    	} else {
    		prop4 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop4);
        name = "OAuthClientId";
        val = connProps.getProperty("oauthclientid", "").toString();
        desc = "The client Id assigned when you register your application with an OAuth authorization server.";
        choices = "".split(",");
        req = false;
        DriverProperty prop5 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop5 = (DriverProperty)urlEntries.get(key);
            prop5.description = desc;
            prop5.name = name;
            prop5.required = req;
            prop5.choices = choices;
    	} else {
    		prop5 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop5);
        name = "OAuthClientSecret";
        val = connProps.getProperty("oauthclientsecret", "").toString();
        desc = "The client secret assigned when you register your application with an OAuth authorization server.";
        choices = "".split(",");
        req = false;
        DriverProperty prop6 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop6 = (DriverProperty)urlEntries.get(key);
            prop6.description = desc;
            prop6.name = name;
            prop6.required = req;
            prop6.choices = choices;
    	} else {
    		prop6 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop6);
        name = "OAuthRefreshToken";
        val = connProps.getProperty("oauthrefreshtoken", "").toString();
        desc = "The OAuth refresh token for the corresponding OAuth access token.";
        choices = "".split(",");
        req = false;
        DriverProperty prop7 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop7 = (DriverProperty)urlEntries.get(key);
            prop7.description = desc;
            prop7.name = name;
            prop7.required = req;
            prop7.choices = choices;
    	} else {
    		prop7 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop7);
        // This default, like every fallback in this method, is the same string connect uses.
        // Keeping them identical is what makes the report match what connect sends when a key is
        // absent.
        name = "OAuthSettingsLocation";
        val = connProps.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\ExactOnline Data Provider\\OAuthSettings.txt").toString();
        desc = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH.";
        choices = "".split(",");
        req = false;
        DriverProperty prop8 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop8 = (DriverProperty)urlEntries.get(key);
            prop8.description = desc;
            prop8.name = name;
            prop8.required = req;
            prop8.choices = choices;
    	} else {
    		prop8 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop8);
        // The caching settings are reported as raw strings, for example "false", not parsed
        // booleans, matching how connect passes them on.
        name = "AutoCache";
        val = connProps.getProperty("autocache", "false").toString();
        desc = "The AutoCache property controls automatic caching of data.";
        choices = "".split(",");
        req = false;
        DriverProperty prop9 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop9 = (DriverProperty)urlEntries.get(key);
            prop9.description = desc;
            prop9.name = name;
            prop9.required = req;
            prop9.choices = choices;
    	} else {
    		prop9 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop9);
        name = "CacheConnection";
        val = connProps.getProperty("cacheconnection", "").toString();
        desc = "The connection string for the cache database.";
        choices = "".split(",");
        req = false;
        DriverProperty prop10 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop10 = (DriverProperty)urlEntries.get(key);
            prop10.description = desc;
            prop10.name = name;
            prop10.required = req;
            prop10.choices = choices;
    	} else {
    		prop10 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop10);
        name = "CacheDriver";
        val = connProps.getProperty("cachedriver", "").toString();
        desc = "The database driver to be used to cache data.";
        choices = "".split(",");
        req = false;
        DriverProperty prop11 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop11 = (DriverProperty)urlEntries.get(key);
            prop11.description = desc;
            prop11.name = name;
            prop11.required = req;
            prop11.choices = choices;
    	} else {
    		prop11 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop11);
        name = "CacheLocation";
        val = connProps.getProperty("cachelocation", "").toString();
        desc = "Specifies the path to the cache when caching to a file.";
        choices = "".split(",");
        req = false;
        DriverProperty prop12 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop12 = (DriverProperty)urlEntries.get(key);
            prop12.description = desc;
            prop12.name = name;
            prop12.required = req;
            prop12.choices = choices;
    	} else {
    		prop12 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop12);
        name = "CacheMetadata";
        val = connProps.getProperty("cachemetadata", "false").toString();
        desc = "Whether or not to cache the table metadata. The cache will be stored in memory unless CacheConnection or CacheLocation are set.";
        choices = "".split(",");
        req = false;
        DriverProperty prop13 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop13 = (DriverProperty)urlEntries.get(key);
            prop13.description = desc;
            prop13.name = name;
            prop13.required = req;
            prop13.choices = choices;
    	} else {
    		prop13 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop13);
        name = "Offline";
        val = connProps.getProperty("offline", "false").toString();
        desc = "Use offline mode to get the data from the cache instead of the live source.";
        choices = "".split(",");
        req = false;
        DriverProperty prop14 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop14 = (DriverProperty)urlEntries.get(key);
            prop14.description = desc;
            prop14.name = name;
            prop14.required = req;
            prop14.choices = choices;
    	} else {
    		prop14 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop14);
        name = "QueryCache";
        val = connProps.getProperty("querycache", "").toString();
        desc = "The time duration, in seconds, for which the in-memory cached data is reused.";
        choices = "".split(",");
        req = false;
        DriverProperty prop15 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop15 = (DriverProperty)urlEntries.get(key);
            prop15.description = desc;
            prop15.name = name;
            prop15.required = req;
            prop15.choices = choices;
    	} else {
    		prop15 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop15);
        // Secret values such as firewall and proxy passwords are returned in the value field as
        // plain strings, whether they came from the URL or from connProps.
        name = "FirewallPassword";
        val = connProps.getProperty("firewallpassword", "").toString();
        desc = "A password, if authentication is required to connect through a firewall.";
        choices = "".split(",");
        req = false;
        DriverProperty prop16 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop16 = (DriverProperty)urlEntries.get(key);
            prop16.description = desc;
            prop16.name = name;
            prop16.required = req;
            prop16.choices = choices;
    	} else {
    		prop16 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop16);
        name = "FirewallPort";
        val = connProps.getProperty("firewallport", "").toString();
        desc = "The TCP port for the firewall FirewallServer -- see the description of the FirewallServer option for details.";
        choices = "".split(",");
        req = false;
        DriverProperty prop17 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop17 = (DriverProperty)urlEntries.get(key);
            prop17.description = desc;
            prop17.name = name;
            prop17.required = req;
            prop17.choices = choices;
    	} else {
    		prop17 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop17);
        name = "FirewallServer";
        val = connProps.getProperty("firewallserver", "").toString();
        desc = "Specify a firewall name or IP address to authenticate requested connections, if necessary.";
        choices = "".split(",");
        req = false;
        DriverProperty prop18 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop18 = (DriverProperty)urlEntries.get(key);
            prop18.description = desc;
            prop18.name = name;
            prop18.required = req;
            prop18.choices = choices;
    	} else {
    		prop18 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop18);
        // FirewallType offers four choices and falls back to "NONE", the same fallback connect
        // uses.
        name = "FirewallType";
        val = connProps.getProperty("firewalltype", "NONE").toString();
        desc = "The type of firewall to connect through.";
        choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
        req = false;
        DriverProperty prop19 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop19 = (DriverProperty)urlEntries.get(key);
            prop19.description = desc;
            prop19.name = name;
            prop19.required = req;
            prop19.choices = choices;
    	} else {
    		prop19 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop19);
        name = "FirewallUser";
        val = connProps.getProperty("firewalluser", "").toString();
        desc = "The user name to authenticate with the firewall.";
        choices = "".split(",");
        req = false;
        DriverProperty prop20 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop20 = (DriverProperty)urlEntries.get(key);
            prop20.description = desc;
            prop20.name = name;
            prop20.required = req;
            prop20.choices = choices;
    	} else {
    		prop20 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop20);
        name = "Logfile";
        val = connProps.getProperty("logfile", "").toString();
        desc = "A path to the log file.";
        choices = "".split(",");
        req = false;
        DriverProperty prop21 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop21 = (DriverProperty)urlEntries.get(key);
            prop21.description = desc;
            prop21.name = name;
            prop21.required = req;
            prop21.choices = choices;
    	} else {
    		prop21 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop21);
        name = "MaxLogFileSize";
        val = connProps.getProperty("maxlogfilesize", "").toString();
        desc = "A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end.";
        choices = "".split(",");
        req = false;
        DriverProperty prop22 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop22 = (DriverProperty)urlEntries.get(key);
            prop22.description = desc;
            prop22.name = name;
            prop22.required = req;
            prop22.choices = choices;
    	} else {
    		prop22 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop22);
        // The verbosity level is kept as the text "1" by default; no numeric range is enforced
        // here.
        name = "Verbosity";
        val = connProps.getProperty("verbosity", "1").toString();
        desc = "The verbosity level that determines the amount of detail included in the log file.";
        choices = "".split(",");
        req = false;
        DriverProperty prop23 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop23 = (DriverProperty)urlEntries.get(key);
            prop23.description = desc;
            prop23.name = name;
            prop23.required = req;
            prop23.choices = choices;
    	} else {
    		prop23 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop23);
        name = "Other";
        val = connProps.getProperty("other", "").toString();
        desc = "The other parameters necessary to connect to a data source, such as username and password, when applicable.";
        choices = "".split(",");
        req = false;
        DriverProperty prop24 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop24 = (DriverProperty)urlEntries.get(key);
            prop24.description = desc;
            prop24.name = name;
            prop24.required = req;
            prop24.choices = choices;
    	} else {
    		prop24 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop24);
        name = "PseudoColumns";
        val = connProps.getProperty("pseudocolumns", "").toString();
        desc = "Indicates whether or not to include pseudo columns as columns to the table.";
        choices = "".split(",");
        req = false;
        DriverProperty prop25 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop25 = (DriverProperty)urlEntries.get(key);
            prop25.description = desc;
            prop25.name = name;
            prop25.required = req;
            prop25.choices = choices;
    	} else {
    		prop25 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop25);
        name = "Readonly";
        val = connProps.getProperty("readonly", "false").toString();
        desc = "You can use this property to enforce read-only access to Exact Online from the provider.";
        choices = "".split(",");
        req = false;
        DriverProperty prop26 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop26 = (DriverProperty)urlEntries.get(key);
            prop26.description = desc;
            prop26.name = name;
            prop26.required = req;
            prop26.choices = choices;
    	} else {
    		prop26 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop26);
        // The reported RTK value is only what the caller supplied, or empty; getRTK is not
        // consulted.
        name = "RTK";
        val = connProps.getProperty("rtk", "").toString();
        desc = "The runtime key used for licensing.";
        choices = "".split(",");
        req = false;
        DriverProperty prop27 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop27 = (DriverProperty)urlEntries.get(key);
            prop27.description = desc;
            prop27.name = name;
            prop27.required = req;
            prop27.choices = choices;
    	} else {
    		prop27 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop27);
        name = "SSLServerCert";
        val = connProps.getProperty("sslservercert", "").toString();
        desc = "The certificate to be accepted from the server when connecting using TLS/SSL.";
        choices = "".split(",");
        req = false;
        DriverProperty prop28 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop28 = (DriverProperty)urlEntries.get(key);
            prop28.description = desc;
            prop28.name = name;
            prop28.required = req;
            prop28.choices = choices;
    	} else {
    		prop28 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop28);
        name = "SupportEnhancedSQL";
        val = connProps.getProperty("supportenhancedsql", "true").toString();
        desc = "If set to true, the provider will cache the entire table in memory and issue the current query against the memory cache. Allows queries with aggregate functions that are otherwise unsupported. The entire memory cache is discarded after the query is executed, unlike QueryCache.";
        choices = "".split(",");
        req = false;
        DriverProperty prop29 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop29 = (DriverProperty)urlEntries.get(key);
            prop29.description = desc;
            prop29.name = name;
            prop29.required = req;
            prop29.choices = choices;
    	} else {
    		prop29 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop29);
        name = "Timeout";
        val = connProps.getProperty("timeout", "60").toString();
        desc = "The value in seconds until the timeout error is thrown, canceling the operation.";
        choices = "".split(",");
        req = false;
        DriverProperty prop30 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop30 = (DriverProperty)urlEntries.get(key);
            prop30.description = desc;
            prop30.name = name;
            prop30.required = req;
            prop30.choices = choices;
    	} else {
    		prop30 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop30);
        // ProxyAuthScheme offers six choices and falls back to "BASIC", matching connect.
        name = "ProxyAuthScheme";
        val = connProps.getProperty("proxyauthscheme", "BASIC").toString();
        desc = "The proxy server authorization scheme (default: BASIC).";
        choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
        req = false;
        DriverProperty prop31 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop31 = (DriverProperty)urlEntries.get(key);
            prop31.description = desc;
            prop31.name = name;
            prop31.required = req;
            prop31.choices = choices;
    	} else {
    		prop31 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop31);
        name = "ProxyAutoDetect";
        val = connProps.getProperty("proxyautodetect", "True").toString();
        desc = "This indicates whether to use the default system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings.";
        choices = "".split(",");
        req = false;
        DriverProperty prop32 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop32 = (DriverProperty)urlEntries.get(key);
            prop32.description = desc;
            prop32.name = name;
            prop32.required = req;
            prop32.choices = choices;
    	} else {
    		prop32 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop32);
        name = "ProxyPassword";
        val = connProps.getProperty("proxypassword", "").toString();
        desc = "A password, if authenticating with a proxy server.";
        choices = "".split(",");
        req = false;
        DriverProperty prop33 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop33 = (DriverProperty)urlEntries.get(key);
            prop33.description = desc;
            prop33.name = name;
            prop33.required = req;
            prop33.choices = choices;
    	} else {
    		prop33 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop33);
        // The port default "80" is text; no numeric check is made in either method.
        name = "ProxyPort";
        val = connProps.getProperty("proxyport", "80").toString();
        desc = "The TCP port for the proxy ProxyServer (default: 80).";
        choices = "".split(",");
        req = false;
        DriverProperty prop34 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop34 = (DriverProperty)urlEntries.get(key);
            prop34.description = desc;
            prop34.name = name;
            prop34.required = req;
            prop34.choices = choices;
    	} else {
    		prop34 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop34);
        name = "ProxyServer";
        val = connProps.getProperty("proxyserver", "").toString();
        desc = "If a proxy server is given, then the HTTP request is sent to the proxy instead of the specified server.";
        choices = "".split(",");
        req = false;
        DriverProperty prop35 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop35 = (DriverProperty)urlEntries.get(key);
            prop35.description = desc;
            prop35.name = name;
            prop35.required = req;
            prop35.choices = choices;
    	} else {
    		prop35 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop35);
        name = "ProxySSLType";
        val = connProps.getProperty("proxyssltype", "AUTO").toString();
        desc = "The SSL type to use when connecting to the proxy server (default: AUTO).";
        choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
        req = false;
        DriverProperty prop36 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop36 = (DriverProperty)urlEntries.get(key);
            prop36.description = desc;
            prop36.name = name;
            prop36.required = req;
            prop36.choices = choices;
    	} else {
    		prop36 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop36);
        name = "ProxyUser";
        val = connProps.getProperty("proxyuser", "").toString();
        desc = "A user name, if authentication is to be used for the proxy.";
        choices = "".split(",");
        req = false;
        DriverProperty prop37 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop37 = (DriverProperty)urlEntries.get(key);
            prop37.description = desc;
            prop37.name = name;
            prop37.required = req;
            prop37.choices = choices;
    	} else {
    		prop37 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop37);
        name = "Location";
        val = connProps.getProperty("location", "").toString();
        desc = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
        choices = "".split(",");
        req = false;
        DriverProperty prop38 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop38 = (DriverProperty)urlEntries.get(key);
            prop38.description = desc;
            prop38.name = name;
            prop38.required = req;
            prop38.choices = choices;
    	} else {
    		prop38 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop38);
        // Tables is the last block, so the returned array runs from Division first to Tables last
        // in this fixed order.
        name = "Tables";
        val = connProps.getProperty("tables", "").toString();
        desc = "Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC.";
        choices = "".split(",");
        req = false;
        DriverProperty prop39 = null;
        key = name.toLowerCase();
        if (urlEntries.containsKey(key)) {
            prop39 = (DriverProperty)urlEntries.get(key);
            prop39.description = desc;
            prop39.name = name;
            prop39.required = req;
            prop39.choices = choices;
    	} else {
    		prop39 = new DriverProperty(name, val, req, desc, choices);
    	}
        dpis.add(prop39);

		ArrayList<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();
		// Entries are converted in insertion order, so the array order is the order in which the
		// blocks above were written.
		for (int i = 0; i < dpis.size(); i++) {
			DriverProperty property = dpis.get(i);
			String propertyName = property.name;
			// A name equal to "user" or "password" in any case is given a trailing space, so
			// "User" is reported as "User "; other names pass through unchanged.
			if (propertyName.equalsIgnoreCase("user"))
				propertyName = propertyName + " ";
			else if (propertyName.equalsIgnoreCase("password"))
				propertyName = propertyName + " ";
			// Description and choices are passed as the DriverProperty holds them, so reused URL
			// entries carry the fixed metadata set in their block.
			infos.add(createPropertyInfo(propertyName, property.value, property.required, property.description, property.choices));
		}
		// toArray with a zero-length array allocates a DriverPropertyInfo[] of the right size.
		return infos.toArray(new DriverPropertyInfo[0]);
    }

	/**
	 * Mutable holder with public fields, so a staged URL entry can be relabelled in place. It is
	 * an inner class, so instances can only be created from instance methods such as
	 * getPropertyInfo.
	 */
	private class DriverProperty {
		public String name;
		public String value;
		public boolean required;
		public String description;
		public String[] choices;
		/**
		 * References are stored as given; the choices array is shared with the caller, not copied.
		 */
		public DriverProperty(String name_, String value_, boolean required_, String description_, String[] choices_) {
			name = name_;
			value = value_;
			required = required_;
			description = description_;
			choices = choices_;
		}
	}

	private DriverPropertyInfo createPropertyInfo(String name, String defaultVal, boolean required, String desc, String[] choices) {
		// The value starts as null and is set afterwards. A null defaultVal stays null, and
		// toString on a String returns the same text.
		DriverPropertyInfo result = new DriverPropertyInfo(name, null);
		result.value = (defaultVal != null) ? defaultVal.toString() : null;
		result.required = required;
		result.description = desc;
		result.choices = choices;
		return result;
	}
    
    /**
     * Returning false tells callers this driver does not claim JDBC compliance.
     */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }
    
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException  {
        // The exception thrown is the unchecked UnsupportedOperationException, not the declared
        // SQLFeatureNotSupportedException, so a caller catching only the latter will not catch it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    static {
        // Runs once when the class is initialized, for example through Class.forName. The language
        // is set before the driver becomes reachable through DriverManager.
        Localization.setLanguage("en");
        try {
            // Registration failures are swallowed, leaving the class loaded but unregistered.
            // acceptsURL and connect still work when the driver is used directly.
            DriverManager.registerDriver(new ExactOnlineDriver());
        } catch (Exception ex) { }
    }
}
