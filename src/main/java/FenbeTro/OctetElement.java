package FenbeTro;

/** An element holding bytes. */
abstract class OctetElement {
	protected int tag;
	protected byte[] data;

	public abstract void write(ByteWriter wtb) throws EncodingException;
}
