/*
 * Serves script text per product from a static table filled once when the class loads. Product
 * tables are keyed by upper-cased product id, and scripts by upper-cased file name including the
 * extension. forProduct upper-cases the id and returns a new catalog whose lookup table is the
 * same Hashtable object held in the static map. getScript, hasScript and getScriptNames then read
 * only that table, upper-casing names so lookups ignore case. An unknown product yields a catalog
 * with its own empty table rather than null.
 */
package FenbeTro;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A catalog of available RSBScript Procedures for a product
 *
 */
public class ScriptCatalog {
	/**
	 * Maps upper-cased product id to that product's script table. Every catalog returned for the
	 * same product reads this one table object, not a copy.
	 */
	private static Hashtable<String, Hashtable<String, String>> productScripts = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Starts empty so a catalog for an unknown product answers every lookup with null and lists no
	 * names. forProduct replaces it with the shared table when the product is known.
	 */
	private Hashtable<String, String> scripts = new Hashtable<String, String>();
	
	/**
	 * Constructs a new catalog
	 */
	private ScriptCatalog () {}
	
	/**
	 * Gets the script with the given name
	 * 
	 * @param scriptName the name of the script to retrieve
	 * @return the script with the given name or null
	 */
	public String getScript (String scriptName) {
		// Stays null for a null or empty name or a name with no stored script, so callers test for
		// null rather than catch an exception.
		String result = null;
		
		// Validate
		if ((scriptName == null) || (scriptName.length() <= 0)) {
			// A null name or one of length zero returns before the table is touched, so
			// toUpperCase is never called on null.
			return result;
		}
		
		// Stored keys are upper-case, so upper-casing the request makes lookups case-insensitive.
		// For example, "sys_tables.rsd" becomes "SYS_TABLES.RSD" and is found. The extension is
		// part of the key, so "SYS_TABLES" alone returns null.
		String script = scriptName.toUpperCase();
		
		// Find the result
		if (scripts.containsKey(script) == true) {
			// Hashtable cannot store null values, so a key that is present always gives a non-null
			// script here.
			result = scripts.get(script);
		}
		
		// Return the result
		return result;
	}
	
	/**
	 * Checks for the existence of a script with the 
	 * given name
	 * 
	 * @param scriptName the name of the script to find
	 * @return true if script with that name exists
	 */
	public boolean hasScript(String scriptName) {
		// Inherits getScript's rules: null, empty and unknown names give false, and letter case is
		// ignored.
		return (getScript(scriptName) != null);
	}
	
	/**
	 * Returns the names of the available scripts for the 
	 * currently configured connection.
	 * 
	 * @return a string array containing the available script
	 * names
	 */
	public String[] getScriptNames() {
		// Returns keys exactly as stored, which means upper-case with their extensions.
		Enumeration<String> enumString = scripts.keys();
		// Sized from the table's count before enumerating. For a catalog of an unknown product
		// this is a zero-length array, not null.
		String[] result = new String[scripts.size()];
		
		// Populate the result
		int offSet = 0;
		// Names come out in Hashtable enumeration order, which has no defined sort. Callers
		// needing a stable order must sort the array themselves.
		while (enumString.hasMoreElements() == true) {
			// The post-increment stores into the current slot before advancing. Each key fills
			// exactly one of the size() slots.
			result[offSet++] = enumString.nextElement();
		}
		
		// Return the results
		return result;
	}
	
	/**
	 * Returns a catalog for the default product.
	 * @return a catalog corresponding to the product
	 */
	public static ScriptCatalog getDefault() throws ProviderException {
		// Delegates to forProduct with the default product id, which upper-cases to the same key
		// the static block registers.
		return forProduct("ExactOnline");
	}
	
	/**
	 * Returns a catalog for the specified product.
	 * @param product the ID of the product
	 * @return the catalog for the product
	 */
	public static ScriptCatalog forProduct(String product) throws ProviderException {
		// Upper-casing makes the product id case-insensitive, matching how the static block builds
		// its key. A null product throws NullPointerException here.
		String productId = product.toUpperCase();
		// A new catalog is created on every call, but for a known product its table is the shared
		// static one.
		ScriptCatalog catalog = new ScriptCatalog();
		// Unknown ids skip the assignment and leave the catalog with its own empty table.
		if (productScripts.containsKey(productId)) {
			// Assigns the shared table by reference, so no per-call copy of the scripts is made.
			catalog.scripts = productScripts.get(productId);
		}
	
		// Never null, whether or not the product is known.
		return catalog;
	}

