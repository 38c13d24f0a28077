package FenbeTro;

/**
 * Sequence of a header element followed by a body element.
 */

class SequenceCodec extends AsnElement
{

	/**
	 * Construct sequence.
	 */
	public SequenceCodec()
	{
		tag = 48;
	}

	@Override
	protected int read(byte[] in, int start)
	{
		// The header must decode before the body is attempted. Either failure returns the position
		// reached without calling finishRead.
		start = header.decode(in, start);
		if (!header.decoded)
		{
			return start;
		}

		start = body.decode(in, start);
		if (!body.decoded)
		{
			return start;
		}

		return finishRead(in, start);
	}

	/**
	 * Method to write into the command byte buffer.
	 * 
	 * @param wtb The command byte buffer
	 * @throws AsnException If there was an exception in the transfer of data
	 */
	@Override
	public void write(AsnWriter wtb) throws AsnException
	{
		// Both elements go into a temporary writer so the SEQUENCE wrapper's length covers them
		// both.
		AsnWriter wten = new AsnWriter();

		header.write(wten);
		body.write(wten);
		wten.wrap(tag);

		wtb.write(wten.toByteArray());
	}

	SequenceHeader header = new SequenceHeader();
	SequenceBody body = new SequenceBody();
}
