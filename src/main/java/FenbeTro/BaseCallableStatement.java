package FenbeTro;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A procedure call ({call Name(?, ?)} or EXEC Name a=?). Its inputs are set by index like any ? marker; the
 * procedure answers with one row of outputs, which is the result set and is also read by the getters: by
 * output name, or by parameter index (the procedure's inputs come first, then its outputs; see CallableInfo).
 */
public abstract class BaseCallableStatement extends BasePreparedStatement implements java.sql.CallableStatement {
	private CallableInfo callableInfo;

	public BaseCallableStatement(String sql, BaseConnection connection) throws SQLException {
		super(sql, connection);
	}

	protected CallableInfo getCallableInfo() throws SQLException {
		if (callableInfo == null) {
			String procedure = SqlStatement.parse(sql).getProcedure();
			if (procedure == null) {
				throw new SQLException("Not a procedure call: " + sql);
			}
			callableInfo = QueryExecutor.getCallableInfo(procedure);
		}
		return callableInfo;
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkOpen();
		return connection.createClassFactory().createCallableParameterMetaData(getCallableInfo());
	}

	/** The name of the output that a parameter index stands for. */
	private String outputName(int index) throws SQLException {
		CallableInfo info = getCallableInfo();
		if (index < 1 || index > info.getParameterCount() || info.getParameterMode(index - 1) != ParameterMetaData.parameterModeOut) {
			throw new SQLException("Parameter " + index + " is not an output of " + info.getName() + ".");
		}
		return info.getParameter(index - 1).getName();
	}

	/** The result of the call, on its row of outputs. */
	private BaseResultSet outputs() throws SQLException {
		checkOpen();
		if (!(resultSet instanceof BaseResultSet)) {
			throw new SQLException("The procedure has not been run.");
		}
		BaseResultSet outputs = (BaseResultSet) resultSet;
		if (outputs.isBeforeFirst() && !outputs.next()) {
			throw new SQLException("The procedure returned no outputs.");
		}
		return outputs;
	}

	private static SQLException byName() {
		return new SQLFeatureNotSupportedException("Parameters are set by index.");
	}

	@Override
	public boolean wasNull() throws SQLException {
		return outputs().wasNull();
	}

	@Override
	public void registerOutParameter(int index, int sqlType) throws SQLException {
		checkOpen();
		outputName(index);
	}

	@Override
	public void registerOutParameter(int index, int sqlType, int scale) throws SQLException {
		checkOpen();
		outputName(index);
	}

	@Override
	public String getString(int index) throws SQLException {
		return outputs().getString(outputName(index));
	}

	@Override
	public boolean getBoolean(int index) throws SQLException {
		return outputs().getBoolean(outputName(index));
	}

	@Override
	public byte getByte(int index) throws SQLException {
		return outputs().getByte(outputName(index));
	}

	@Override
	public short getShort(int index) throws SQLException {
		return outputs().getShort(outputName(index));
	}

	@Override
	public int getInt(int index) throws SQLException {
		return outputs().getInt(outputName(index));
	}

	@Override
	public long getLong(int index) throws SQLException {
		return outputs().getLong(outputName(index));
	}

	@Override
	public float getFloat(int index) throws SQLException {
		return outputs().getFloat(outputName(index));
	}

	@Override
	public double getDouble(int index) throws SQLException {
		return outputs().getDouble(outputName(index));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
		return outputs().getBigDecimal(outputName(index), scale);
	}

	@Override
	public byte[] getBytes(int index) throws SQLException {
		return outputs().getBytes(outputName(index));
	}

	@Override
	public Date getDate(int index) throws SQLException {
		return outputs().getDate(outputName(index));
	}

	@Override
	public Time getTime(int index) throws SQLException {
		return outputs().getTime(outputName(index));
	}

	@Override
	public Timestamp getTimestamp(int index) throws SQLException {
		return outputs().getTimestamp(outputName(index));
	}

	@Override
	public Object getObject(int index) throws SQLException {
		return outputs().getObject(outputName(index));
	}

	@Override
	public BigDecimal getBigDecimal(int index) throws SQLException {
		return outputs().getBigDecimal(outputName(index));
	}

	@Override
	public Object getObject(int index, Map<String, Class<?>> map) throws SQLException {
		return outputs().getObject(outputName(index), map);
	}

	@Override
	public Ref getRef(int index) throws SQLException {
		return outputs().getRef(outputName(index));
	}

	@Override
	public Blob getBlob(int index) throws SQLException {
		return outputs().getBlob(outputName(index));
	}

	@Override
	public Clob getClob(int index) throws SQLException {
		return outputs().getClob(outputName(index));
	}

	@Override
	public Array getArray(int index) throws SQLException {
		return outputs().getArray(outputName(index));
	}

	@Override
	public Date getDate(int index, Calendar cal) throws SQLException {
		return outputs().getDate(outputName(index), cal);
	}

	@Override
	public Time getTime(int index, Calendar cal) throws SQLException {
		return outputs().getTime(outputName(index), cal);
	}

	@Override
	public Timestamp getTimestamp(int index, Calendar cal) throws SQLException {
		return outputs().getTimestamp(outputName(index), cal);
	}

	@Override
	public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException {
		checkOpen();
		outputName(index);
	}

	@Override
	public void registerOutParameter(String name, int sqlType) throws SQLException {
		checkOpen();
	}

	@Override
	public void registerOutParameter(String name, int sqlType, int scale) throws SQLException {
		checkOpen();
	}

	@Override
	public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException {
		checkOpen();
	}

	@Override
	public URL getURL(int index) throws SQLException {
		return outputs().getURL(outputName(index));
	}

	@Override
	public void setURL(String name, URL x) throws SQLException {
		throw byName();
	}

	@Override
	public void setNull(String name, int x) throws SQLException {
		throw byName();
	}

	@Override
	public void setBoolean(String name, boolean x) throws SQLException {
		throw byName();
	}

	@Override
	public void setByte(String name, byte x) throws SQLException {
		throw byName();
	}

	@Override
	public void setShort(String name, short x) throws SQLException {
		throw byName();
	}

	@Override
	public void setInt(String name, int x) throws SQLException {
		throw byName();
	}

	@Override
	public void setLong(String name, long x) throws SQLException {
		throw byName();
	}

	@Override
	public void setFloat(String name, float x) throws SQLException {
		throw byName();
	}

	@Override
	public void setDouble(String name, double x) throws SQLException {
		throw byName();
	}

	@Override
	public void setBigDecimal(String name, BigDecimal x) throws SQLException {
		throw byName();
	}

	@Override
	public void setString(String name, String x) throws SQLException {
		throw byName();
	}

	@Override
	public void setBytes(String name, byte[] x) throws SQLException {
		throw byName();
	}

	@Override
	public void setDate(String name, Date x) throws SQLException {
		throw byName();
	}

	@Override
	public void setTime(String name, Time x) throws SQLException {
		throw byName();
	}

	@Override
	public void setTimestamp(String name, Timestamp x) throws SQLException {
		throw byName();
	}

	@Override
	public void setAsciiStream(String name, InputStream x, int length) throws SQLException {
		throw byName();
	}

	@Override
	public void setBinaryStream(String name, InputStream x, int length) throws SQLException {
		throw byName();
	}

	@Override
	public void setObject(String name, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		throw byName();
	}

	@Override
	public void setObject(String name, Object x, int targetSqlType) throws SQLException {
		throw byName();
	}

	@Override
	public void setObject(String name, Object x) throws SQLException {
		throw byName();
	}

	@Override
	public void setCharacterStream(String name, Reader x, int length) throws SQLException {
		throw byName();
	}

	@Override
	public void setDate(String name, Date x, Calendar cal) throws SQLException {
		throw byName();
	}

	@Override
	public void setTime(String name, Time x, Calendar cal) throws SQLException {
		throw byName();
	}

	@Override
	public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException {
		throw byName();
	}

	@Override
	public void setNull(String name, int x, String typeName) throws SQLException {
		throw byName();
	}

	@Override
	public String getString(String name) throws SQLException {
		return outputs().getString(name);
	}

	@Override
	public boolean getBoolean(String name) throws SQLException {
		return outputs().getBoolean(name);
	}

	@Override
	public byte getByte(String name) throws SQLException {
		return outputs().getByte(name);
	}

	@Override
	public short getShort(String name) throws SQLException {
		return outputs().getShort(name);
	}

	@Override
	public int getInt(String name) throws SQLException {
		return outputs().getInt(name);
	}

	@Override
	public long getLong(String name) throws SQLException {
		return outputs().getLong(name);
	}

	@Override
	public float getFloat(String name) throws SQLException {
		return outputs().getFloat(name);
	}

	@Override
	public double getDouble(String name) throws SQLException {
		return outputs().getDouble(name);
	}

	@Override
	public byte[] getBytes(String name) throws SQLException {
		return outputs().getBytes(name);
	}

	@Override
	public Date getDate(String name) throws SQLException {
		return outputs().getDate(name);
	}

	@Override
	public Time getTime(String name) throws SQLException {
		return outputs().getTime(name);
	}

	@Override
	public Timestamp getTimestamp(String name) throws SQLException {
		return outputs().getTimestamp(name);
	}

	@Override
	public Object getObject(String name) throws SQLException {
		return outputs().getObject(name);
	}

	@Override
	public BigDecimal getBigDecimal(String name) throws SQLException {
		return outputs().getBigDecimal(name);
	}

	@Override
	public Object getObject(String name, Map<String, Class<?>> map) throws SQLException {
		return outputs().getObject(name, map);
	}

	@Override
	public Ref getRef(String name) throws SQLException {
		return outputs().getRef(name);
	}

	@Override
	public Blob getBlob(String name) throws SQLException {
		return outputs().getBlob(name);
	}

	@Override
	public Clob getClob(String name) throws SQLException {
		return outputs().getClob(name);
	}

	@Override
	public Array getArray(String name) throws SQLException {
		return outputs().getArray(name);
	}

	@Override
	public Date getDate(String name, Calendar cal) throws SQLException {
		return outputs().getDate(name, cal);
	}

	@Override
	public Time getTime(String name, Calendar cal) throws SQLException {
		return outputs().getTime(name, cal);
	}

	@Override
	public Timestamp getTimestamp(String name, Calendar cal) throws SQLException {
		return outputs().getTimestamp(name, cal);
	}

	@Override
	public URL getURL(String name) throws SQLException {
		return outputs().getURL(name);
	}

	@Override
	public RowId getRowId(int index) throws SQLException {
		return outputs().getRowId(outputName(index));
	}

	@Override
	public RowId getRowId(String name) throws SQLException {
		return outputs().getRowId(name);
	}

	@Override
	public void setRowId(String name, RowId x) throws SQLException {
		throw byName();
	}

	@Override
	public void setNString(String name, String x) throws SQLException {
		throw byName();
	}

	@Override
	public void setNCharacterStream(String name, Reader x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public void setNClob(String name, NClob x) throws SQLException {
		throw byName();
	}

	@Override
	public void setClob(String name, Reader x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public void setBlob(String name, InputStream x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public void setNClob(String name, Reader x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public NClob getNClob(int index) throws SQLException {
		return outputs().getNClob(outputName(index));
	}

	@Override
	public NClob getNClob(String name) throws SQLException {
		return outputs().getNClob(name);
	}

	@Override
	public void setSQLXML(String name, SQLXML x) throws SQLException {
		throw byName();
	}

	@Override
	public SQLXML getSQLXML(int index) throws SQLException {
		return outputs().getSQLXML(outputName(index));
	}

	@Override
	public SQLXML getSQLXML(String name) throws SQLException {
		return outputs().getSQLXML(name);
	}

	@Override
	public String getNString(int index) throws SQLException {
		return outputs().getNString(outputName(index));
	}

	@Override
	public String getNString(String name) throws SQLException {
		return outputs().getNString(name);
	}

	@Override
	public Reader getNCharacterStream(int index) throws SQLException {
		return outputs().getNCharacterStream(outputName(index));
	}

	@Override
	public Reader getNCharacterStream(String name) throws SQLException {
		return outputs().getNCharacterStream(name);
	}

	@Override
	public Reader getCharacterStream(int index) throws SQLException {
		return outputs().getCharacterStream(outputName(index));
	}

	@Override
	public Reader getCharacterStream(String name) throws SQLException {
		return outputs().getCharacterStream(name);
	}

	@Override
	public void setBlob(String name, Blob x) throws SQLException {
		throw byName();
	}

	@Override
	public void setClob(String name, Clob x) throws SQLException {
		throw byName();
	}

	@Override
	public void setAsciiStream(String name, InputStream x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public void setBinaryStream(String name, InputStream x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public void setCharacterStream(String name, Reader x, long length) throws SQLException {
		throw byName();
	}

	@Override
	public void setAsciiStream(String name, InputStream x) throws SQLException {
		throw byName();
	}

	@Override
	public void setBinaryStream(String name, InputStream x) throws SQLException {
		throw byName();
	}

	@Override
	public void setCharacterStream(String name, Reader x) throws SQLException {
		throw byName();
	}

	@Override
	public void setNCharacterStream(String name, Reader x) throws SQLException {
		throw byName();
	}

	@Override
	public void setClob(String name, Reader x) throws SQLException {
		throw byName();
	}

	@Override
	public void setBlob(String name, InputStream x) throws SQLException {
		throw byName();
	}

	@Override
	public void setNClob(String name, Reader x) throws SQLException {
		throw byName();
	}

	@Override
	public <T> T getObject(int index, Class<T> type) throws SQLException {
		return outputs().getObject(outputName(index), type);
	}

	@Override
	public <T> T getObject(String name, Class<T> type) throws SQLException {
		return outputs().getObject(name, type);
	}
}
