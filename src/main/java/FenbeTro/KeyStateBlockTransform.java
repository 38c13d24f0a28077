package FenbeTro;

import java.util.Arrays;

/**
 * The encrypting side of BlockCipherMode: transformBlock is the forward cipher in every mode. ECB
 * and OFB are the same in both directions; CBC and CFB chain the ciphertext, and doFinal adds the
 * padding that BlockCipherMode removes.
 */
abstract class KeyStateBlockTransform extends BlockCipherMode {
	protected boolean keyLoaded;

	protected KeyStateBlockTransform(byte[] initialIV, int blockSize, int streamSize, int cipherMode, int paddingType) {
		super(initialIV, blockSize, streamSize, cipherMode, paddingType);
	}

	@Override
	protected void processCbc(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
		for (; length > 0; length -= inputBlockSize) {
			for (int i = 0; i < inputBlockSize; i++) {
				workBlock[i] = (byte) (input[offset++] ^ feedback[i]);
			}
			transformBlock();
			System.arraycopy(workBlock, 0, feedback, 0, inputBlockSize);
			System.arraycopy(workBlock, 0, output, outOffset, inputBlockSize);
			outOffset += inputBlockSize;
		}
	}

	@Override
	protected void processCfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
		System.arraycopy(feedback, 0, workBlock, 0, inputBlockSize);
		while (length > 0) {
			transformBlock();
			int end = Math.min(length, inputBlockSize);
			for (int i = 0; i < end; i++) {
				workBlock[i] ^= input[offset++];
				output[outOffset++] = workBlock[i];
				length--;
			}
		}
		System.arraycopy(workBlock, 0, feedback, 0, inputBlockSize);
	}

	@Override
	public byte[] doFinal(byte[] buffer, int inOffset, int inputLength) throws Exception {
		if (inOffset + inputLength > buffer.length) {
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		}
		int total = inputLength;
		if (cipherMode != 4 && cipherMode != 3) {
			// PKCS #7 always adds 1 to blockSize bytes holding the count; zeros fill only a partial block.
			int pad = inputBlockSize - inputLength % inputBlockSize;
			if (paddingMode == 2 || (paddingMode == 3 && pad < inputBlockSize)) {
				total += pad;
			} else if (pad < inputBlockSize) {
				throw new Exception("Length must be a multiple of InputBlockSize.");
			}
		}
		byte[] data = Arrays.copyOf(Arrays.copyOfRange(buffer, inOffset, inOffset + inputLength), total);
		if (total > inputLength && paddingMode == 2) {
			Arrays.fill(data, inputLength, total, (byte) (total - inputLength));
		}
		byte[] out = new byte[total];
		processBlocks(data, 0, total, out, 0);
		return out;
	}
}
