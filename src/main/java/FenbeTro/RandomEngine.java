package FenbeTro;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;

/**
 * The generator behind RandomGenerator. Modes: 0 ISAAC, 1 the operating system's crypto source,
 * 2 java.util.Random, 3 SecureRandom, 4 RC4 keystream. Bytes are made bufferSize at a time and each
 * nextValue takes outputCount of them. The seed keys ISAAC, RC4 and java.util.Random, so a seed gives
 * the same series again; the two secure sources only mix it in. Without a seed, seedCount secure
 * random bytes (32 when seedCount is 0) are the seed.
 */
class RandomEngine {
	boolean initializing;
	private final NotificationSink sink;
	private boolean active;
	private int mode;
	private int bufferSize = 1;
	private int seedCount;
	private int outputCount = 1;
	private byte[] seed = new byte[0];
	private byte[] buffer = new byte[0];
	private int position;
	private byte[] output = new byte[0];
	private Random platform;
	private int[] mem;
	private int[] rsl;
	private int aa, bb, cc, next;
	private int[] rc4;

	/** owner is the component the engine works for; notifications go to sink. */
	RandomEngine(Object owner, NotificationSink sink) {
		this.sink = sink;
	}

	int getMode() {
		return mode;
	}

	void setMode(int value) throws IoException {
		if (value < 0 || value > 4) {
			throw new IoException("The Enum value '" + value + "' is invalid.");
		}
		mode = value;
		changed();
	}

	int getBufferSize() {
		return bufferSize;
	}

	void setBufferSize(int value) throws IoException {
		if (value < 1) {
			throw new IoException("BufferSize must be at least 1.");
		}
		bufferSize = value;
	}

	int getSeedCount() {
		return seedCount;
	}

	void setSeedCount(int value) throws IoException {
		if (value < 0) {
			throw new IoException("SeedCount cannot be negative.");
		}
		seedCount = value;
		changed();
	}

	int getOutputCount() {
		return outputCount;
	}

	void setOutputCount(int value) throws IoException {
		if (value < 1) {
			throw new IoException("OutputCount must be at least 1.");
		}
		outputCount = value;
	}

	byte[] getSeed() {
		return seed;
	}

	void setSeed(byte[] value) throws IoException {
		seed = value == null ? new byte[0] : value;
		changed();
	}

	int getRemaining() {
		return buffer.length - position;
	}

	String getEncoding() {
		return "UTF-8";
	}

	/** A running generator starts a new series at once when its mode or seed changes. */
	private void changed() throws IoException {
		if (!initializing && active) {
			reseed();
		}
	}

	void setActive(boolean value) throws IoException {
		if (value && !active) {
			reseed();
		}
		active = value;
	}

	void reseed() throws IoException {
		byte[] material = seed;
		if (material.length == 0) {
			material = new byte[seedCount > 0 ? seedCount : 32];
			new SecureRandom().nextBytes(material);
		}
		platform = null;
		mem = null;
		rc4 = null;
		switch (mode) {
			case RandomGenerator.ISAAC:
				isaacInit(material);
				break;
			case RandomGenerator.MSCRYPTO_API:
			case RandomGenerator.SECURE_PLATFORM:
				platform = mode == RandomGenerator.MSCRYPTO_API ? systemSource() : new SecureRandom();
				if (seed.length > 0) {
					((SecureRandom) platform).setSeed(seed);
				}
				break;
			case RandomGenerator.PLATFORM:
				long value = 0;
				for (byte b : material) {
					value = value * 31 + (b & 0xff);
				}
				platform = new Random(value);
				break;
			default:
				rc4Init(material);
				break;
		}
		buffer = new byte[0];
		position = 0;
		active = true;
	}

	private static SecureRandom systemSource() {
		for (String name : new String[] { "Windows-PRNG", "NativePRNGNonBlocking" }) {
			try {
				return SecureRandom.getInstance(name);
			} catch (Exception e) {
				// not on this platform
			}
		}
		return new SecureRandom();
	}

	/** Takes outputCount bytes from the buffer, refilling it as needed, and notifies the sink. */
	void nextValue() throws IoException {
		if (!active) {
			reseed();
		}
		output = new byte[outputCount];
		for (int i = 0; i < output.length; i++) {
			if (position == buffer.length) {
				fill();
			}
			output[i] = buffer[position++];
		}
		if (!initializing && sink != null) {
			sink.notify(output.length, encodeText(""));
		}
	}

