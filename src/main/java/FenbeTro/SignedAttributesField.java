package FenbeTro;

/** An optional [n] IMPLICIT attribute set, kept whole. */
class SignedAttributesField extends Asn1Element {
	private boolean present;

	void setPresent(boolean present) {
		this.present = present;
	}

	boolean isPresent() {
		return present;
	}

	void setImplicitTag(int tag) {
		this.tag = tag;
	}
}
