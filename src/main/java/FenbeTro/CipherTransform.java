package FenbeTro;

/**
 * State and mode dispatch shared by the block cipher transforms. Cipher modes: 1 CBC, 2 ECB, 3 OFB,
 * 4 CFB. Padding modes: 1 none, 2 PKCS #7, 3 zeros.
 */
abstract class CipherTransform {
	protected byte[] workBlock;
	protected byte[] feedback;
	protected int inputBlockSize;
	protected int cipherMode;
	protected int paddingMode;
	protected boolean canTransformMultipleBlocks;
	protected boolean canReuseTransform;

	/** A null IV stands for zeros; the IV is copied, and cut or zero-filled to blockSize. */
	protected CipherTransform(byte[] initialIV, int blockSize, int streamSize, int cipherMode, int paddingType) {
		if (cipherMode < 1 || cipherMode > 4) {
			throw new IllegalArgumentException("Unsupported cipher mode " + cipherMode + ".");
		}
		this.inputBlockSize = blockSize;
		this.workBlock = new byte[blockSize];
		this.feedback = initialIV == null ? new byte[blockSize] : java.util.Arrays.copyOf(initialIV, blockSize);
		this.cipherMode = cipherMode;
		this.paddingMode = paddingType;
	}

	protected abstract void encryptCbc(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	protected abstract void decryptCbc(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	protected abstract void encryptOfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	protected abstract void decryptCfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	public abstract byte[] doFinal(byte[] buffer, int inOffset, int inputLength) throws Exception;

	/** Runs the hook of the cipher mode: CBC decryptCbc, ECB encryptCbc, OFB encryptOfb, CFB decryptCfb. */
	protected void processBlocks(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
		switch (cipherMode) {
			case 1:
				decryptCbc(input, offset, length, output, outOffset);
				break;
			case 2:
				encryptCbc(input, offset, length, output, outOffset);
				break;
			case 3:
				encryptOfb(input, offset, length, output, outOffset);
				break;
			default:
				decryptCfb(input, offset, length, output, outOffset);
				break;
		}
	}
}
