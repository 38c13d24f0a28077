/*
 * Compares the package's block ciphers with known vectors and with JDK or Bouncy Castle Cipher
 * output in several modes and paddings, and checks that bad input fails.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Key;
import java.security.Provider;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/** Cipher modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB; padding 2 is PKCS #7. */
class BlockCipherTest {
	private static final HexFormat HEX = HexFormat.of();
	/**
	 * Eight bytes, one block of every cipher tested here.
	 */
	private static final byte[] IV = HEX.parseHex("1122334455667788");
	private static final byte[] TEXT = "The quick brown fox jumps".getBytes();

	private static byte[] reference(String transformation, byte[] key, Provider provider, boolean ecb) throws Exception {
		Cipher c = provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
		// The key algorithm is the transformation up to its first '/', for example DESede from
		// DESede/CBC/PKCS5Padding.
		Key k = new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/')));
		// ECB takes no IV, so it is initialised with the key alone.
		if (ecb) {
			c.init(Cipher.ENCRYPT_MODE, k);
		} else {
			c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(IV));
		}
		return c.doFinal(TEXT);
	}

	@Test
	void ideaKnownVector() {
		byte[] key = HEX.parseHex("00010002000300040005000600070008");
		byte[] block = HEX.parseHex("0000000100020003");
		// 52 entries, the number of 16-bit subkeys IDEA uses.
		short[] schedule = new short[52];
		IdeaCipher.expandKey(key, schedule);
		IdeaCipher.cipherBlock(block, schedule);
		assertEquals("11fbed2b01986de5", HEX.formatHex(block));
		// invertKey rewrites the schedule for decryption, so the same cipherBlock call restores
		// the plaintext.
		IdeaCipher.invertKey(key, schedule);
		IdeaCipher.cipherBlock(block, schedule);
		assertEquals("0000000100020003", HEX.formatHex(block));
	}

	@Test
	void cast128DecryptsBouncyCastleCiphertext() throws Exception {
		byte[] key = HEX.parseHex("0123456712345678234567893456789a");
		byte[] block = HEX.parseHex("238b4fe5847e44b2");
		// RFC 2144 B.1 vector, ECB without padding.
		assertEquals("0123456789abcdef", HEX.formatHex(new KeyedBlockStream(key, null, 2, 1).doFinal(block, 0, 8)));
		Provider bc = new BouncyCastleProvider();
		// CAST5 comes from the Bouncy Castle provider, and the ciphertext must decrypt back to
		// TEXT.
		byte[] cbc = reference("CAST5/CBC/PKCS7Padding", key, bc, false);
		assertArrayEquals(TEXT, new KeyedBlockStream(key, IV, 1, 2).doFinal(cbc, 0, cbc.length));
		byte[] cfb = reference("CAST5/CFB/NoPadding", key, bc, false);
		assertArrayEquals(TEXT, new KeyedBlockStream(key, IV, 4, 2).doFinal(cfb, 0, cfb.length));
	}

	@Test
	void tripleDesAndBlowfishEncryptAsTheJdk() throws Exception {
		byte[] key = HEX.parseHex("0123456789abcdef23456789abcdef01456789abcdef0123");
		// PKCS #5 and PKCS #7 pad 8-byte blocks alike, so padding 2 must give the JDK's bytes.
		assertArrayEquals(reference("DESede/CBC/PKCS5Padding", key, null, false), new TripleKeyBlockCipher(key, IV, 1, 2).doFinal(TEXT, 0, TEXT.length));
		assertArrayEquals(reference("DESede/ECB/PKCS5Padding", key, null, true), new TripleKeyBlockCipher(key, IV, 2, 2).doFinal(TEXT, 0, TEXT.length));
		byte[] bf = HEX.parseHex("00112233445566778899aabbccddeeff");
		assertArrayEquals(reference("Blowfish/CBC/PKCS5Padding", bf, null, false), new KeyedStreamCipher(bf, IV, 1, 2).doFinal(TEXT, 0, TEXT.length));
		// OFB without padding keeps the 25-byte length of TEXT, so padding 2 must add nothing in
		// this mode.
		assertArrayEquals(reference("Blowfish/OFB/NoPadding", bf, null, false), new KeyedStreamCipher(bf, IV, 3, 2).doFinal(TEXT, 0, TEXT.length));
	}

	@Test
	void zeroPaddingOfASubRangePadsWithZeros() throws Exception {
		byte[] key = HEX.parseHex("0123456789abcdef23456789abcdef01456789abcdef0123");
		byte[] buf = new byte[64];
		Arrays.fill(buf, (byte) 0x5a);
		Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(IV));
		// Padding 3 pads the 50 bytes from offset 5 with zeros: 50 rounds up to 56, seven blocks,
		// so the reference adds six zero bytes by hand.
		assertArrayEquals(c.doFinal(Arrays.copyOf(Arrays.copyOfRange(buf, 5, 55), 56)), new TripleKeyBlockCipher(key, IV, 1, 3).doFinal(buf, 5, 50));
	}

	@Test
	void blockModesRejectPartialBlocksAndBadPadding() throws Exception {
		byte[] key = HEX.parseHex("0123456712345678234567893456789a");
		// Nine bytes are not a whole number of 8-byte blocks, so CBC decryption must throw.
		assertThrows(Exception.class, () -> new KeyedBlockStream(key, IV, 1, 2).doFinal(new byte[9], 0, 9));
		// A block whose plaintext ends in 0x20 claims 32 pad bytes in an 8-byte result.
		byte[] block = HEX.parseHex("0000000000000020");
		int[] km = new int[16];
		byte[] kr = new byte[16];
		// Encrypting in place with the same key lets the ECB decryption below yield that
		// plaintext.
		RoundKeyEngine.encryptBlock(block, km, kr, RoundKeyEngine.expandKey(key, km, kr));
		assertThrows(CryptoException.class, () -> new KeyedBlockStream(key, null, 2, 2).doFinal(block, 0, 8));
	}
}
