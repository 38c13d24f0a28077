package FenbeTro;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A statement with ? markers; their values go to the engine in order (params[0] is the first ?). */
public abstract class BasePreparedStatement extends BaseStatement implements java.sql.PreparedStatement {
	protected final String sql;
	protected Object[] params;
	private boolean[] bound;
	private final List<Object[]> batch = new ArrayList<Object[]>();

	public BasePreparedStatement(String sql, BaseConnection connection) throws SQLException {
		super(connection);
		this.sql = sql;
		int count = countMarkers(sql);
		params = new Object[count];
		bound = new boolean[count];
	}

	/** The ? outside quotes ('...', "...") and brackets ([...]). */
	static int countMarkers(String sql) {
		int count = 0;
		char close = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (close != 0) {
				if (c == close) {
					close = 0;
				}
			} else if (c == '\'' || c == '"') {
				close = c;
			} else if (c == '[') {
				close = ']';
			} else if (c == '?') {
				count++;
			}
		}
		return count;
	}

	protected void set(int index, Object value) throws SQLException {
		checkOpen();
		if (index < 1 || index > params.length) {
			throw new SQLException("Invalid parameter index: " + index + " (the statement has " + params.length + ")");
		}
		params[index - 1] = value;
		bound[index - 1] = true;
	}

	private Object[] values() throws SQLException {
		for (int i = 0; i < bound.length; i++) {
			if (!bound[i]) {
				throw new SQLException("No value was given for parameter " + (i + 1) + ".");
			}
		}
		return params.length == 0 ? null : params.clone();
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		if (!run(sql, values())) {
			throw new SQLException("The statement did not return a result set.");
		}
		return resultSet;
	}

	@Override
	public int executeUpdate() throws SQLException {
		if (run(sql, values())) {
			throw new SQLException("The statement returned a result set.");
		}
		return updateCount;
	}

	@Override
	public boolean execute() throws SQLException {
		return run(sql, values());
	}

	@Override
	public void addBatch() throws SQLException {
		batch.add(values());
	}

	@Override
	public void clearBatch() throws SQLException {
		super.clearBatch();
		batch.clear();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		int[] counts = new int[batch.size()];
		try {
			for (int i = 0; i < counts.length; i++) {
				if (run(sql, batch.get(i))) {
					throw new SQLException("A batch statement returned a result set.");
				}
				counts[i] = updateCount;
			}
		} finally {
			batch.clear();
		}
		return counts;
	}

	@Override
	public void clearParameters() throws SQLException {
		checkOpen();
		params = new Object[params.length];
		bound = new boolean[params.length];
	}

	/** The columns of the last result; null before it ran. */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		return resultSet == null ? null : resultSet.getMetaData();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkOpen();
		return connection.createClassFactory().createPreparedParameterMetaData(params.length);
	}

	private static java.util.Date inZone(java.util.Date value, Calendar cal) {
		if (value == null || cal == null) {
			return value;
		}
		Timestamp t = Timestamp.valueOf(java.time.LocalDateTime.ofInstant(value.toInstant(), cal.getTimeZone().toZoneId()));
		return value instanceof Date ? new Date(t.getTime()) : value instanceof Time ? new Time(t.getTime()) : t;
	}

	private static byte[] read(InputStream in, long length) throws SQLException {
		if (in == null) {
			return null;
		}
		try {
			return length < 0 ? in.readAllBytes() : in.readNBytes((int) Math.min(length, Integer.MAX_VALUE));
		} catch (IOException e) {
			throw new SQLException("Cannot read the parameter stream: " + e.getMessage(), e);
		}
	}

	private static String read(Reader in, long length) throws SQLException {
		if (in == null) {
			return null;
		}
		try {
			StringBuilder out = new StringBuilder();
			char[] buffer = new char[8192];
			int n;
			while ((length < 0 || out.length() < length) && (n = in.read(buffer, 0, (int) (length < 0 ? buffer.length : Math.min(buffer.length, length - out.length())))) > 0) {
				out.append(buffer, 0, n);
			}
			return out.toString();
		} catch (IOException e) {
			throw new SQLException("Cannot read the parameter stream: " + e.getMessage(), e);
		}
	}

	@Override
	public void setNull(int index, int sqlType) throws SQLException {
		set(index, null);
	}

	@Override
	public void setNull(int index, int sqlType, String typeName) throws SQLException {
		set(index, null);
	}

	@Override
	public void setBoolean(int index, boolean x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setByte(int index, byte x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setShort(int index, short x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setInt(int index, int x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setLong(int index, long x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setFloat(int index, float x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setDouble(int index, double x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setString(int index, String x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setNString(int index, String x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setBytes(int index, byte[] x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setDate(int index, Date x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setDate(int index, Date x, Calendar cal) throws SQLException {
		set(index, inZone(x, cal));
	}

	@Override
	public void setTime(int index, Time x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setTime(int index, Time x, Calendar cal) throws SQLException {
		set(index, inZone(x, cal));
	}

	@Override
	public void setTimestamp(int index, Timestamp x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
		set(index, inZone(x, cal));
	}

	@Override
	public void setObject(int index, Object x) throws SQLException {
		set(index, x);
	}

	@Override
	public void setObject(int index, Object x, int targetSqlType) throws SQLException {
		set(index, x);
	}

	@Override
	public void setObject(int index, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		set(index, x);
	}

	@Override
	public void setURL(int index, URL x) throws SQLException {
		set(index, x == null ? null : x.toString());
	}

	@Override
	public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
		setAsciiStream(index, x, (long) length);
	}

	@Override
	public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
		byte[] b = read(x, length);
		set(index, b == null ? null : new String(b, StandardCharsets.US_ASCII));
	}

	@Override
	public void setAsciiStream(int index, InputStream x) throws SQLException {
		setAsciiStream(index, x, -1L);
	}

	@Override
	@Deprecated
	public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setUnicodeStream is not supported.");
	}

	@Override
	public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setBinaryStream(int index, InputStream x) throws SQLException {
		set(index, read(x, -1));
	}

	@Override
	public void setCharacterStream(int index, Reader x, int length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setCharacterStream(int index, Reader x, long length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setCharacterStream(int index, Reader x) throws SQLException {
		set(index, read(x, -1));
	}

	@Override
	public void setNCharacterStream(int index, Reader x, long length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setNCharacterStream(int index, Reader x) throws SQLException {
		set(index, read(x, -1));
	}

	@Override
	public void setBlob(int index, Blob x) throws SQLException {
		set(index, x == null ? null : x.getBytes(1, (int) x.length()));
	}

	@Override
	public void setBlob(int index, InputStream x, long length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setBlob(int index, InputStream x) throws SQLException {
		set(index, read(x, -1));
	}

	@Override
	public void setClob(int index, Clob x) throws SQLException {
		set(index, x == null ? null : x.getSubString(1, (int) x.length()));
	}

	@Override
	public void setClob(int index, Reader x, long length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setClob(int index, Reader x) throws SQLException {
		set(index, read(x, -1));
	}

	@Override
	public void setNClob(int index, NClob x) throws SQLException {
		setClob(index, x);
	}

	@Override
	public void setNClob(int index, Reader x, long length) throws SQLException {
		set(index, read(x, length));
	}

	@Override
	public void setNClob(int index, Reader x) throws SQLException {
		set(index, read(x, -1));
	}

	@Override
	public void setRef(int index, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setRef is not supported.");
	}

	@Override
	public void setArray(int index, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setArray is not supported.");
	}

	@Override
	public void setRowId(int index, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setRowId is not supported.");
	}

	@Override
	public void setSQLXML(int index, SQLXML x) throws SQLException {
		set(index, x == null ? null : x.getString());
	}
}
