/*
 * Runs the four chaining modes on top of a one-block transform that subclasses supply through
 * transformBlock. Each mode loop copies input bytes into the shared workBlock, transforms it, and
 * combines the result with the inherited feedback buffer. feedback carries chaining state from
 * call to call, so calls on one instance must follow stream order. doFinal checks bounds and block
 * alignment, runs processBlocks over the whole input into a new array and, for modes other than 3
 * and 4, strips padding according to paddingMode.
 */
package FenbeTro;

abstract class BlockCipherMode extends CipherTransform {

    protected BlockCipherMode(byte[] initialIV, int blockSize, int streamSize, int cipherMode, int paddingType) {
        super(initialIV, blockSize, streamSize, cipherMode, paddingType);
    }

    @Override
    protected void processEcb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
        // Handles whole blocks only, so length must be a multiple of inputBlockSize; doFinal
        // checks this for modes other than 3 and 4.
        while (length > 0) {
            System.arraycopy(input, offset, workBlock, 0, inputBlockSize);
            offset += inputBlockSize;
            transformBlock();
            System.arraycopy(workBlock, 0, output, outOffset, inputBlockSize);
            outOffset += inputBlockSize;
            length -= inputBlockSize;
        }
    }

    @Override
    protected void processCbc(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
        while (length > 0) {
            System.arraycopy(input, offset, workBlock, 0, inputBlockSize);
            transformBlock();
            // The output is transform(block) XOR previous block, with feedback holding the IV at
            // the start. Each input block then becomes the next feedback, which is the CBC
            // decryption equation. The XOR must run before feedback is overwritten.
            for (int i = 0; i < inputBlockSize; i++) {
                workBlock[i] ^= feedback[i];
                feedback[i] = input[offset++];
            }
            System.arraycopy(workBlock, 0, output, outOffset, inputBlockSize);
            outOffset += inputBlockSize;
            length -= inputBlockSize;
        }
    }

    @Override
    protected void processOfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
        // The keystream starts from feedback, and each transformBlock re-transforms the previous
        // keystream block in place, so input never enters workBlock. With length 20 and 8-byte
        // blocks, three transforms run and the last one uses only 4 bytes.
        System.arraycopy(feedback, 0, workBlock, 0, inputBlockSize);
        while (length > 0) {
            transformBlock();
            int end = Math.min(length, inputBlockSize);
            for (int i = 0; i < end; i++) {
                output[outOffset++] = (byte) (workBlock[i] ^ input[offset++]);
                length--;
            }
        }

        // Keeps the last keystream block for the next call; the unused bytes of a partial block
        // are dropped, so that call starts a fresh block.
        System.arraycopy(workBlock, 0, feedback, 0, inputBlockSize);
    }

    @Override
    protected void processCfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, workBlock, 0, inputBlockSize);
        while (length > 0) {
            transformBlock();
            int end = Math.min(length, inputBlockSize);
            for (int i = 0; i < end; i++) {
                // The output byte is keystream XOR input, and the input byte (not the output)
                // replaces the keystream byte, so the next transform runs on the input bytes.
                byte temp = (byte) (workBlock[i] ^ input[offset]);
                workBlock[i] = input[offset++];
                output[outOffset++] = temp;
                length--;
            }
        }

        System.arraycopy(workBlock, 0, feedback, 0, inputBlockSize);
    }

    protected abstract void transformBlock() throws Exception;

    @Override
    public byte[] doFinal(byte[] buffer, int inOffset, int inputLength) throws Exception {
        // Rejects a range that runs past the buffer before anything is processed.
        if (inOffset + inputLength > buffer.length) {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        }

        // Modes 3 and 4 accept any length, and their result is never unpadded.
        if (cipherMode != 4 && cipherMode != 3 && (inputLength % inputBlockSize) != 0) {
            throw new Exception("Length must be a multiple of InputBlockSize.");
        }

        int pad = 0;

        // for writing bytes
        byte[] outBytes = new byte[inputLength];

        processBlocks(buffer, inOffset, inputLength, outBytes, 0);

        if (cipherMode != 4 && cipherMode != 3) {
            int j;
            // In mode 2 the last byte is the pad count: ...,0x04 removes 4 bytes. Because byte is
            // signed, a last byte above 0x7F gives a negative pad and nothing is trimmed. In mode
            // 3 every trailing zero byte counts, so an all-zero result becomes empty.
            switch (paddingMode) {
                case 2:
                    pad = outBytes[outBytes.length - 1];
                    break;

                case 3:
                    // count the trailing zero bytes
                    j = 1 + pad;
                    while (j <= outBytes.length && outBytes[outBytes.length - j] == 0) {
                        pad++;
                        j = 1 + pad;
                    }
                    break;
            }

            // A pad count larger than the data, such as 0x20 at the end of 16 bytes, cannot come
            // from valid padding.
            if (pad > outBytes.length) {
                throw new CryptoException("Invalid padding. This may be an indication that the key is incorrect.");
            }
            if (pad > 0) {
                byte[] trimmed = new byte[outBytes.length - pad];
                System.arraycopy(outBytes, 0, trimmed, 0, trimmed.length);
                outBytes = trimmed;
            }
        }

        return outBytes;
    }
}