	// Initialize the scripts
	static {
		// ExactOnline Scripts
		Hashtable<String, String> exactonlineScripts = new Hashtable<String, String>();
		// The table is registered before it is filled. Because the map holds a reference, the
		// entries added below are visible through productScripts. The key is upper-cased with the
		// same call that forProduct applies to its argument, so the two match.
		productScripts.put("ExactOnline".toUpperCase(), exactonlineScripts); {
		
		// Connection test script. It calls a single test operation and pushes its result.
		exactonlineScripts.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">" + 
	"  </rsb:info>  " + 
	"  <rsb:call op=\"exactonlineadoTestConnection\">" + 
	"    <rsb:push />" + 
	"  </rsb:call>" + 
	"</rsb:script>");
		
		// Data access script. Its inner script blocks select a different operation for each of the
		// methods GET, MERGE, POST and DELETE, and each block pushes the result. The GET block
		// passes _input through the "in" attribute, while the others use "input".
		exactonlineScripts.put("SYS_DATA.RSD", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"  <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data from Dynamics NAV.\">" + 
	"    <attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" />" + 
	"    <input name=\"*\" desc=\"Input varies depending on the table.\" />" + 
	"    <input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\"/>" + 
	"    <input name=\"QueryOptions\" desc=\"\"/>" + 
	"    <input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\"/>" + 
	"    <input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"/>" + 
	"    <input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"/>" + 
	"  </rsb:info>" + 
	"  <rsb:script method=\"GET\">" + 
	"    <rsb:call op=\"exactonlineadoSelect\" in=\"_input\">" + 
	"      <rsb:push/>" + 
	"    </rsb:call>" + 
	"  </rsb:script>" + 
	"  <rsb:script method=\"MERGE\">" + 
	"    <rsb:call op=\"exactonlineadoUpdate\" input=\"_input\">" + 
	"      <rsb:push />" + 
	"    </rsb:call>" + 
	"  </rsb:script>" + 
	"  <rsb:script method=\"POST\">" + 
	"    <rsb:call op=\"exactonlineadoAdd\" input=\"_input\">" + 
	"     <rsb:push />" + 
	"    </rsb:call>" + 
	"  </rsb:script>" + 
	"  <rsb:script method=\"DELETE\">" + 
	"    <rsb:call op=\"exactonlineadoDelete\" input=\"_input\">" + 
	"      <rsb:push />" + 
	"    </rsb:call>  " + 
	"  </rsb:script>" + 
	"</rsb:script>");
		
		// Column listing script. It first copies the TableName input into the global scope, then
		// calls the list-columns operation with global as its input. The table name therefore
		// reaches the operation through that copied attribute.
		exactonlineScripts.put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"  <rsb:info title=\"sys_tablecolumns\" description=\"This script lists the table columns.\">" + 
	"  " + 
	"    <attr name=\"ColumnName\" desc=\"The name of the column.\" />" + 
	"    <attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" + 
	"    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" + 
	"    <attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" + 
	"    <attr name=\"Description\" desc=\"The description of the column.\" />" + 
	"    <input name=\"TableName\" desc=\"The name of the table to describe.\" />" + 
	"  </rsb:info>" + 
	"  <rsb:set attr=\"global.TableName\" value=\"[_input.TableName]\" />" + 
	"  <rsb:call op=\"exactonlineadoListColumns\" in=\"global\">" + 
	"    <rsb:push />" + 
	"  </rsb:call>" + 
	"</rsb:script>");
		
