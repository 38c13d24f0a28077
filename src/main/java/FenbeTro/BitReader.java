package FenbeTro;

/**
 * Reads bits LSB first (the deflate order) from input pushed in with addInput. A read that finds
 * too few bits returns -1 and consumes nothing, so the caller can resume after more input.
 */
class BitReader
{
	private byte[] data = new byte[0];
	private int pos, end;
	/** Bits taken from data but not yet consumed, lowest first. */
	private int bits, count;
	private int markPos, markBits, markCount;

	/** Appends input after the bytes not yet read. */
	void addInput(byte[] buf, int off, int len)
	{
		int left = end - pos;
		byte[] target = left + len > data.length ? new byte[Math.max(2 * data.length, left + len)] : data;
		System.arraycopy(data, pos, target, 0, left);
		System.arraycopy(buf, off, target, left, len);
		data = target;
		pos = 0;
		end = left + len;
	}

	/** Returns the next n (at most 16) bits without consuming them, or -1 if fewer are available. */
	int peekBits(int n)
	{
		while (count < n)
		{
			if (pos == end)
				return -1;
			bits |= (data[pos++] & 0xff) << count;
			count += 8;
		}
		return bits & ((1 << n) - 1);
	}

	void skipBits(int n)
	{
		bits >>>= n;
		count -= n;
	}

	int readBits(int n)
	{
		int value = peekBits(n);
		if (value >= 0)
			skipBits(n);
		return value;
	}

	/** Drops the bits left of the current byte. */
	void alignToByte()
	{
		skipBits(count & 7);
	}

	/** True when not even one whole byte of input remains. */
	boolean needsInput()
	{
		return count + 8 * (end - pos) < 8;
	}

	boolean isEmpty()
	{
		return needsInput();
	}

	/** Remembers the read position; valid until the next addInput. */
	void mark()
	{
		markPos = pos;
		markBits = bits;
		markCount = count;
	}

	/** Goes back to the position saved by mark. */
	void rewind()
	{
		pos = markPos;
		bits = markBits;
		count = markCount;
	}
}
