package FenbeTro;

import java.util.Arrays;

/**
 * A DER element. decode checks the tag (tag 0 takes any), reads the length and hands read the
 * content alone, so in.length there is the content's end. The element counts as decoded when read
 * ends with finishRead exactly there. An element that does not override read keeps its bytes
 * whole and writes them back under its current tag.
 */
abstract class AsnElement {
	protected int tag;
	boolean decoded;
	byte[] encoded;
	private boolean finished;

	int decode(byte[] in, int start) {
		decoded = false;
		int[] content = contentRange(in, start);
		if (content == null || (tag != 0 && (in[start] & 0xff) != tag)) {
			return start;
		}
		byte[] body = Arrays.copyOfRange(in, content[0], content[1]);
		finished = false;
		if (read(body, 0) != body.length || !finished) {
			return start;
		}
		encoded = Arrays.copyOfRange(in, start, content[1]);
		decoded = true;
		return content[1];
	}

	protected int read(byte[] in, int start) {
		return finishRead(in, in.length);
	}

	/** Called when every part was read: the element is complete if pos is the content's end. */
	protected int finishRead(byte[] in, int pos) {
		finished = pos == in.length;
		return pos;
	}

	public void write(AsnWriter w) throws AsnException {
		w.write(retagged());
	}

	byte[] retagged() {
		if (encoded == null) {
			throw new IllegalStateException("The element has no content to write.");
		}
		byte[] bytes = encoded.clone();
		if (tag != 0) {
			bytes[0] = (byte) tag;
		}
		return bytes;
	}

	/** Start and end of the content of the element at pos, or null when it is cut short. */
	static int[] contentRange(byte[] in, int pos) {
		if (pos < 0 || pos + 2 > in.length) {
			return null;
		}
		int at = pos + 2;
		long length = in[pos + 1] & 0xff;
		if (length >= 0x80) {
			int count = (int) length & 0x7f;
			if (count == 0 || count > 4 || at + count > in.length) {
				return null;
			}
			length = 0;
			while (count-- > 0) {
				length = (length << 8) | (in[at++] & 0xff);
			}
		}
		return at + length > in.length ? null : new int[] { at, (int) (at + length) };
	}
}
