package FenbeTro;

/**
 * Base of the compressors: input handling, the sliding window and the output bits. Input is given
 * with setInput and end of data with finish; deflate is called until finished() is true.
 */
abstract class AbstractCompressor
{
	OutputBitBuffer bitBuffer;
	/** 0 running, 1 finish requested, 2 finished and draining, 3 flush requested. */
	int finishState;
	long totalIn;
	byte[] window;
	int windowEnd, pos;
	/** The caller's input array, read from inputPos up to inputEnd. */
	byte[] input;
	int inputPos, inputEnd;

	/** Sets the next input; the array is read in place, so it must stay unchanged until needsInput. */
	public void setInput(byte[] buf, int off, int len)
	{
		input = buf;
		inputPos = off;
		inputEnd = off + len;
		totalIn += len;
	}

	public boolean needsInput()
	{
		return inputPos >= inputEnd;
	}

	/** No more input follows the current one. */
	public void finish()
	{
		finishState = 1;
	}

	public boolean finished()
	{
		return finishState == 2 && bitBuffer.isEmpty();
	}

	public void reset()
	{
		bitBuffer = new OutputBitBuffer();
		finishState = 0;
		totalIn = 0;
		windowEnd = pos = 0;
		input = null;
		inputPos = inputEnd = 0;
	}

	/** Writes compressed bytes to out; returns their number, 0 when there is nothing to emit. */
	public abstract int deflate(byte[] out, int off, int len) throws IoException;

	int drainOutput(byte[] out, int off, int len)
	{
		return bitBuffer.read(out, off, len);
	}
}
