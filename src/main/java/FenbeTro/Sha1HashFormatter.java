/*
 * Computes a SHA-1 hash of an attribute's UTF-8 bytes and returns it as Base64 by default, or as
 * hex when the first argument is false.
 */
package FenbeTro;

import java.security.MessageDigest;

public class Sha1HashFormatter extends AbstractFormatter implements Formatter
{
	/**
	 * Returns the list of inputs for the formatter and their description.
	 */
	@Override
	public String getFormatterInfo()
	{
		return (
			"<rsb:info " + 
			"title='[rss:attr | sha1hash([converttobase64])]' " + 
			"desc='Computes the SHA-1 hash of the attribute value.'>" +
				"<input name='encodetobase64' desc='The optional boolean value that specifies whether to convert the result into a base 64 encoded string. Default is true.' values='true, false' def='true' />" +
				"<ns prefix=Miscellaneous    name=http://www.formatters.example/formatters/misc />" +
				"<output desc='The base 64 encoded SHA1 hash.'/>" +
			"</rsb:info>"
			);
	}
	
	/**
	 * Formats the attribute value and returns a new value.
	 */
	@Override
	public String format(String attrib, String[] in) throws ProviderException 
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			
			byte[] hash = digest.digest(attrib.getBytes("utf-8"));
	
			// No argument, or a first argument that StringUtil.toBoolean reads as true, gives
			// Base64; "false" gives hex.
			if(in.length == 0 || StringUtil.toBoolean(in[0], true))
				return StringUtil.bytesToString(StringUtil.encodeBase64(hash, true));
			
			return StringUtil.toHex(hash);
		}
		catch (Exception ex)
		{
			// Any failure, including a null attribute, is rethrown as a ProviderException named
			// after this class.
			throw new ProviderException(StringUtil.getClassName(this), ex.getMessage());
		}
	}
}
