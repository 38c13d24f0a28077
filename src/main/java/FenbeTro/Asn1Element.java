package FenbeTro;

/** An AsnElement under the names parse, parsed and parseFrom, written to a DerWriter. */
abstract class Asn1Element extends AsnElement {
	boolean parsed;

	int parse(byte[] in, int start) {
		int end = decode(in, start);
		parsed = decoded;
		return end;
	}

	@Override
	protected int read(byte[] in, int start) {
		return parseFrom(in, start);
	}

	protected int parseFrom(byte[] in, int start) {
		return finishParse(in, in.length);
	}

	protected int finishParse(byte[] in, int pos) {
		return finishRead(in, pos);
	}

	public void write(DerWriter w) throws Asn1Exception {
		w.writeBytes(retagged());
	}

	/** The tag at pos, 0 to 255. */
	protected int readTag(byte[] in, int pos) {
		return in[pos] & 0xff;
	}
}
