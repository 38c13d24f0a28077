package FenbeTro;

/**
 * LZ77-style compressor with a 65535-byte window and three-byte hash chains. It emits literals and
 * matches of up to 258 bytes at distances of up to 32768.
 */
class LzCompressor extends AbstractCompressor
{
	/**
	 * Chain walk limits by level: level 1 allows 6 steps, level 6 allows 1000.
	 */
	private int[]					levelLengths	= new int[6];

	BlockWriter						outputSink;
	/** Number of elements in hashHead. */
	public static int				HASH_SIZE		= 16384;
	/** Limit on each hash chain length. */
	int								chainLimit		= 80;

	/** Max number of bytes a match can run to. */
	int								maxMatchLength;
	/**
	 * Heads of hash chains, indexed by hash. -1 marks an empty bucket.
	 */
	short[]							hashHead;

	/**
	 * Links each window position to the previous position with the same hash.
	 */
	short[]							hashPrev;

	int								matchLength;
	int								matchStart;

	/** Selects the hash chain limit for a compression level from 1 to 6. */
	public void setLevel(int level)
	{
		if (level < 1) level = 1;
		if (level > 6) level = 6;
		chainLimit = levelLengths[level - 1];
	}

	/**
	 * Hashes three bytes into an index of hashHead.
	 */
	private int hashAt(int val1, int val2, int val3)
	{
		// The 14-bit mask keeps the result below HASH_SIZE even for negative byte values. For
		// example, bytes 1, 2, 3 give 64 ^ 16 ^ 3 = 83.
		return ((val1 << 6) ^ (val2 << 3) ^ val3) & 0x3fff;
	}

	/**
	 * Positions are stored as shorts and read back with & 0xffff, so -1 (0xffff) is the empty
	 * marker.
	 */
	private void insertString(int val1, int val2, int val3, int relOffset)
	{
		int hash = ((val1 << 6) ^ (val2 << 3) ^ val3) & 0x3fff;
		short head = hashHead[hash];
		hashHead[hash] = (short) relOffset;
		hashPrev[relOffset] = head;
	}

	/**
	 * Rebases stored positions after the data moves down by windowStart. Positions that fall
	 * before windowStart become empty.
	 */
	private void slideWindow(int windowStart)
	{
		int m;
		// slide all the hash heads
		for (m = 0; m < HASH_SIZE; m++)
		{
			int head = hashHead[m] & 0xffff;
			if (head == 65535)
			{
				// empty bucket
			}
			else
				if (head < windowStart)
				{
					hashHead[m] = -1;
				}
				else
					hashHead[m] -= windowStart;
		}
		// slide all hash next pointers (by copying)
		for (m = windowStart; m < pos; m++)
		{
			int next = hashPrev[m] & 0xffff;
			if (next == 0xffff || next < windowStart)
				hashPrev[m - windowStart] = -1;
			else
				hashPrev[m - windowStart] = (short) (next - windowStart);
		}
	}

	public LzCompressor()
	{
		levelLengths[0] = 6;
		levelLengths[1] = 20;
		levelLengths[2] = 45;
		levelLengths[3] = 80;
		levelLengths[4] = 200;
		levelLengths[5] = 1000;

		outputSink = new BlockWriter();
		bitBuffer = new OutputBitBuffer();
		finishState = 0;
		totalIn = 0;
		window = new byte[65535];
		windowEnd = pos = 0;

		hashHead = new short[HASH_SIZE];
		for (int j = 0; j < HASH_SIZE; j++)
			hashHead[j] = -1;

		hashPrev = new short[65535];
		for (int j = 0; j < 65535; j++)
			hashPrev[j] = -1;

		reset();
	}

	@Override
	public void reset()
	{
		super.reset();
		outputSink.reset();

		for (int j = 0; j < HASH_SIZE; j++)
			hashHead[j] = -1;

		for (int j = 0; j < 65535; j++)
			hashPrev[j] = -1;
	}

	/** Walks the hash chain for the longest match at the current position plus lookahead. */
	private void findLongestMatch(int matchHead, int lookahead)
	{
		int chainLength = chainLimit;
		int bestMatch = hashHead[matchHead] & 0xffff;
		int searchPos = pos + lookahead;
		for (; bestMatch != 0xffff && bestMatch >= searchPos - 32768; bestMatch = hashPrev[bestMatch] & 0xffff)
		{
			if (chainLength-- <= 0)
				break;

			// Checking the byte at the current best length first skips candidates that cannot beat
			// it.
			if (window[bestMatch + matchLength] == window[searchPos
					+ matchLength])
			{
				// find # of characters that match
				int tmpMatchLength = 0;
				while (tmpMatchLength < maxMatchLength)
				{
					if (window[bestMatch + tmpMatchLength] != window[searchPos
							+ tmpMatchLength])
					{
						break;
					}
					tmpMatchLength++;
				}

				if (tmpMatchLength > matchLength)
				{
					matchLength = tmpMatchLength;
					matchStart = bestMatch;
					if (tmpMatchLength == maxMatchLength)
						return;
				}
			}

			if (chainLength == 0)
			{
				hashPrev[bestMatch] = -1;
				return;
			}
		}
	}

