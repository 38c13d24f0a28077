package FenbeTro;

import java.security.SecureRandom;

class TokenGenerator
{
	/*** Generates a token for the identity and access value.*/
	public static String generateToken(Identifiable identity, int userAccess)
	{
		long rand1 = System.currentTimeMillis();
		long rand2 = identity.hashCode();
		long rand3 = new SecureRandom().nextLong();
		
		return CryptoUtil.encode(CryptoUtil.mix(8, CryptoUtil.mix(userAccess, CryptoUtil.hash("" + identity.hashCode() + (rand1 + rand2 + rand3)))));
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
