package FenbeTro;

/**
 * A pseudo-element where the data is a byte array.
 */
class ByteArrayElement extends OctetElement 
{
	/**
	 * Construct the element.
	 */
	public ByteArrayElement() 
	{
		// 4 is the BER universal OCTET STRING tag.
		tag = 4;
	}

	/**
	 * Construct the element with the given data.
	 * @param data The data
	 */
	public ByteArrayElement(byte[] data) 
	{
		tag = 4;
		this.data = data;
	}

	/**
	 * Method to write the element into the command byte buffer.
	 * @param wtb The command byte buffer
	 * @throws EncodingException If there was an exception in the transfer of data
	 */
	@Override
	public void write(ByteWriter wtb) throws EncodingException 
	{ 
		wtb.writeTagged(data, tag);	
	}
}
