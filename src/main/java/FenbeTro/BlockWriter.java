package FenbeTro;

/**
 * Collects literals and matches for one deflate block and writes them with the fixed Huffman codes
 * (RFC 1951 3.2.6).
 */
class BlockWriter
{
	private static final int CAPACITY = 16384;
	private static final int[] LENGTH_BASE = new int[29], LENGTH_EXTRA = new int[29];
	private static final int[] DIST_BASE = new int[30], DIST_EXTRA = new int[30];

	static
	{
		for (int i = 0, base = 3; i < 28; base += 1 << LENGTH_EXTRA[i++])
		{
			LENGTH_EXTRA[i] = i < 8 ? 0 : (i - 4) / 4;
			LENGTH_BASE[i] = base;
		}
		LENGTH_BASE[28] = 258;
		for (int i = 0, base = 1; i < 30; base += 1 << DIST_EXTRA[i++])
		{
			DIST_EXTRA[i] = i < 4 ? 0 : (i - 2) / 2;
			DIST_BASE[i] = base;
		}
	}

	/** For each symbol: the match length (0 for a literal) and the distance or the literal byte. */
	private final int[] lengths = new int[CAPACITY], values = new int[CAPACITY];
	private int size;

	/** Returns true when the block is full and must be flushed. */
	boolean writeLiteral(int byteValue)
	{
		return add(0, byteValue);
	}

	boolean writeMatch(int length, int distance)
	{
		return add(length, distance);
	}

	private boolean add(int length, int value)
	{
		lengths[size] = length;
		values[size++] = value;
		return size == CAPACITY;
	}

	void reset()
	{
		size = 0;
	}

	/** Writes the collected symbols as one fixed Huffman block ending with the end-of-block code. */
	void flushBlock(OutputBitBuffer out, boolean lastBlock)
	{
		out.writeBits(lastBlock ? 3 : 2, 3);
		for (int i = 0; i < size; i++)
		{
			if (lengths[i] == 0)
			{
				writeSymbol(out, values[i]);
				continue;
			}
			int code = 28;
			while (LENGTH_BASE[code] > lengths[i])
				code--;
			writeSymbol(out, 257 + code);
			out.writeBits(lengths[i] - LENGTH_BASE[code], LENGTH_EXTRA[code]);
			code = 29;
			while (DIST_BASE[code] > values[i])
				code--;
			out.writeBits(reverse(code, 5), 5);
			out.writeBits(values[i] - DIST_BASE[code], DIST_EXTRA[code]);
		}
		writeSymbol(out, 256);
	}

	private static void writeSymbol(OutputBitBuffer out, int symbol)
	{
		if (symbol < 144)
			out.writeBits(reverse(0x30 + symbol, 8), 8);
		else if (symbol < 256)
			out.writeBits(reverse(0x190 + symbol - 144, 9), 9);
		else if (symbol < 280)
			out.writeBits(reverse(symbol - 256, 7), 7);
		else
			out.writeBits(reverse(0xc0 + symbol - 280, 8), 8);
	}

	/** Huffman codes go out most significant bit first, so their bits are reversed. */
	private static int reverse(int code, int length)
	{
		return Integer.reverse(code) >>> (32 - length);
	}
}
