package FenbeTro;

/**
 * Sequence with an optional [0] prefix, six elements and optional
 * trailing elements tagged 161, 162 and 163.
 */

class TaggedSequenceCodec extends BerSequence
{

	/**
	 * Construct tagged sequence.
	 */
	public TaggedSequenceCodec()
	{
		// 48 (0x30) is the BER universal constructed SEQUENCE tag. 0xa1 to 0xa3 are
		// context-specific constructed tags [1] to [3], written as 161 to 163 elsewhere.
		tag = 48;
		attributeInfo.setTag(0xa1);
		secondAttributeInfo.setTag(0xa2);
		extensions.setTag(0xa3);

		// The optional elements start absent, and read marks one present only when the next tag
		// matches.
		attributeInfo.setPresent(false);
		secondAttributeInfo.setPresent(false);
		extensions.setPresent(false);
		tag160Prefix.inner = new SubId();
	}

	@Override
	protected int read(byte[] in, int start)
	{
		// Input that is already exhausted leaves every element undecoded.
		if (start >= in.length)
		{
			return start;
		}

		// 160 is 0xa0, context tag [0]. The prefix is decoded only when that tag comes first.
		if (peekTag(in, start) == 160)
		{
			start = tag160Prefix.decode(in, start);
		}
		else
		{
			tag160Prefix.setPresent(false);
		}

		// Each of the six mandatory elements must decode in order. On failure, the position
		// reached so far is returned without calling finishRead.
		start = lastGetTime.decode(in, start);
		if (!lastGetTime.decoded)
		{
			return start;
		}

		start = nextGetTime.decode(in, start);
		if (!nextGetTime.decoded)
		{
			return start;
		}

		start = pollInterval.decode(in, start);
		if (!pollInterval.decoded)
		{
			return start;
		}

		start = attributeCount.decode(in, start);
		if (!attributeCount.decoded)
		{
			return start;
		}

		start = source.decode(in, start);
		if (!source.decoded)
		{
			return start;
		}

		start = rgrInformation.decode(in, start);
		if (!rgrInformation.decoded)
		{
			return start;
		}

		// Each optional tag is probed at most once per instance. If the input ends before the
		// probe, the element ends there: the optional elements that follow are absent.
		if (!tag161Seen)
		{
			if (start >= in.length)
			{
				return finishRead(in, start);
			}

			readTag161(in, start);
		}

		if (attributeInfo.isPresent())
		{
			start = attributeInfo.decode(in, start);
		}

		if (!tag162Seen)
		{
			if (start >= in.length)
			{
				return finishRead(in, start);
			}

			readTag162(in, start);
		}

		if (secondAttributeInfo.isPresent())
		{
			start = secondAttributeInfo.decode(in, start);
		}

		if (!tag163Seen)
		{
			if (start >= in.length)
			{
				return finishRead(in, start);
			}

			readTag163(in, start);
		}

		if (extensions.isPresent())
		{
			start = extensions.decode(in, start);
		}

		return finishRead(in, start);

	}

	private void readTag161(byte[] in, int start)
	{
		if (peekTag(in, start) == 161)
		{
			attributeInfo.setPresent(true);
		}
		tag161Seen = true;

	}

	private void readTag162(byte[] in, int start)
	{
		if (peekTag(in, start) == 162)
		{
			secondAttributeInfo.setPresent(true);
		}
		tag162Seen = true;

	}

	private void readTag163(byte[] in, int start)
	{
		if (peekTag(in, start) == 163)
		{
			extensions.setPresent(true);
		}
		tag163Seen = true;

	}

	/**
	 * Method to write into the command byte buffer.
	 * 
	 * @param wtb The command byte buffer
	 * @throws BerException If there was an exception in the transfer of data
	 */
	@Override
	public void write(BerWriter wtb) throws BerException
	{
		// All elements are written into a temporary writer, then wrapped with tag 48.
		BerWriter wten = new BerWriter();

		if (tag160Prefix.present)
		{
			tag160Prefix.write(wten);
		}

		lastGetTime.write(wten);
		nextGetTime.write(wten);
		pollInterval.write(wten);
		attributeCount.write(wten);
		source.write(wten);
		rgrInformation.write(wten);

		if (attributeInfo.isPresent())
		{
			// Tags are set again to 161 to 163 just before writing, matching the constructor
			// values.
			attributeInfo.setTag(161);
			attributeInfo.write(wten);
		}

		if (secondAttributeInfo.isPresent())
		{
			secondAttributeInfo.setTag(162);
			secondAttributeInfo.write(wten);
		}

		if (extensions.isPresent())
		{
			extensions.setTag(163);
			extensions.write(wten);
		}
		wten.wrap(tag);

		wtb.write(wten.toByteArray());
	}

	private boolean tag161Seen = false;
	private boolean tag162Seen = false;
	private boolean tag163Seen = false;

	ExplicitTag tag160Prefix = new ExplicitTag(160);
	LastGetTime lastGetTime = new LastGetTime();
	NextGetTime nextGetTime = new NextGetTime();
	IntegerValue pollInterval = new IntegerValue();
	AttributeCount attributeCount = new AttributeCount();
	IntegerValue source = new IntegerValue();
	RgrInformation rgrInformation = new RgrInformation();
	OptionalElement attributeInfo = new OptionalElement();
	OptionalElement secondAttributeInfo = new OptionalElement();
	OptionalElement extensions = new OptionalElement();
}
