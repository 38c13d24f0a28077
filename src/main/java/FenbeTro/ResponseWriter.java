package FenbeTro;

import java.io.IOException;
import java.io.OutputStream;

/** The client's side of a session: writes whole TDS packets to its stream and counts the bytes written. */
public class ResponseWriter {
	private final OutputStream out;
	private ResponseHandler callback;
	private long position;
	private int packetSize = 4096;
	private boolean done;

	ResponseWriter(OutputStream out) {
		this.out = out;
	}

	/** The OData GET of EntitySearch: Request.execute runs it (BaseHandler.fetch); it writes to no stream. */
	public ResponseWriter() {
		this(null);
	}

	/** Receives onData for each packet sent; null for none. */
	public void setCallback(ResponseHandler callback) {
		this.callback = callback;
	}

	/** True once the client's stream failed or was closed: nothing more can be sent. */
	public boolean isDone() {
		return done;
	}

	public long getPosition() {
		return position;
	}

	void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}

	/**
	 * Sends the data as packets of the given type; the last packet carries the given status (1 = end of the
	 * message). Empty data is sent only as an end of message.
	 */
	void send(int type, byte[] data, int status) throws IOException {
		int offset = 0;
		do {
			int length = Math.min(data.length - offset, packetSize - 8);
			boolean last = offset + length == data.length;
			if (length == 0 && status == 0)
				return;
			byte[] header = { (byte) type, (byte) (last ? status : 0), (byte) ((length + 8) >> 8), (byte) (length + 8), 0, 0, 1, 0 };
			try {
				out.write(header);
				out.write(data, offset, length);
				if (last)
					out.flush();
			}
			catch (IOException e) {
				done = true;
				throw e;
			}
			position += length + 8;
			offset += length;
			if (callback != null)
				callback.onData(length, position, 0, data);
		} while (offset < data.length);
	}
}
