package FenbeTro;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A growable byte buffer for TDS tokens, written little-endian. */
class PacketBuffer extends ByteArrayOutputStream {
	public void writeShort(int value) {
		write(value);
		write(value >> 8);
	}

	public void writeInt(int value) {
		writeShort(value);
		writeShort(value >> 16);
	}

	public void writeLong(long value) {
		writeInt((int) value);
		writeInt((int) (value >> 32));
	}

	/** Writes the text as UCS-2 (UTF-16LE), without a length. */
	public void writeUnicode(String text) {
		writeBytes(text.getBytes(StandardCharsets.UTF_16LE));
	}

	/** Writes a B_VARCHAR: a length byte (in characters) and the text. */
	public void writeByteString(String text) {
		text = text == null ? "" : text;
		write(text.length());
		writeUnicode(text);
	}

	/** Writes a US_VARCHAR: a two-byte length (in characters) and the text. */
	public void writeShortString(String text) {
		writeShort(text.length());
		writeUnicode(text);
	}
}