	/**
	 * Deflates with lazy matching; returns true when the output block is full.
	 */
	private boolean deflateLazy(boolean moreInput)
	{
		// Keeps 260 bytes of lookahead, so a 258-byte match found at pos+1 and the hashes of its
		// bytes stay inside the filled window.
		int loopLimit = windowEnd - 257 - 3;

		maxMatchLength = 258;

		while (pos < loopLimit)
		{
			int matchHead = hashAt(window[pos], window[pos + 1], window[pos + 2]);
			matchLength = 0;
			if (hashHead[matchHead] != -1)
			{
				findLongestMatch(matchHead, 0);
			}
			boolean full;
			// Lazy matching: if the match one byte later is longer, the current byte goes out as a
			// literal and the later match is used.
			if (matchLength > 2)
			{
				int currentLength = matchLength;

				// try the next match
				matchHead = hashAt(window[pos + 1], window[pos + 2], window[pos + 3]);

				if (hashHead[matchHead] != -1)
				{
					findLongestMatch(matchHead, 1);
					if (currentLength < matchLength)
					{
						// the next match is longer, so emit a literal first
						insertString(window[pos], window[pos + 1], window[pos + 2], pos);
						if (outputSink.writeLiteral(window[pos++] & 0xff))
							return true;
					}
				}
				// Insert the string at the current position.
				insertString(window[pos], window[pos + 1], window[pos + 2], pos);

				full = outputSink.writeMatch(matchLength, pos - matchStart);
				int matchEnd = pos + matchLength;
				pos++;
				// When the block fills, pos jumps past the match without hashing the bytes it
				// skipped.
				if (full)
				{
					pos = matchEnd;
					return true;
				}

				while (pos < matchEnd)
				{
					int head = (window[pos] << 6 ^ window[pos + 1] << 3 ^ window[pos + 2]) & 0x3fff;
					short chain = hashHead[head];
					hashHead[head] = (short) pos;
					hashPrev[pos] = chain;
					pos++;
				}
			}
			else
			{
				int head = (window[pos] << 6 ^ window[pos + 1] << 3 ^ window[pos + 2]) & 0x3fff;
				short chain = hashHead[head];
				hashHead[head] = (short) pos;
				hashPrev[pos] = chain;
				full = outputSink.writeLiteral(window[pos++] & 0xff);
			}

			if (full)
			{
				return true;
			}
		}
		// With moreInput true, the tail is left for more input. Otherwise the rest is finished by
		// deflateFast.
		if (moreInput)
			return false;

		// process the remaining bytes
		deflateFast();
		return true;
	}

	/**
	 * Deflates the rest of the window without lazy matching.
	 */
	private void deflateFast()
	{
		boolean full;

		while (pos < windowEnd - 2)
		{
			int matchHead = hashAt(window[pos], window[pos + 1], window[pos + 2]);
			matchLength = 0;
			if (hashHead[matchHead] != -1)
			{
				// Near the end, the match length is capped at the bytes left.
				maxMatchLength = windowEnd - pos < 258 ? windowEnd - pos : 258;
				findLongestMatch(matchHead, 0);
			}
			insertString(window[pos], window[pos + 1], window[pos + 2], pos);

			if (matchLength >= 3)
			{
				full = outputSink.writeMatch(matchLength, pos - matchStart);
				int matchEnd = pos + matchLength;
				pos++;
				while (pos < matchEnd)
				{
					// mustn't add the last one
					if (pos < windowEnd - 2)
						insertString(window[pos], window[pos + 1], window[pos + 2], pos);
					pos++;
				}
			}
			else
				full = outputSink.writeLiteral(window[pos++] & 0xff);

			if (full)
				return;
		}
		// The last one or two bytes cannot be hashed, so they are written as literals.
		if (pos < windowEnd)
		{
			while (pos < windowEnd)
			{
			if (outputSink.writeLiteral(window[pos++] & 0xff))
				return;
			}
		}
	}

	/**
	 * When new input does not fit, the window keeps 32768 bytes before pos and moves them to the
	 * start. For example, pos 40000 gives windowStart 7232.
	 */
	private void fillWindow()
	{
		// make sure there's adequate space in the window
		if (windowEnd + inputEnd - inputPos >= 65535)
		{
			// slide all existing data to the beginning
			int windowStart = Math.max(0, pos - 32768);
			System.arraycopy(window, windowStart, window, 0, windowEnd - windowStart);
			// slide the entire hash table
			slideWindow(windowStart);
			// move the positions along with the data
			pos -= windowStart;
			windowEnd -= windowStart;
		}

		// fill the rest of the window
		int more = Math.min(65535 - windowEnd, inputEnd - inputPos);
		System.arraycopy(input, inputPos, window, windowEnd, more);
		windowEnd += more;
		inputPos += more;
	}

	/**
	 * Pending bits are drained before any new compression. finishState 1 writes a final block plus
	 * trailer and moves to 2. State 3 writes a non-final block and returns to 0. State 2 only
	 * drains. The result is 0 when there is nothing to emit.
	 */
	@Override
	public int deflate(byte[] out, int off, int len) throws IoException
	{
		if (!bitBuffer.isEmpty())
		{
			return drainOutput(out, off, len);
		}

		if (inputPos < inputEnd)
			fillWindow();

		// Lazy matching runs only with at least 257 bytes of lookahead.
		if (pos + 257 <= windowEnd)
			if (deflateLazy(true))
			{
				outputSink.flushBlock(bitBuffer, false);
				outputSink.reset();
				return drainOutput(out, off, len);
			}

		if (finishState == 1 || finishState == 3)
		{
			deflateLazy(false);
			if (pos == windowEnd && inputPos >= inputEnd)
			{
				outputSink.flushBlock(bitBuffer, finishState == 1);
				outputSink.reset();
				if (finishState == 1) bitBuffer.writeTrailer();
				finishState = finishState == 1 ? 2 : 0;

				return drainOutput(out, off, len);
			}
			outputSink.flushBlock(bitBuffer, false);
			outputSink.reset();
			return drainOutput(out, off, len);
		}

		if (finishState == 2)
		{
			return drainOutput(out, off, len);
		}

		return 0;
	}
}