		// Table listing script. It passes _input to the list-tables operation and declares the
		// same five attributes as the views script below.
		exactonlineScripts.put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"  <rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">" + 
	"  <attr name=\"Id\" />" + 
	"  <attr name=\"SchemaName\" />" + 
	"  <attr name=\"CatalogName\" />" + 
	"  <attr name=\"Type\" />" + 
	"  <attr name=\"TableName\" desc=\"The name of the table.\" />" + 
	"  </rsb:info> " + 
	"  " + 
	"  <rsb:call op=\"exactonlineadoListTables\" in=\"_input\"> " + 
	"    <rsb:push/>" + 
	"   </rsb:call>" + 
	"</rsb:script>");
		
		// View listing script. It matches the tables script except for its title and the
		// list-views operation it calls.
		exactonlineScripts.put("SYS_VIEWS.RSD", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"  <rsb:info title=\"sys_views\" description=\"This lists the available views.\">" + 
	"  <attr name=\"Id\" />" + 
	"  <attr name=\"SchemaName\" />" + 
	"  <attr name=\"CatalogName\" />" + 
	"  <attr name=\"Type\" />" + 
	"  <attr name=\"TableName\" desc=\"The name of the table.\" />" + 
	"  </rsb:info> " + 
	"  " + 
	"  <rsb:call op=\"exactonlineadoListViews\" in=\"_input\"> " + 
	"    <rsb:push/>" + 
	"   </rsb:call>" + 
	"</rsb:script>");
		
		// Access token script. It sets OperationName and then calls the shared OAuth operation,
		// pushing the item named by its output attribute. The two other OAuth scripts call the
		// same operation and differ in the OperationName they set.
		exactonlineScripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"\t  <rsb:info title=\"GetOAuthAccessToken\" description=\"If using a Windows application, set Authmode to App. If using a Web app, set Authmode to Web and specify the Verifier obtained by GetOAuthAuthorizationUrl.\">" + 
	"    <input name=\"Authmode\"           desc=\"The type of authentication mode to use. Select App for getting authentication tokens via a Windows forms app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\"/>" + 
	"\t    <input name=\"Verifier\"           desc=\"The verifier token returned by Exact Online after using the URL obtained with GetOAuthAuthorizationUrl.\"/>" + 
	"    <input name=\"CallbackUrl\"        desc=\"The page to return the Exact Online app after authentication has been completed.\"/>" + 
	"    " + 
	"    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" + 
	"    <output name=\"OAuthAccessToken\"  desc=\"The OAuth access token.\"/>" + 
	"    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" + 
	"  </rsb:info>" + 
	"\t  <rsb:set attr=\"OperationName\" value=\"GetOAuthAccessToken\"/>" + 
	"  <rsb:call op=\"exactonlineadoOAuth\" output=\"toout\">" + 
	"    <rsb:push item=\"toout\"/>" + 
	"  </rsb:call>" + 
	"  </rsb:script>");
		
		// Authorization URL script. Unlike its OAuth siblings, it pushes the OAuth operation's
		// result directly through the push op attribute instead of wrapping it in a call block.
		// CallbackUrl is its only input marked required.
		exactonlineScripts.put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"\t  <rsb:info title=\"GetOAuthAuthorizationUrl\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps.\">" + 
	"    <input name=\"CallbackUrl\" desc=\"The page to return the user after authorization is complete.\" required=\"true\"/>" + 
	"    <input name=\"Grant_Type\"  desc=\"The type of authorization to be granted for your app. If this is set to code, the stored procedure will return an authorization URL containing the verifier code in a query string parameter, which you will need to submit back with the rpgsp-getoauthaccesstoken; stored procedure. Implicit will cause the OAuth access token to be returned directly in the URL.\" values=\"Implicit,Code\"/>" + 
	"    " + 
	"    <output name=\"Url\" desc=\"The authorization url.\"/>" + 
	"  </rsb:info>" + 
	"\t  <rsb:set attr=\"OperationName\" value=\"GetOAuthAuthorizationUrl\"/>" + 
	"  <rsb:push op=\"exactonlineadoOAuth\"/>" + 
	"  </rsb:script>");
		
		// Sales item price script. It sets TableName and ServiceURI and then calls the generic
		// execute operation, pushing that operation's output. All six inputs are marked required.
		exactonlineScripts.put("GETSALESITEMPRICE.RSB", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"  <rsb:info title=\"GetSalesItemPrice\"  description=\"Retrieves SalesItemPrice report data. All input values are required.\">" + 
	"      <input  name=\"ItemId\"              description=\"The ID of the Item.\" required=\"true\"/>" + 
	"    <input  name=\"CurrencyCode\"        description=\"The CurrencyCode to be used.\" required=\"true\"/>" + 
	"    <input  name=\"UnitCode\"            description=\"The UnitCode to be used.\" required=\"true\"/>" + 
	"    <input  name=\"Quantity\"            description=\"Number of items.\" required=\"true\"/>" + 
	"    <input  name=\"AccountId\"           description=\"The ID for the Account.\" required=\"true\"/>" + 
	"    <input  name=\"Date\"                description=\"The date to find the price.\" required=\"true\"/>" + 
	"    " + 
	"    <output name=\"ItemId\"              description=\"The ID of the Item.\" />" + 
	"    <output name=\"ItemCode\"            description=\"The Code of the Item.\" />" + 
	"    <output name=\"ItemDescription\"     description=\"The Description of the Item.\" />" + 
	"    <output name=\"PriceExcludingVAT\"   description=\"The Price (Excluding VAT) of the Item.\" />" + 
	"    <output name=\"PriceIncludingVAT\"   description=\"The Price (Including VAT) of the Item.\" />" + 
	"    <output name=\"CurrencyCode\"        description=\"The CurrencyCode to be used.\" />" + 
	"    <output name=\"UnitCode\"            description=\"The UnitCode to be used.\" />" + 
	"    <output name=\"UnitDescription\"     description=\"The Description of the Item's Unit.\" />" + 
	"    <output name=\"VATCode\"             description=\"The VAT Code of the Item.\" />" + 
	"  </rsb:info>" + 
	"  <!-- Important table information -->" + 
	"\t<rsb:set attr=\"TableName\" value=\"SalesItemPrice\"/>" + 
	"  <rsb:set attr=\"ServiceURI\" value=\"/read/logistics/\"/>" + 
	"\t  <rsb:call op=\"exactonlineadoExecuteOperation\" output=\"out\">" + 
	"    <rsb:push item=\"out\" />    " + 
	"  </rsb:call>" + 
	"</rsb:script>");
		
		// Stock position script. It uses the same TableName, ServiceURI and execute-operation
		// pattern as the sales price script, with ItemId as its only required input.
		exactonlineScripts.put("GETSTOCKPOSITION.RSB", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"\t  <rsb:info title=\"GetStockPosition\" description=\"Retrieves StockPosition data. The Item ID is required.\">" + 
	"    <input name=\"ItemId\"              desc=\"The ID of the Item.\" required=\"true\"/>" + 
	"\t    " + 
	"    <output name=\"InStock\"            desc=\"Number of items in stock.\"/>" + 
	"    <output name=\"PlanningIn\"         desc=\"Number of items that are planned to come in.\"/>" + 
	"    <output name=\"PlanningOut\"        desc=\"Number of items that are planned to go out.\"/>" + 
	"  </rsb:info>" + 
	"\t  <!-- Important table information -->" + 
	"  <rsb:set attr=\"TableName\" value=\"StockPosition\"/>" + 
	"  <rsb:set attr=\"ServiceURI\" value=\"/read/logistics/\"/>" + 
	"\t  <rsb:call op=\"exactonlineadoExecuteOperation\" output=\"out\">" + 
	"    <rsb:push item=\"out\" />    " + 
	"  </rsb:call>" + 
	"  </rsb:script>");
		
		// Token refresh script. It reuses the shared OAuth operation with its own OperationName
		// value and requires only the refresh token as input.
		exactonlineScripts.put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">" + 
	"\t  <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth token.\">" + 
	"    <input name=\"OAuthRefreshToken\" description=\"The refresh token returned when the OAuth Token was first created.\" required=\"true\"/>" + 
	"    " + 
	"    <output name=\"OAuthAccessToken\"   desc=\"The OAuth token.\" />" + 
	"    <output name=\"ExpiresIn\"     desc='The remaining lifetime on the access token.'/>" + 
	"  </rsb:info>" + 
	"\t  <rsb:set attr=\"OperationName\" value=\"RefreshOAuthAccessToken\"/>" + 
	"  <rsb:call op=\"exactonlineadoOAuth\" output=\"toout\">" + 
	"    <rsb:push item=\"toout\"/>" + 
	"  </rsb:call>" + 
	"  </rsb:script>");
		
		}
	}
}
