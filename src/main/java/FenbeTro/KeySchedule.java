package FenbeTro;

/** The DES key schedule (FIPS 46-3). */
final class KeySchedule {
	private KeySchedule() {
	}

	private static final byte[] PC1 = {
		57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
		63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
	private static final byte[] PC2 = {
		14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
	private static final byte[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

	/** Bit n of the output (counted from the top, from 1) is bit table[n] of the inBits-bit input. */
	static long permute(long in, int inBits, byte[] table) {
		long out = 0;
		for (byte t : table) {
			out = (out << 1) | ((in >>> (inBits - t)) & 1);
		}
		return out;
	}

	static long readBlock(byte[] b, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}

	/** Fills out with the 16 round keys of key[offset..offset+8), each 48-bit key as two 24-bit halves. */
	static void expand(byte[] key, int offset, int[] out) {
		long cd = permute(readBlock(key, offset), 64, PC1);
		long c = cd >>> 28;
		long d = cd & 0xfffffff;
		for (int r = 0; r < 16; r++) {
			c = ((c << SHIFTS[r]) | (c >>> (28 - SHIFTS[r]))) & 0xfffffff;
			d = ((d << SHIFTS[r]) | (d >>> (28 - SHIFTS[r]))) & 0xfffffff;
			long k = permute((c << 28) | d, 56, PC2);
			out[2 * r] = (int) (k >>> 24);
			out[2 * r + 1] = (int) (k & 0xffffff);
		}
	}
}
