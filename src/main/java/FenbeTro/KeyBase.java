package FenbeTro;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/** Holds a key pair made by a subclass with the platform's key factories. */
abstract class KeyBase {
	protected int keyType;
	protected PublicKey publicKey;
	protected PrivateKey privateKey;

	/** A null or empty provider name takes the platform's first provider of the algorithm. */
	protected KeyFactory getKeyFactory(String algorithm, String provider) throws Exception {
		if (provider == null || provider.isEmpty()) {
			return KeyFactory.getInstance(algorithm);
		}
		return KeyFactory.getInstance(algorithm, provider);
	}

	public abstract int getKeySize();
}
