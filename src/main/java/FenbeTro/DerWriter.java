package FenbeTro;

/** The DER writer of the Asn1Element elements. */
class DerWriter extends AsnWriter {
	void wrapWithTag(int tag) {
		wrap(tag);
	}

	void writeBytes(byte[] bytes) {
		write(bytes);
	}
}
