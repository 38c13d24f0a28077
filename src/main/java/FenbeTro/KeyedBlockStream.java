/*
 * An 8-byte block cipher used by the chaining modes in BlockCipherMode. The constructor expands
 * the key into round-key arrays through RoundKeyEngine, whose return value sets the round count.
 * transformBlock encrypts workBlock in place for modes 3 and 4 and decrypts it in every other
 * mode.
 */
package FenbeTro;

class KeyedBlockStream extends BlockCipherMode {

    private int[] roundKeys = new int[16];
    private byte[] roundKeyBytes = new byte[16];
    private int rounds = 16;

    KeyedBlockStream(byte[] key, byte[] initialIV, int cipherMode, int paddingType) {
        super(initialIV, 64 / 8, 64 / 8, cipherMode, paddingType);
        rounds = RoundKeyEngine.expandKey(key, roundKeys, roundKeyBytes);
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        if (cipherMode == 4 || cipherMode == 3) {
            RoundKeyEngine.encryptBlock(workBlock, roundKeys, roundKeyBytes, rounds);
        } else {
            RoundKeyEngine.decryptBlock(workBlock, roundKeys, roundKeyBytes, rounds);
        }
    }
}
