package FenbeTro;

import java.util.Arrays;

/** A canonical Huffman code (RFC 1951 3.2.2) built from code lengths, decoded bit by bit. */
class HuffmanTable
{
	private static final HuffmanTable FIXED_LITERAL, FIXED_DISTANCE;

	static
	{
		int[] lengths = new int[288];
		Arrays.fill(lengths, 0, 144, 8);
		Arrays.fill(lengths, 144, 256, 9);
		Arrays.fill(lengths, 256, 280, 7);
		Arrays.fill(lengths, 280, 288, 8);
		FIXED_LITERAL = new HuffmanTable(lengths);
		lengths = new int[30];
		Arrays.fill(lengths, 5);
		FIXED_DISTANCE = new HuffmanTable(lengths);
	}

	/** Number of codes of each length, and the symbols ordered by code. */
	private final int[] count = new int[16];
	private final int[] symbols;

	HuffmanTable(int[] lengths)
	{
		symbols = new int[lengths.length];
		for (int len : lengths)
			count[len]++;
		int[] offsets = new int[16];
		for (int len = 1; len < 15; len++)
			offsets[len + 1] = offsets[len] + count[len];
		for (int s = 0; s < lengths.length; s++)
			if (lengths[s] != 0)
				symbols[offsets[lengths[s]]++] = s;
	}

	static HuffmanTable fixedLiteral()
	{
		return FIXED_LITERAL;
	}

	static HuffmanTable fixedDistance()
	{
		return FIXED_DISTANCE;
	}

	/** Returns the next symbol, or -1 (consuming nothing) when the input ends inside the code. */
	int decode(BitReader in)
	{
		int code = 0, first = 0, index = 0;
		for (int len = 1; len < 16; len++)
		{
			int peeked = in.peekBits(len);
			if (peeked < 0)
				return -1;
			code |= peeked >>> (len - 1);
			if (code - count[len] < first)
			{
				in.skipBits(len);
				return symbols[index + code - first];
			}
			index += count[len];
			first = (first + count[len]) << 1;
			code <<= 1;
		}
		throw new IllegalStateException("Invalid Huffman code.");
	}
}
