package FenbeTro;

import java.io.IOException;

/**
 * Sequential write access to a byte sink.
 */
interface ByteWriter {
 
	/**
	 * Unlike writeBytes, writeByte, flush and close, writeBoolean declares no IOException.
	 */
	void writeBoolean(boolean b);
	void writeBytes(byte[] b, int off, int len) throws IOException;
	void writeByte(int bb) throws IOException;
	void flush() throws IOException;
	void close() throws IOException;
	/** Writes data as one element: tag, DER length, data. */
	void writeTagged(byte[] data, int tag);
}
