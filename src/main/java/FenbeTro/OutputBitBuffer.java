package FenbeTro;

import java.util.Arrays;

/** Collects the compressor's output bits, LSB first as deflate packs them, until they are read out. */
class OutputBitBuffer
{
	private byte[] data = new byte[4096];
	private int start, end;
	/** Bits not yet making a whole byte. */
	private int bits, count;

	/** Appends the low n bits of value (n at most 16). */
	void writeBits(int value, int n)
	{
		bits |= value << count;
		count += n;
		for (; count >= 8; count -= 8, bits >>>= 8)
		{
			if (end == data.length)
				data = Arrays.copyOf(data, 2 * data.length);
			data[end++] = (byte) bits;
		}
	}

	/** Ends raw deflate output: pads the last byte with zero bits. */
	void writeTrailer()
	{
		if (count > 0)
			writeBits(0, 8 - count);
	}

	/** True when no whole byte waits to be read. */
	boolean isEmpty()
	{
		return start == end;
	}

	int read(byte[] out, int off, int len)
	{
		int n = Math.min(len, end - start);
		System.arraycopy(data, start, out, off, n);
		start += n;
		if (start == end)
			start = end = 0;
		return n;
	}
}
