package FenbeTro;

/**
 * Circular history of the decoded bytes. The bytes not yet read out are the newest ones and are
 * never overwritten; the rest serve as the history for back references.
 */
class OutputWindow
{
	private final byte[] buffer;
	/** Index of the next write and number of bytes not yet read out. */
	private int end, unread;

	OutputWindow(int size)
	{
		buffer = new byte[size];
	}

	int available()
	{
		return unread;
	}

	int freeSpace()
	{
		return buffer.length - unread;
	}

	void write(int b)
	{
		buffer[end] = (byte) b;
		end = (end + 1) % buffer.length;
		unread++;
	}

	/** Copies length bytes starting distance bytes back; the copy may overlap its own output. */
	void copyFrom(int length, int distance)
	{
		if (distance < 1 || distance > buffer.length)
			throw new IllegalStateException("Bad distance " + distance);
		int from = (end - distance + buffer.length) % buffer.length;
		while (length-- > 0)
		{
			write(buffer[from]);
			from = (from + 1) % buffer.length;
		}
	}

	/** Copies up to maxLen whole bytes from the reader as far as room allows; returns the count. */
	int copyStored(BitReader in, int maxLen)
	{
		int n = 0, b;
		while (n < maxLen && unread < buffer.length && (b = in.readBits(8)) >= 0)
		{
			write(b);
			n++;
		}
		return n;
	}

	/** Moves the oldest unread bytes to buf; returns how many. */
	int readOutput(byte[] buf, int off, int len)
	{
		int n = Math.min(len, unread);
		int start = (end - unread + buffer.length) % buffer.length;
		int first = Math.min(n, buffer.length - start);
		System.arraycopy(buffer, start, buf, off, first);
		System.arraycopy(buffer, 0, buf, off + first, n - first);
		unread -= n;
		return n;
	}
}
