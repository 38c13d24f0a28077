package FenbeTro;

/** A transform that data passes through block by block, ending with a final block. */
public interface CryptoTransform {
	boolean canReuseTransform();

	boolean canTransformMultipleBlocks();

	int getInputBlockSize();

	int getOutputBlockSize();

	int transformBlock(byte[] input, int offset, int length, byte[] output, int outOffset) throws CryptoException;

	byte[] transformFinalBlock(byte[] input, int offset, int length) throws CryptoException;
}
