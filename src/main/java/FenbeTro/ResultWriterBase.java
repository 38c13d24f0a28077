/*
 * Turns an Operation into TDS answer bytes. buildResult gets a QueryResult, either the one the
 * operation already carries or one read through a JDBC Statement. writeColumnHeader and writeRows
 * then encode its columns and rows into a PacketBuffer, and writeCompletion or sendPacket hand
 * that buffer to a ResponseWriter as packets. Subclasses implement execute and writeEnd. The sink
 * is shared between these steps: writeRows may flush it in the middle of a result with a non-final
 * status, so anything the caller adds afterwards still belongs to the same message until a send
 * with status 1 closes it.
 */
package FenbeTro;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

/** Runs operations and writes their results as TDS 7.1 tokens and packets. */
abstract class ResultWriterBase {
	/** For each column of the last result: is it an identity (auto-increment) column. */
	protected boolean[] identityColumns = new boolean[0];

	public abstract void execute(ResponseWriter writer, Operation operation, Object[] param) throws ResponseException;

	public abstract void writeEnd(ResponseWriter writer, PacketBuffer sink, short commandType, int size)
			throws ResponseException;

	/**
	 * Runs the operation through the context's statement. A query gives its rows (mode 2: and marks the identity
	 * columns); any other statement gives no columns and its update count in sizeOut[0]. Failures carry code 2.
	 */
	protected QueryResult buildResult(ResponseWriter writer, Operation operation, int mode, ExecutionContext context,
			int[] sizeOut, ArrayList params) throws ResponseException {
		// A prepared answer, such as the constant row Session builds for SELECT @@MAX_PRECISION,
		// is returned as is without touching the database, so the parameter check below does not
		// apply to it.
		QueryResult result = operation.getAnswer();
		if (result != null)
			return result;
		// Any non-null parameter list, even an empty one, is refused with code 2.
		if (params != null)
			throw new ResponseException(2, "Parameters are not supported; send the values in the SQL batch.");
		try {
			Statement statement = context.createStatement();
			// execute returns false for an update count; the empty QueryResult then has no columns
			// and no rows, and the caller reads the count from sizeOut[0].
			if (!statement.execute(operation.getSql())) {
				sizeOut[0] = statement.getUpdateCount();
				return new QueryResult(new String[0], new int[0][], new Object[0][]);
			}
			ResultSet rows = statement.getResultSet();
			result = new QueryResult(rows);
			// Only mode 2 refreshes identityColumns; other modes leave the flags set by the last
			// mode-2 query. JDBC columns are 1-based, hence i + 1.
			if (mode == 2) {
				identityColumns = new boolean[result.getColumns().length];
				for (int i = 0; i < identityColumns.length; i++)
					identityColumns[i] = rows.getMetaData().isAutoIncrement(i + 1);
			}
			return result;
		}
		catch (Exception e) {
			// Every failure, including one from the metadata lookup, becomes code 2 with the
			// exception's message.
			throw new ResponseException(2, ExceptionUtil.getMessage(e));
		}
	}

	/** Runs the operation for its columns; the rows are not read. */
	protected QueryResult buildMetadataResult(ResponseWriter writer, Operation operation, int mode,
			ExecutionContext context, ArrayList params) throws ResponseException {
		// The update count of a non-query goes into a throwaway one-element array and is lost.
		return buildResult(writer, operation, mode, context, new int[1], params);
	}

	/** COLMETADATA: each column's type and name. */
	protected void writeColumnHeader(ResponseWriter writer, int[][] metadata, String[] columns, PacketBuffer sink) {
		// Token byte, then the column count as a short; each column follows as user type 0, flags
		// 1, a type byte, its type-specific length info, then its name.
		sink.write(0x81);
		sink.writeShort(columns.length);
		for (int i = 0; i < columns.length; i++) {
			sink.writeShort(0);
			sink.writeShort(1); // nullable
			// metadata[i][0] holds the java.sql.Types code and metadata[i][1] the scale; tdsType
			// maps the code to one of the seven type bytes handled here.
			int type = tdsType(metadata[i][0]);
			sink.write(type);
			switch (type) {
			case 0x68:
				sink.write(1);
				break;
			case 0x26:
				// Integer types share one type byte: BIGINT declares 8 bytes, while TINYINT,
				// SMALLINT and INTEGER all declare 4, matching what writeValue sends.
				sink.write(metadata[i][0] == Types.BIGINT ? 8 : 4);
				break;
			case 0x6D:
			case 0x6F:
				sink.write(8);
				break;
			case 0x6A:
				// Decimal info: 17 bytes of value, precision 38, then the column's scale.
				sink.write(17);
				sink.write(38);
				sink.write(metadata[i][1]);
				break;
			case 0xA5:
				sink.writeShort(8000);
				break;
			default:
				// Every type not matched above is sent as text, with a maximum of 8000 bytes and
				// the shared collation.
				sink.writeShort(8000);
				sink.writeBytes(TokenWriter.COLLATION);
			}
			sink.writeByteString(columns[i]);
		}
	}

