/*
 * A transform over 8-byte blocks: the constructor loads the key into a KeyState once, and each
 * transformBlock runs KeyStateEngine.processBlock on workBlock with that state, whatever the mode.
 */
package FenbeTro;

class KeyedStreamCipher extends KeyStateBlockTransform {

    private KeyState keyState = new KeyState();

    KeyedStreamCipher(byte[] key, byte[] initialIV, int cipherMode, int paddingType) {
        super(initialIV, 64 / 8, 64 / 8, cipherMode, paddingType);
        keyState.load(key);
        keyLoaded = true;
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        KeyStateEngine.processBlock(workBlock, keyState);
    }
}
