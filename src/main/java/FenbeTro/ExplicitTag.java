/*
 * decode hands the content to inner and records in present whether decoding succeeded, while read
 * returns start unchanged when inner fails. write encodes inner into its own writer, wraps that in
 * tag and appends the bytes.
 */
package FenbeTro;

/** [n] EXPLICIT: an element around one inner element. */
class ExplicitTag extends BerSequence {
	BerSequence inner;
	boolean present;

	ExplicitTag(int tag) {
		this.tag = tag;
	}

	void setPresent(boolean present) {
		this.present = present;
	}

	@Override
	int decode(byte[] in, int start) {
		int end = super.decode(in, start);
		present = decoded;
		return end;
	}

	@Override
	protected int read(byte[] in, int start) {
		int end = inner.decode(in, start);
		return inner.decoded ? finishRead(in, end) : start;
	}

	@Override
	public void write(BerWriter w) throws BerException {
		BerWriter content = new BerWriter();
		inner.write(content);
		content.wrap(tag);
		w.write(content.toByteArray());
	}
}
