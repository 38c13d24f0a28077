package FenbeTro;

/**
 * This class represents the Extensions element.
 * Extensions : := SET OF Extension
 *
 */
class ExtensionsList extends AsnSetOf 
{
	public ExtensionsList()
	{
		// Tag 0x30 is the constructed universal tag 16.
		tag = 0x30;
	}

	/**
	 * Method to write into the command byte buffer.
	 * @param wtb The command byte buffer
	 * @throws AsnException If there was an exception in the transfer of data
	 */
	@Override
	public void write(AsnWriter wtb) throws AsnException
	{
		AsnWriter wten = new AsnWriter();

		// Every element must be an Extension. Any other element aborts with code 222 before
		// anything is written to wtb.
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.get(i) instanceof Extension)
			{
				((Extension) elements.get(i)).write(wten);
			}
			else
			{
				throw new AsnException(222, "Type validation error in Extensions.");
			}
		}
		wten.wrap(tag);

		wtb.write(wten.toByteArray());
	}

	@Override
	protected AsnElement createElement()
	{
		return new Extension();
	}
}
