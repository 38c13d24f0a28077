package FenbeTro;

/** An element that may be absent, kept whole; it is read and written under the tag set. */
class OptionalElement extends BerSequence {
	private boolean present;

	void setTag(int tag) {
		this.tag = tag;
	}

	void setPresent(boolean present) {
		this.present = present;
	}

	boolean isPresent() {
		return present;
	}
}
