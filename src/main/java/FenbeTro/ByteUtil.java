package FenbeTro;

import java.io.UnsupportedEncodingException;

final class ByteUtil {
	private ByteUtil() {
	}

	/** Copies length bytes starting at offset; the third argument is a length, not an end index. */
	static byte[] copyOfRange(byte[] buffer, int offset, int length) {
		byte[] copy = new byte[length];
		System.arraycopy(buffer, offset, copy, 0, length);
		return copy;
	}

	static byte[] toBytes(String text, String encoding) throws IoException {
		try {
			return text.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IoException("Unsupported encoding: " + encoding);
		}
	}
}
