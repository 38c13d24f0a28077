/*
 * Builds session tokens from identity, time and a secure random value, and completes bare email
 * user names with the domain of a default address.
 */
package FenbeTro;

import java.security.SecureRandom;

class TokenGenerator
{
	/*** Generates a token for the identity and access value.*/
	public static String generateToken(Identifiable identity, int userAccess)
	{
		long now = System.currentTimeMillis();
		long identityHash = identity.hashCode();
		long random = new SecureRandom().nextLong();
		
		// The long sum of time, identity hash and random value can wrap around, and the result is
		// prefixed with the identity's hash code before hashing.
		return CryptoUtil.encode(CryptoUtil.mix(8, CryptoUtil.mix(userAccess, CryptoUtil.hash("" + identity.hashCode() + (now + identityHash + random)))));
	}
	
	/*** Qualifies an email address domain using a default address.*/
	public static String qualifyAddress(String address, String dfltAddress)
	{
		if (dfltAddress.indexOf("<") >= 0) {
			int iStart = dfltAddress.indexOf("<") + 1;
			if (iStart > 0) {
				int iEnd = dfltAddress.indexOf(">", iStart);
				if (iEnd > iStart) {
					dfltAddress = dfltAddress.substring(iStart, iEnd);
				} else {
					dfltAddress = dfltAddress.substring(iStart);
				}
			}
		}

		String postfix = null;
		if (address.indexOf("@") < 0)
		{
			int index = dfltAddress.indexOf("@");
			if (index >= 0) {
				postfix = dfltAddress.substring(index);
			} else {
				postfix = "@" + dfltAddress;
			}

			if (address.indexOf(postfix) < 0) {
				address += postfix;
			}
		}
		return address;
	}
}
