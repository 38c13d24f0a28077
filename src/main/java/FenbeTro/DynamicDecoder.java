/*
 * readTables marks the reader and reads the three header counts, then the code-length code lengths
 * in ORDER. It uses that code to read the literal/length and distance lengths as one run-length
 * sequence, and splits the sequence into the two tables that literalTable and distanceTable return
 * afterwards. Any shortfall of bits throws MORE_INPUT, which is caught so the reader can rewind;
 * format errors propagate without rewinding.
 */
package FenbeTro;

import java.util.Arrays;

/**
 * Reads the code tables at the start of a dynamic Huffman block (RFC 1951 3.2.7). When the input
 * ends inside them, the reader goes back to where the tables start and readTables returns false.
 */
class DynamicDecoder
{
	private static final int[] ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
	private static final RuntimeException MORE_INPUT = new RuntimeException("More input needed.", null, false, false) {};

	private HuffmanTable literal, distance;

	boolean readTables(BitReader in)
	{
		in.mark();
		try
		{
			// Example: header values 29, 0 and 14 give 286 literal/length codes, 1 distance code
			// and 18 code-length codes.
			int nlen = bits(in, 5) + 257, ndist = bits(in, 5) + 1, ncode = bits(in, 4) + 4;
			int[] lengths = new int[19];
			for (int i = 0; i < ncode; i++)
				lengths[ORDER[i]] = bits(in, 3);
			HuffmanTable lengthCode = new HuffmanTable(lengths);
			lengths = new int[nlen + ndist];
			for (int i = 0; i < lengths.length;)
			{
				int symbol = lengthCode.decode(in);
				if (symbol < 0)
					throw MORE_INPUT;
				if (symbol < 16)
				{
					lengths[i++] = symbol;
					continue;
				}
				if (symbol == 16 && i == 0)
					throw new IllegalStateException("No length to repeat.");
				int value = symbol == 16 ? lengths[i - 1] : 0;
				int repeat = symbol == 16 ? 3 + bits(in, 2) : symbol == 17 ? 3 + bits(in, 3) : 11 + bits(in, 7);
				if (i + repeat > lengths.length)
					throw new IllegalStateException("Too many lengths.");
				// Fills from the old i and then advances i; for example, i=5 with repeat 4 sets
				// entries 5 to 8 and leaves i at 9.
				Arrays.fill(lengths, i, i += repeat, value);
			}
			literal = new HuffmanTable(Arrays.copyOf(lengths, nlen));
			distance = new HuffmanTable(Arrays.copyOfRange(lengths, nlen, lengths.length));
			return true;
		}
		catch (RuntimeException e)
		{
			if (e != MORE_INPUT)
				throw e;
			in.rewind();
			return false;
		}
	}

	private static int bits(BitReader in, int n)
	{
		int value = in.readBits(n);
		if (value < 0)
			throw MORE_INPUT;
		return value;
	}

	HuffmanTable literalTable()
	{
		return literal;
	}

	HuffmanTable distanceTable()
	{
		return distance;
	}
}
