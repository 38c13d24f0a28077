/*
 * Checks the digest classes against the standard "abc" vectors for SHA-1, MD5 and SHA-256. It uses
 * the one-shot, range, stream and constructor entry points, checks that transformBlock passes
 * bytes through while hashing them, and checks that the lowercase name "sha1" is refused.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DigestTest {
	private static final byte[] ABC = "abc".getBytes();

	private static String hex(byte[] b) {
		return HexFormat.of().formatHex(b);
	}

	@Test
	void knownVectors() throws Exception {
		Digest sha1 = DigestFactory.create();
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(sha1.digest(ABC)));
		// Offset 1 and length 3 pick "abc" out of "xabcx", so the hash must match the one-shot
		// result.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(sha1.digestRange("xabcx".getBytes(), 1, 3)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(Digest.getInstance("MD5").digestStream(new ByteArrayInputStream(ABC))));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(new Sha256Digest(ABC).getDigestValue()));
		assertThrows(CryptoException.class, () -> Digest.getInstance("sha1"));
	}

	@Test
	void passThroughTransformHashesEverythingFed() throws Exception {
		Digest md5 = new Md5Digest();
		byte[] out = new byte[2];
		// Both transform calls copy their input to the output unchanged, and the final digest and
		// a count of 3 cover every byte fed through the two calls.
		assertEquals(2, md5.transformBlock(ABC, 0, 2, out, 0));
		assertEquals("ab", new String(out));
		assertEquals("c", new String(md5.transformFinalBlock(ABC, 2, 1)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(md5.getDigestValue()));
		assertEquals(3, md5.getCount());
	}
}
