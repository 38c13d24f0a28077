package FenbeTro;

/**
 * Writes TDS 7.1 tokens into a PacketBuffer. The start arguments give the position in the client's stream
 * where the answer being written began; the tokens do not depend on it.
 */
class TokenWriter {
	static final int TDS_VERSION = 0x71000001;
	/** The collation of the character columns: Latin1_General_CI_AS. */
	static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };

	/** TABNAME: the parts of the table name of the columns (null parts are written empty). */
	public static void writeTableName(PacketBuffer out, long start, String[] parts) {
		PacketBuffer body = new PacketBuffer();
		body.write(parts.length);
		for (String part : parts)
			body.writeShortString(part == null ? "" : part);
		writeToken(out, 0xA4, body);
	}

	/** COLINFO: the status flags of each column, all of the first table. */
	public static void writeColumnFlags(PacketBuffer out, byte[] flags) {
		PacketBuffer body = new PacketBuffer();
		for (int i = 0; i < flags.length; i++) {
			body.write(i + 1);
			body.write(1);
			body.write(flags[i]);
		}
		writeToken(out, 0xA5, body);
	}

	/** RETURNSTATUS: the return status of the request. */
	public static void writeInt(PacketBuffer out, int value) {
		out.write(0x79);
		out.writeInt(value);
	}

	/** DONE: ends the answer to a batch. */
	public static void writeDoneToken(PacketBuffer out, long start, short status, short command, int rowCount) {
		out.write(0xFD);
		out.writeShort(status);
		out.writeShort(command);
		out.writeInt(rowCount);
	}

	/** DONEINPROC: ends one statement of the batch; status 0x11 = more results follow, the count is valid. */
	public static void writeHeaderToken(PacketBuffer out, long start, short status, short command, long rows) {
		out.write(0xFF);
		out.writeShort(status);
		out.writeShort(command);
		out.writeInt((int) rows);
	}

	/**
	 * ENVCHANGE of the given type (1 database, 4 packet size) to the given value. TDS 7.1 carries only the type
	 * and the new and old text, so the other arguments are not sent; a null value means no change and writes
	 * nothing.
	 */
	public static void writeEnvironmentChange(PacketBuffer out, long start, short function, String value, byte type,
			int errorClass, short flags, byte[] data, int count) {
		if (value == null)
			return;
		PacketBuffer body = new PacketBuffer();
		body.write(type);
		body.writeByteString(value);
		body.writeByteString("");
		writeToken(out, 0xE3, body);
	}

	/** ENVCHANGE 7: the SQL collation of the session. */
	public static void writeCollation(PacketBuffer out) {
		PacketBuffer body = new PacketBuffer();
		body.write(7);
		body.write(COLLATION.length);
		body.writeBytes(COLLATION);
		body.write(0);
		writeToken(out, 0xE3, body);
	}

	/** LOGINACK for TDS 7.1 and the given server program name. */
	public static void writeLoginAck(PacketBuffer out, String program) {
		PacketBuffer body = new PacketBuffer();
		body.write(1);
		body.write(TDS_VERSION >>> 24);
		body.write(0);
		body.write(0);
		body.write(TDS_VERSION);
		body.writeByteString(program);
		body.writeBytes(new byte[] { 16, 0, 0, 0 });
		writeToken(out, 0xAD, body);
	}

	/** ERROR with the given number and class (above 10 is an error for the client). */
	public static void writeError(PacketBuffer out, int number, int errorClass, String message) {
		PacketBuffer body = new PacketBuffer();
		body.writeInt(number);
		body.write(1);
		body.write(errorClass);
		body.writeShortString(message == null ? "" : message);
		body.writeByteString("");
		body.writeByteString("");
		body.writeShort(0);
		writeToken(out, 0xAA, body);
	}

	private static void writeToken(PacketBuffer out, int token, PacketBuffer body) {
		out.write(token);
		out.writeShort(body.size());
		out.writeBytes(body.toByteArray());
	}
}
