/*
 * A static-only factory with no instances whose create hands out Digest.getSha1().
 */
package FenbeTro;

final class DigestFactory {
	private DigestFactory() {
	}

	/** A SHA-1 digest. */
	static Digest create() throws CryptoException {
		return Digest.getSha1();
	}
}
