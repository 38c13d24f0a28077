/*
 * Runs one 8-byte block through three DES passes in place, using caller-built round-key arrays and
 * KeySchedule's table-driven bit permutations. processBlock chains the passes, and des performs
 * sixteen Feistel rounds with the S-box lookups read from hex-digit strings.
 */
package FenbeTro;

/** Triple DES encryption, EDE: encrypt with k1, decrypt with k2, encrypt with k3. */
final class TripleKeyEngine {
	private TripleKeyEngine() {
	}

	private static final byte[] IP = {
		58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
	/**
	 * Filled by the static block as the inverse of IP.
	 */
	private static final byte[] FP = new byte[64];
	private static final byte[] E = {
		32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };
	private static final byte[] P = {
		16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
	// S1 to S8, four rows of 16 entries each, one hex digit per entry.
	private static final String[] S = {
		"e4d12fb83a6c5907" + "0f74e2d1a6cb9538" + "41e8d62bfc973a50" + "fc8249175b3ea06d",
		"f18e6b34972dc05a" + "3d47f28ec01a69b5" + "0e7ba4d158c6932f" + "d8a13f42b67c05e9",
		"a09e63f51dc7b428" + "d709346a285ecbf1" + "d6498f30b12c5ae7" + "1ad069874fe3b52c",
		"7de3069a1285bc4f" + "d8b56f03472c1ae9" + "a690cb7df13e5284" + "3f06a1d8945bc72e",
		"2c417ab6853fd0e9" + "eb2c47d150fa3986" + "421bad78f9c5630e" + "b8c71e2d6f09a453",
		"c1af92680d34e75b" + "af427c9561de0b38" + "9ef528c3704a1db6" + "432c95fabe17608d",
		"4b2ef08d3c975a61" + "d0b7491ae35c2f86" + "14bdc37eaf680592" + "6bd814a7950fe23c",
		"d2846fb1a93e50c7" + "1fd8a374c56b0e92" + "7b419ce206adf358" + "21e74a8dfc90356b" };

	static {
		for (int i = 0; i < 64; i++) {
			// IP[0] is 58, so FP[57] becomes 1, which sends that bit back to its place.
			FP[IP[i] - 1] = (byte) (i + 1);
		}
	}

	static void processBlock(byte[] block, int[] k1, int[] k2, int[] k3) {
		// Each key array needs at least 32 entries, two per round.
		long b = des(des(des(KeySchedule.readBlock(block, 0), k1, false), k2, true), k3, false);
		// The result is written back most significant byte first, into block[0] through block[7].
		for (int i = 7; i >= 0; i--, b >>>= 8) {
			block[i] = (byte) b;
		}
	}

	/** One DES pass; decryption takes the round keys in reverse order. */
	private static long des(long block, int[] keys, boolean decrypt) {
		long x = KeySchedule.permute(block, 64, IP);
		long l = x >>> 32;
		long r = x & 0xffffffffL;
		for (int round = 0; round < 16; round++) {
			int k = decrypt ? 15 - round : round;
			// keys[2k] is shifted left 24 bits and ORed with keys[2k+1]; in decryption round 0
			// uses entries 30 and 31.
			long e = KeySchedule.permute(r, 32, E) ^ (((long) keys[2 * k] << 24) | keys[2 * k + 1]);
			long s = 0;
			for (int j = 0; j < 8; j++) {
				// j = 0 takes bits 47 to 42 of the 48-bit value, and j = 7 takes the lowest six.
				int six = (int) (e >>> (42 - 6 * j)) & 0x3f;
				// The outer two bits pick the row and the middle four the column: six = 33
				// (100001) gives row 3, column 0, so character 48; each hex digit adds 4 bits, 32
				// in all.
				s = (s << 4) | Character.digit(S[j].charAt(((six >> 4) & 2 | six & 1) * 16 + ((six >> 1) & 0xf)), 16);
			}
			long next = l ^ KeySchedule.permute(s, 32, P);
			l = r;
			r = next;
		}
		// Putting r above l undoes the swap of the last round before the final permutation.
		return KeySchedule.permute((r << 32) | l, 64, FP);
	}
}
