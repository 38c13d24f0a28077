/*
 * Shared base for OData connector operations. It holds static XML fragments for the namespace, the
 * common connection inputs and the entity metadata outputs. Helpers build a contenttype input
 * element with a chosen default. applyOdataSettings copies the odataversion and format inputs into
 * settings.
 */
package FenbeTro;

public class ODataConnectorBase  {

    /**
     * Never assigned in this class; applyOdataSettings dereferences it only when odataversion or
     * format is non-empty, so it must be set before such a call.
     */
    protected ODataSettings settings;

    public static String namespaceXml =    "<ns prefix='odata' name='http://www.vendor.example/ns?OdataOps/v2/' />";
    /**
     * The input elements are joined into one string with no separators. The source attributes bind
     * the baseurl, user and password inputs to odata_ setting names, and the def and default
     * attributes give fallback values.
     */
    public static String inputSchemaXml =
     "<input name='baseurl'        desc='The base url of the OData service. Also known as the service document.' source='odata_baseurl' />" +
     "<input name='user'           desc='Username to log in with.' source='odata_user' />" +
     "<input name='password'       desc='Password to log in with.' source='odata_password' />" +
     "<input name='authscheme'     desc='The type of authentication scheme to use. Available values are BASIC, NTLM, and DIGEST.' values='NONE,BASIC,NTLM,DIGEST,PROPRIETARY,NEGOTIATE' />" +
     "<input name='kerberosspn'    desc='The Service Principal Name for the Kerberos Domain Controller.' />" +
     "<input name='token'          desc='The OAuth token if OAuth is beign used.' />" +
     "<input name='token_secret'   desc='The OAuth token secret if OAuth is beign used.'/>" +
     "<input name='client_id'      desc='The OAuth client id if OAuth is being used.'/>" +
     "<input name='client_secret'  desc='The OAuth client secret if OAuth is being used.'/>" +
     "<input name='version'        desc='The OAuth version if OAuth is being used.' />" +
     "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
     "<input name=internalconfig#     desc='Sets an internal configuration setting.'/>" +
     "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>" +
     "<input name='odataversion'   desc='The version of OData to use. Different versions of OData use different syntax.'/>" +
     "<input name='verbosity'      desc='An integer describing the level of logging detail to use.'/>" +
     "<input name='format'         desc='The format to use in requests and for posting data. Enter either xml or json.' default='xml' />" +
     "<input name='charset'        desc='The character set if you want to explicitly set the character encoding when reading data. For example, UTF-8.' default='UTF-8'/>" +
     "<input name='customurlparams'    desc='A string input for any custom query parameters that should be included in the url. Enter them in the form a=b&c=d&e=....'/>" +
     "<input name='customheaders'    desc='A string input for any custom headers that should be included in requests. Enter them in the form header1=value \r\n header2=value2...'/>"
     ;
    /**
     * name#, type# and nullable# are parallel lists: element i of each describes the same property
     * of the entity.
     */
    public static String outputSchemaXml =
     "<output name=entityname       desc='The name of the entity.' />" +
     "<output name=entityset        desc='The entity set that contains the entity.' />" +
     "<output name=key              desc='The id field of the table.' />" +
     "<output name=name#            desc='A list of names of properties for the entity.' />" +
     "<output name=type#            desc='The type of property. In the same order as name#' />" +
     "<output name=nullable#        desc='Whether or not the property is nullable.' />"
     ;
    /**
     * The same outputs as outputSchemaXml without entityset.
     */
    public static String outputSchemaShortXml =
     "<output name=entityname       desc='The name of the entity.' />" +
     "<output name=key              desc='The id field of the table.' />" +
     "<output name=name#            desc='A list of names of properties for the entity.' />" +
     "<output name=type#            desc='The type of property. In the same order as name#' />" +
     "<output name=nullable#        desc='Whether or not the property is nullable.' />"
     ;

    /**
     * A contenttype input element whose default is application/atom+xml.
     */
    protected static String atomContentTypeInput() {
    	return contentTypeInput("application/atom+xml");
    }
    
    /**
     * defaultValue is placed verbatim in the single-quoted default attribute, so application/json
     * gives default='application/json'.
     */
    protected static String contentTypeInput(String defaultValue){
        return "<input name='contenttype'    desc='The content type to use when querying and posting data to the OData source.' default='" + defaultValue + "' />";
    }

    /**
     * Empty inputs leave settings untouched, so only values the request actually gives override
     * the current version and format.
     */
    protected void applyOdataSettings(Request request) throws PathException {
        if(! StringUtil.isNullOrEmpty(request.getInput("odataversion")))
            settings.setODataVersion(request.getInput("odataversion"));
        if(! StringUtil.isNullOrEmpty(request.getInput("format")))
            settings.setFormat(request.getInput("format"));
    }
}
