package FenbeTro;

import java.io.ByteArrayOutputStream;

/**
 * DER output. Bytes are appended; wrap makes all that was written so far the content of one
 * element. Single-byte tags, definite lengths.
 */
class AsnWriter implements ByteWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	void write(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	void wrap(int tag) {
		byte[] content = out.toByteArray();
		out.reset();
		write(encode(tag, content));
	}

	byte[] toByteArray() {
		return out.toByteArray();
	}

	/** The tag, the DER length and the content. */
	static byte[] encode(int tag, byte[] content) {
		int n = content.length;
		int lengthBytes = n < 0x80 ? 0 : n < 0x100 ? 1 : n < 0x10000 ? 2 : n < 0x1000000 ? 3 : 4;
		byte[] element = new byte[2 + lengthBytes + n];
		element[0] = (byte) tag;
		element[1] = (byte) (lengthBytes == 0 ? n : 0x80 | lengthBytes);
		for (int i = 0; i < lengthBytes; i++) {
			element[2 + i] = (byte) (n >>> (8 * (lengthBytes - 1 - i)));
		}
		System.arraycopy(content, 0, element, 2 + lengthBytes, n);
		return element;
	}

	@Override
	public void writeTagged(byte[] data, int tag) {
		write(encode(tag, data));
	}

	@Override
	public void writeBoolean(boolean b) {
		out.write(b ? 1 : 0);
	}

	@Override
	public void writeBytes(byte[] b, int off, int len) {
		out.write(b, off, len);
	}

	@Override
	public void writeByte(int bb) {
		out.write(bb);
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
