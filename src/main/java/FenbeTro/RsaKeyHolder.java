/*
 * Holds RSA key components as BigIntegers and turns them into Java public and private keys through
 * a KeyFactory. Subclasses fill in the fields and then call buildKeys. getKeySize reports the bit
 * length of the modulus, or 0 before a modulus is set.
 */
package FenbeTro;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyHolder extends KeyBase
{
	protected BigInteger modulus;
	protected BigInteger publicExponent;
	protected BigInteger privateExponent;
	protected BigInteger prime1;
	protected BigInteger prime2;
	protected BigInteger exponent1;
	protected BigInteger exponent2;
	protected BigInteger coefficient;

	protected RsaKeyHolder()
	{
		modulus = null;
		publicExponent = null;
		privateExponent = null;
		prime1 = null;
		prime2 = null;
		exponent1 = null;
		exponent2 = null;
		coefficient = null;
		
		keyType = 1;
	}

	protected void buildKeys(String keyProvider) throws IoException
	{
	  if (modulus == null)
	    throw new IoException(280, "RSA key data contained no modulus.");
	  
		// At least one exponent is needed; a set with only the public exponent, or only the
		// private one, is accepted.
		if (publicExponent == null && privateExponent == null)
			throw new IoException(280, "RSA key data contained no public or private values.");

		try
		{
			KeyFactory kf = getKeyFactory("RSA", keyProvider);

			if (publicExponent != null)
				this.publicKey = kf.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));

			if (privateExponent != null)
			{
				// The CRT form is used only when e, p and q are all present, and any missing CRT
				// values are derived first: d=7 and p=5 give exponent1 = 7 mod 4 = 3, and q=3 with
				// p=5 gives coefficient = 3⁻¹ mod 5 = 2.
				if (publicExponent == null || prime1 == null || prime2 == null)
					privateKey = kf.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
				else
				{
					if (exponent1 == null)
						exponent1 = privateExponent.mod(prime1.subtract(BigInteger.ONE));
					if (exponent2 == null)
						exponent2 = privateExponent.mod(prime2.subtract(BigInteger.ONE));
					if (coefficient == null)
						coefficient = prime2.modInverse(prime1);

					privateKey = kf.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent,
							privateExponent, prime1, prime2, exponent1, exponent2, coefficient));
				}
			}

		}
		catch (Exception e)
		{
			// Any failure in the factory or the arithmetic, such as q having no inverse mod p,
			// ends in this one error code.
			throw new IoException(280, "Could not validate RSA key data.");
		}
	}

	@Override
	public int getKeySize()
	{
		return (modulus != null) ? modulus.bitLength() : 0;
	}
}