	/** Drops the buffered bytes and moves the series on by one buffer. */
	void shuffle() throws IoException {
		if (!active) {
			reseed();
		}
		fill();
		position = buffer.length;
	}

	/** The last output as hex pairs joined by separator. */
	String encodeText(String separator) throws IoException {
		return HexFormat.ofDelimiter(separator == null ? "" : separator).formatHex(output);
	}

	/** The ISAAC memory or the RC4 permutation with its two indexes; the platform sources show none. */
	byte[] getState() {
		if (mem != null) {
			byte[] state = new byte[1024];
			for (int i = 0; i < 1024; i++) {
				state[i] = (byte) (mem[i >> 2] >>> (24 - 8 * (i & 3)));
			}
			return state;
		}
		byte[] state = new byte[rc4 == null ? 0 : 258];
		for (int i = 0; i < state.length; i++) {
			state[i] = (byte) rc4[i];
		}
		return state;
	}

	void close() throws IoException {
		active = false;
		platform = null;
		mem = null;
		rc4 = null;
		buffer = new byte[0];
		position = 0;
	}

	private void fill() {
		buffer = new byte[bufferSize];
		position = 0;
		if (platform != null) {
			platform.nextBytes(buffer);
		} else if (mem != null) {
			for (int i = 0; i < buffer.length; i++, next++) {
				if (next == 1024) {
					isaacRound();
					next = 0;
				}
				buffer[i] = (byte) (rsl[next >> 2] >>> (24 - 8 * (next & 3)));
			}
		} else {
			for (int i = 0; i < buffer.length; i++) {
				rc4[256] = (rc4[256] + 1) & 0xff;
				int x = rc4[rc4[256]];
				rc4[257] = (rc4[257] + x) & 0xff;
				rc4[rc4[256]] = rc4[rc4[257]];
				rc4[rc4[257]] = x;
				buffer[i] = (byte) rc4[(x + rc4[rc4[256]]) & 0xff];
			}
		}
	}

	private void rc4Init(byte[] key) {
		rc4 = new int[258];
		for (int i = 0; i < 256; i++) {
			rc4[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + rc4[i] + (key[i % key.length] & 0xff)) & 0xff;
			int x = rc4[i];
			rc4[i] = rc4[j];
			rc4[j] = x;
		}
	}

	/** ISAAC (Bob Jenkins): up to 1024 seed bytes, little-endian, fill the result words. */
	private void isaacInit(byte[] material) {
		mem = new int[256];
		rsl = new int[256];
		for (int i = 0; i < material.length && i < 1024; i++) {
			rsl[i >> 2] |= (material[i] & 0xff) << (8 * (i & 3));
		}
		int[] s = new int[8];
		Arrays.fill(s, 0x9e3779b9);
		for (int i = 0; i < 4; i++) {
			mix(s);
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < 256; i += 8) {
				for (int j = 0; j < 8; j++) {
					s[j] += (pass == 0 ? rsl : mem)[i + j];
				}
				mix(s);
				System.arraycopy(s, 0, mem, i, 8);
			}
		}
		aa = bb = cc = 0;
		// As in the reference code, the first results are dropped: output starts with the second round.
		isaacRound();
		next = 1024;
	}

	private static void mix(int[] s) {
		s[0] ^= s[1] << 11; s[3] += s[0]; s[1] += s[2];
		s[1] ^= s[2] >>> 2; s[4] += s[1]; s[2] += s[3];
		s[2] ^= s[3] << 8; s[5] += s[2]; s[3] += s[4];
		s[3] ^= s[4] >>> 16; s[6] += s[3]; s[4] += s[5];
		s[4] ^= s[5] << 10; s[7] += s[4]; s[5] += s[6];
		s[5] ^= s[6] >>> 4; s[0] += s[5]; s[6] += s[7];
		s[6] ^= s[7] << 8; s[1] += s[6]; s[7] += s[0];
		s[7] ^= s[0] >>> 9; s[2] += s[7]; s[0] += s[1];
	}

	private void isaacRound() {
		bb += ++cc;
		for (int i = 0; i < 256; i++) {
			int x = mem[i];
			switch (i & 3) {
				case 0: aa ^= aa << 13; break;
				case 1: aa ^= aa >>> 6; break;
				case 2: aa ^= aa << 2; break;
				default: aa ^= aa >>> 16; break;
			}
			aa += mem[(i + 128) & 255];
			int y = mem[(x >>> 2) & 255] + aa + bb;
			mem[i] = y;
			bb = mem[(y >>> 10) & 255] + x;
			rsl[i] = bb;
		}
	}
}
