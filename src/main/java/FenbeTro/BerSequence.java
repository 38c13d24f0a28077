package FenbeTro;

/** An AsnElement written to a BerWriter. */
abstract class BerSequence extends AsnElement {
	public void write(BerWriter w) throws BerException {
		w.write(retagged());
	}

	/** The tag at pos, 0 to 255. */
	protected int peekTag(byte[] in, int pos) {
		return in[pos] & 0xff;
	}
}