	/** ROW tokens for all rows; whole packets are sent while the rows are written. Returns the row count. */
	protected int writeRows(ResponseWriter writer, QueryResult result, PacketBuffer sink, boolean resultSet)
			throws Exception {
		int[][] metadata = result.getMetadata();
		int count = 0;
		for (Object[] row = result.nextRow(); row != null; row = result.nextRow()) {
			sink.write(0xD1);
			for (int i = 0; i < row.length; i++)
				writeValue(sink, metadata[i], row[i]);
			count++;
			// Once the sink holds at least 32768 bytes, it is sent as packets of type 4 with
			// status 0, so the message stays open and the buffer stays bounded; rows still in the
			// sink after the loop are left for the caller to send.
			if (sink.size() >= 32768)
				writeCompletion(writer, (short) 4, sink, 0);
		}
		return count;
	}

	/** Sends what the sink holds as packets of the given type with the given status of the last one, and clears it. */
	protected void writeCompletion(ResponseWriter writer, short packetType, PacketBuffer sink, int status)
			throws IOException {
		writer.send(packetType, sink.toByteArray(), status);
		sink.reset();
	}

	/** Sends the sink as packets of the given type; last marks the end of the answer. */
	protected void sendPacket(ResponseWriter writer, short packetType, PacketBuffer sink, boolean last)
			throws ResponseException {
		try {
			writeCompletion(writer, packetType, sink, last ? 1 : 0);
		}
		catch (IOException e) {
			throw new ResponseException(4, ExceptionUtil.getMessage(e));
		}
	}

	/**
	 * Maps a java.sql.Types code to a TDS type byte; anything unlisted, CHAR and VARCHAR included,
	 * falls to the text type.
	 */
	private static int tdsType(int sqlType) {
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return 0x68;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return 0x26;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return 0x6D;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return 0x6A;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return 0x6F;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return 0xA5;
		default:
			return 0xE7;
		}
	}

	private static void writeValue(PacketBuffer sink, int[] column, Object value) {
		int type = tdsType(column[0]);
		// A null is a 2-byte length of 0xFFFF for the two types with a 2-byte length, and a length
		// byte of 0 for the others.
		if (value == null) {
			if (type == 0xE7 || type == 0xA5)
				sink.writeShort(0xFFFF);
			else
				sink.write(0);
			return;
		}
		switch (type) {
		case 0x68:
			sink.write(1);
			// A value that is not a Boolean counts as true when its text is true in any case or
			// exactly 1; anything else, such as yes, is false.
			sink.write(value instanceof Boolean ? ((Boolean) value ? 1 : 0)
					: Boolean.parseBoolean(value.toString()) || value.toString().equals("1") ? 1 : 0);
			break;
		case 0x26:
			long n = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
			if (column[0] == Types.BIGINT) {
				sink.write(8);
				sink.writeLong(n);
			} else {
				sink.write(4);
				sink.writeInt((int) n);
			}
			break;
		case 0x6D:
			sink.write(8);
			sink.writeLong(Double.doubleToLongBits(value instanceof Number ? ((Number) value).doubleValue()
					: Double.parseDouble(value.toString().trim())));
			break;
		case 0x6A:
			// The value is rounded half-up to the column scale, and the sign byte is 1 for zero or
			// positive. Example: 12.345 at scale 2 becomes 12.35, unscaled 1235 = 0x04D3, written
			// as D3 04 and fourteen zero bytes.
			BigDecimal d = new BigDecimal(value.toString().trim()).setScale(column[1], RoundingMode.HALF_UP);
			byte[] magnitude = d.unscaledValue().abs().toByteArray();
			sink.write(17);
			sink.write(d.signum() < 0 ? 0 : 1);
			for (int i = 0; i < 16; i++)
				sink.write(i < magnitude.length ? magnitude[magnitude.length - 1 - i] : 0);
			break;
		case 0x6F:
			// Each value becomes a LocalDateTime; a Time is placed on 1900-01-01, and a String
			// must have the Timestamp.valueOf form yyyy-mm-dd hh:mm:ss.
			LocalDateTime t = value instanceof java.sql.Timestamp ? ((java.sql.Timestamp) value).toLocalDateTime()
					: value instanceof java.sql.Time ? ((java.sql.Time) value).toLocalTime().atDate(LocalDate.of(1900, 1, 1))
					: value instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) value).getTime()).toLocalDateTime()
					: value instanceof LocalDate ? ((LocalDate) value).atStartOfDay()
					: value instanceof LocalDateTime ? (LocalDateTime) value
					: java.sql.Timestamp.valueOf(value.toString().trim()).toLocalDateTime();
			sink.write(8);
			// Days since 1900-01-01, then the time of day in 1/300 seconds: 12:00:00 is
			// 43,200,000,000,000 ns, times 3 divided by 10,000,000 gives 12,960,000.
			sink.writeInt((int) ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), t.toLocalDate()));
			sink.writeInt((int) Math.round(t.toLocalTime().toNanoOfDay() * 3 / 10_000_000.0));
			break;
		case 0xA5:
			// A value of a binary column must be a byte[]; any other class fails the cast.
			byte[] bytes = (byte[]) value;
			sink.writeShort(bytes.length);
			sink.writeBytes(bytes);
			break;
		default:
			String text = value.toString();
			// Text goes as UTF-16 with a length in bytes, two per char, so 32767 chars is the most
			// whose length stays below 0xFFFF, the null marker.
			if (text.length() > 32767)
				throw new IllegalArgumentException("A text of more than 32767 characters cannot be sent.");
			sink.writeShort(text.length() * 2);
			sink.writeUnicode(text);
		}
	}
}
