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

	protected abstract void processEcb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	protected abstract void processCbc(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	protected abstract void processOfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	protected abstract void processCfb(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception;

	public abstract byte[] doFinal(byte[] buffer, int inOffset, int inputLength) throws Exception;

	/** Runs the hook of the cipher mode: CBC processCbc, ECB processEcb, OFB processOfb, CFB processCfb. */
	protected void processBlocks(byte[] input, int offset, int length, byte[] output, int outOffset) throws Exception {
		switch (cipherMode) {
			case 1:
				processCbc(input, offset, length, output, outOffset);
				break;
			case 2:
				processEcb(input, offset, length, output, outOffset);
				break;
			case 3:
				processOfb(input, offset, length, output, outOffset);
				break;
			default:
				processCfb(input, offset, length, output, outOffset);
				break;
		}
	}
}
