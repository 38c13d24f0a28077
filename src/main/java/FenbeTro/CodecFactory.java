/*
 * A Digest fixed to SHA-1; construction can fail with DigestException.
 */
package FenbeTro;

/** SHA-1 digest. */
class CodecFactory extends Digest {
	CodecFactory() throws DigestException {
		super("SHA-1", null);
	}
}
