/*
 * Checks that the seeded modes of RandomGenerator reproduce ISAAC and RC4 keystreams from Bouncy
 * Castle for the same seed. It also checks that the secure mode reports to its listener, and that
 * an unknown mode, a zero buffer size or an unknown source name throw.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.ISAACEngine;
import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;

class RandomGeneratorTest {
	/**
	 * Encrypting zeros with a stream cipher gives the keystream itself, which is returned as hex.
	 */
	private static String keystream(StreamCipher cipher, byte[] seed, int length) {
		cipher.init(true, new KeyParameter(seed));
		byte[] out = new byte[length];
		cipher.processBytes(new byte[length], 0, length, out, 0);
		return HexFormat.of().formatHex(out);
	}

	@Test
	void seededModesRepeatTheReferenceSeries() {
		byte[] seed = "seed bytes".getBytes();
		RandomGenerator generator = new RandomGenerator();
		// After setSeed, the default mode must give the ISAAC keystream for the seed, 300 bytes as
		// hex.
		generator.setSeed(seed);
		generator.setOutputCount(300);
		generator.nextValue();
		assertEquals(keystream(new ISAACEngine(), seed, 300), generator.encodeText(""));

		// The rc4random mode must match RC4 keyed with the same seed; after 40 bytes are taken,
		// getRemaining reports 60.
		generator.setModeByName("rc4random");
		generator.setOutputCount(40);
		generator.nextValue();
		assertEquals(keystream(new RC4Engine(), seed, 40), generator.encodeText(""));
		assertEquals(60, generator.getRemaining());
	}

	@Test
	void secureModeNotifiesAndBadValuesThrow() throws Exception {
		StringBuilder seen = new StringBuilder();
		// The listener receives the byte count and the text of each value produced.
		RandomGenerator generator = new RandomGenerator((count, text) -> seen.append(count).append(':').append(text));
		generator.setMode(RandomGenerator.SECURE_PLATFORM);
		generator.nextValue();
		// The secure mode gives 16 bytes by default, reported as 32 lowercase hex digits.
		assertTrue(seen.toString().matches("16:[0-9a-f]{32}"), seen.toString());
		assertThrows(IoRuntimeException.class, () -> generator.setModeByName("other"));
		assertThrows(IoRuntimeException.class, () -> generator.setBufferSize(0));

		byte[] bytes = new byte[8];
		// The name "rng" is accepted, while any other name here throws CryptoException.
		RandomSource.getInstance("rng").nextBytes(bytes);
		assertThrows(CryptoException.class, () -> RandomSource.getInstance("other"));
	}
}
