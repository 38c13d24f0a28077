/*
 * A three-key transform over 8-byte blocks. The constructor expands key bytes 0–7, 8–15 and, for a
 * 24-byte key, 16–23 into three schedules. With any other key length the third schedule reuses the
 * first. transformBlock passes workBlock and all three schedules to TripleKeyEngine.
 */
package FenbeTro;

class TripleKeyBlockCipher extends KeyStateBlockTransform {

    private int[] keyPart1 = new int[32];
    private int[] keyPart2 = new int[32];
    private int[] keyPart3 = new int[32];

    TripleKeyBlockCipher(byte[] key, byte[] initialIV, int cipherMode, int paddingType) {
        super(initialIV, 64 / 8, 64 / 8, cipherMode, paddingType);
        KeySchedule.expand(key, 0, keyPart1);
        KeySchedule.expand(key, 8, keyPart2);
        if (key.length == 64 / 8 * 3) {
            keyPart3 = new int[32];
            KeySchedule.expand(key, 16, keyPart3);
        } else {
            keyPart3 = keyPart1;
        }
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        TripleKeyEngine.processBlock(workBlock, keyPart1, keyPart2, keyPart3);
    }
}
