package FenbeTro;

final class KeyStateEngine {
	private KeyStateEngine() {
	}

	/** Enciphers one 8-byte block in place. */
	static void processBlock(byte[] block, KeyState state) throws Exception {
		state.cipher.update(block, 0, 8, block, 0);
	}
}
