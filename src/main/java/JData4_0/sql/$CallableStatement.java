/*
 * Implements stored procedure calls on top of the prepared statement, adding only how output
 * parameters are registered and read back. Registration puts each output index into the bound
 * parameters that the superclass sends. After an execute, the first indexed getter sends one
 * STAT_GETOUTPARAMS request and parses the reply into a cached array, and later getters read that
 * array until the next request clears it. Typed getters convert the cached bytes with the shared
 * conversion helpers, and the narrower numeric getters go through getLong or getDouble. Every
 * access by parameter name, and several object types, ends in NotSupported().
 */
package JData4_0.sql;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * $CallableStatement - a stored procedure call. It is prepared by STAT_PREPARE_CALL; its output
 * parameters are registered in the bound parameters, and after each execute the first getter
 * asks the server for their values once (STAT_GETOUTPARAMS).
 */
public class $CallableStatement extends $PreparedStatement implements CallableStatement
{
	/** The output parameters of the last execute, by index from 1; null until asked for. */
	private OutputData[]	oOutput;

	/**
	 * Passes the SQL and cursor settings unchanged to the prepared statement constructor; oOutput
	 * starts as null, so the first getter will ask the server.
	 */
	public $CallableStatement($Connection cConnection, String sUserSQL, int nCursorType, int nCursorConcur) throws SQLException
	{
		super(cConnection, sUserSQL, nCursorType, nCursorConcur);
	}

	/**
	 * Overridden so that a call statement is prepared with STAT_PREPARE_CALL rather than the mode
	 * of the prepared statement it extends.
	 */
	protected byte PrepareMode()
	{
		return STAT_PREPARE_CALL;
	}

	/** Every request of this statement drops the output parameters of the last execute. */
	protected void Send(byte tokenType, byte packed[][]) throws SQLException
	{
		// Clearing before super.Send means the old output values are gone even if the send then
		// throws, so a getter after a failed execute asks the server again instead of returning
		// earlier values.
		oOutput = null;
		super.Send(tokenType, packed);
	}

	/**
	 * The reply holds, for each parameter from 1, its type as text and its value.
	 */
	private OutputData GetOutput(int parameterIndex) throws SQLException
	{
		// The cache is filled at most once per request: the first getter after an execute sends
		// STAT_GETOUTPARAMS with no text arguments, and later getters reuse oOutput until Send
		// clears it.
		if (oOutput == null)
		{
			cConnection.ToServer(this, STAT_GETOUTPARAMS, (String[]) null);
			Vector vOutput = new Vector();
			// Walks the reply entry by entry. BytesToInt reads the length at the start of each
			// entry, and the next entry begins DATA_VALUE_OFFSET plus that length further on; a
			// type text of length 2 moves nIndex by DATA_VALUE_OFFSET + 2 to the value entry. An
			// empty reply skips the loop and gives an empty array.
			for (int nIndex = 0; nIndex < bReceive.length;)
			{
				OutputData oData = new OutputData();
				// The type arrives as decimal text; text that is not a number throws
				// NumberFormatException, not SQLException.
				oData.nType = Integer.parseInt(new String(Unbundle(bReceive, nIndex)));
				nIndex += DATA_VALUE_OFFSET + BytesToInt(bReceive, nIndex);
				oData.b = Unbundle(bReceive, nIndex);
				// The null flag is copied from bWasNull as it stands right after the value entry
				// is unbundled, so each parameter keeps its own flag.
				oData.wasNull = bWasNull;
				nIndex += DATA_VALUE_OFFSET + BytesToInt(bReceive, nIndex);
				vOutput.addElement(oData);
			}
			// The Vector keeps reply order, so element 0 holds parameter 1.
			oOutput = new OutputData[vOutput.size()];
			vOutput.copyInto(oOutput);
		}
		// Checked after the cache is filled, against the count the server returned: with three
		// entries, index 0 or 4 throws and 1 to 3 succeed. A bad index still causes the request
		// when the cache is empty.
		if (parameterIndex < 1 || parameterIndex > oOutput.length)
			throw new SQLException("Parameter index out of range:" + parameterIndex);
		// Setting bWasNull here is what lets wasNull() describe the parameter read last.
		bWasNull = oOutput[parameterIndex - 1].wasNull;
		return oOutput[parameterIndex - 1];
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
	{
		// Adds an entry to oBound for this index with its SQL type, a null value and the final
		// flag true. Per the class comment this is how outputs reach the server, so it must happen
		// before execute.
		this.oBound.addParam(parameterIndex, sqlType, false, null, true);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
	{
		// The scale is not passed on; this registers exactly as the two-argument form does.
		registerOutParameter(parameterIndex, sqlType);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		// The type name is not passed on either; only index and SQL type are recorded.
		registerOutParameter(parameterIndex, sqlType);
	}

	public boolean wasNull() throws SQLException
	{
		// Holds the flag set by the last GetOutput call; before any getter it returns whatever
		// bWasNull last held.
		return bWasNull;
	}

	public String getString(int parameterIndex) throws SQLException
	{
		OutputData oData = GetOutput(parameterIndex);
		// Converts using the type the server reported for this parameter, not the type given at
		// registration.
		return BytesToString(oData.b, oData.nType);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		OutputData oData = GetOutput(parameterIndex);
		return BytesToBoolean(oData.b, oData.nType);
	}

	public byte getByte(int parameterIndex) throws SQLException
	{
		// Narrows the long from getLong with a plain cast that keeps the low 8 bits, so a value of
		// 300 comes back as 44.
		return (byte) getLong(parameterIndex);
	}

	public short getShort(int parameterIndex) throws SQLException
	{
		// Keeps the low 16 bits of the long, so 70000 becomes 4464.
		return (short) getLong(parameterIndex);
	}

	public int getInt(int parameterIndex) throws SQLException
	{
		// Keeps the low 32 bits; values within int range pass unchanged.
		return (int) getLong(parameterIndex);
	}

	public long getLong(int parameterIndex) throws SQLException
	{
		OutputData oData = GetOutput(parameterIndex);
		return BytesToIntegral(oData.b, oData.nType);
	}

	public float getFloat(int parameterIndex) throws SQLException
	{
		// Rounds the double from getDouble to the nearest float.
		return (float) getDouble(parameterIndex);
	}

	public double getDouble(int parameterIndex) throws SQLException
	{
		OutputData oData = GetOutput(parameterIndex);
		return BytesToDouble(oData.b, oData.nType);
	}

	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
	{
		// Unlike the other numeric getters, only the raw bytes and the scale go to BytesToBigDec;
		// the reported type is not used.
		return BytesToBigDec(GetOutput(parameterIndex).b, scale);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		// Delegates with a scale of -1, leaving BytesToBigDec to decide what that value means.
		return getBigDecimal(parameterIndex, -1);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		OutputData oData = GetOutput(parameterIndex);
		// A null parameter gives null rather than its bytes. Otherwise the array held in oOutput
		// is returned itself, so changes to it show in later getBytes calls until the next
		// request.
		return bWasNull ? null : oData.b;
	}

	public Date getDate(int parameterIndex) throws SQLException
	{
		// Only the bytes are used; the reported type is not consulted for dates, times or
		// timestamps.
		return BytesToDate(GetOutput(parameterIndex).b);
	}

	public Time getTime(int parameterIndex) throws SQLException
	{
		return BytesToTime(GetOutput(parameterIndex).b);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		return BytesToTimestamp(GetOutput(parameterIndex).b);
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException
	{
		Date d = getDate(parameterIndex);
		// Moves the date by CalendarShift(cal) milliseconds; a null date stays null without the
		// calendar being used.
		return (d == null) ? null : new Date(d.getTime() + CalendarShift(cal));
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException
	{
		Time t = getTime(parameterIndex);
		// Same shift as getDate with a calendar, applied to the time value.
		return (t == null) ? null : new Time(t.getTime() + CalendarShift(cal));
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
	{
		Timestamp t = getTimestamp(parameterIndex);
		// Same shift again, kept as a Timestamp.
		return (t == null) ? null : new Timestamp(t.getTime() + CalendarShift(cal));
	}

	public Object getObject(int parameterIndex) throws SQLException
	{
		OutputData oData = GetOutput(parameterIndex);
		// The Java class of the result follows the type the server reported for this parameter.
		return BytesToObject(oData.b, oData.nType, -1);
	}

	public Blob getBlob(int parameterIndex) throws SQLException
	{
		byte[] b = getBytes(parameterIndex);
		// Built on getBytes, so a null parameter gives a null Blob instead of an empty one, and
		// wasNull() is updated as usual.
		return (b == null) ? null : new $Blob(b);
	}

	public Clob getClob(int parameterIndex) throws SQLException
	{
		String s = getString(parameterIndex);
		// Built on getString, so a null parameter gives a null Clob, and the text is converted
		// using the reported type.
		return (s == null) ? null : new $Clob(s);
	}

//	*************** By parameter name, and types not supported ***************

	public java.sql.Ref getRef(int parameterIndex) throws SQLException
	{
		// Ref and Array parameters are not read by index; null is returned only if NotSupported()
		// returns.
		NotSupported();
		return null;
	}

	public java.sql.Array getArray(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	/**
	 * Registration by name is not offered, so callers must use the index forms above, which go
	 * through oBound.
	 */
	public void registerOutParameter(String parameterName, int x1) throws SQLException
	{
		NotSupported();
	}

	public void registerOutParameter(String parameterName, int x1, int x2) throws SQLException
	{
		NotSupported();
	}

	public void registerOutParameter(String parameterName, int x1, String x2) throws SQLException
	{
		NotSupported();
	}

	/**
	 * A URL parameter cannot be read by index either, although the other scalar types can.
	 */
	public java.net.URL getURL(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public void setURL(String parameterName, java.net.URL x1) throws SQLException
	{
		NotSupported();
	}

	/**
	 * Every setter by name below has the same single-call body; values can only be set through the
	 * inherited index setters.
	 */
	public void setNull(String parameterName, int x1) throws SQLException
	{
		NotSupported();
	}

	public void setBoolean(String parameterName, boolean x1) throws SQLException
	{
		NotSupported();
	}

	public void setByte(String parameterName, byte x1) throws SQLException
	{
		NotSupported();
	}

	public void setShort(String parameterName, short x1) throws SQLException
	{
		NotSupported();
	}

	public void setInt(String parameterName, int x1) throws SQLException
	{
		NotSupported();
	}

	public void setLong(String parameterName, long x1) throws SQLException
	{
		NotSupported();
	}

	public void setFloat(String parameterName, float x1) throws SQLException
	{
		NotSupported();
	}

	public void setDouble(String parameterName, double x1) throws SQLException
	{
		NotSupported();
	}

	public void setBigDecimal(String parameterName, java.math.BigDecimal x1) throws SQLException
	{
		NotSupported();
	}

	public void setString(String parameterName, String x1) throws SQLException
	{
		NotSupported();
	}

	public void setBytes(String parameterName, byte[] x1) throws SQLException
	{
		NotSupported();
	}

	public void setDate(String parameterName, java.sql.Date x1) throws SQLException
	{
		NotSupported();
	}

	public void setTime(String parameterName, java.sql.Time x1) throws SQLException
	{
		NotSupported();
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x1) throws SQLException
	{
		NotSupported();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream x1, int x2) throws SQLException
	{
		NotSupported();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x1, int x2) throws SQLException
	{
		NotSupported();
	}

	public void setObject(String parameterName, Object x1, int x2, int x3) throws SQLException
	{
		NotSupported();
	}

	public void setObject(String parameterName, Object x1, int x2) throws SQLException
	{
		NotSupported();
	}

	public void setObject(String parameterName, Object x1) throws SQLException
	{
		NotSupported();
	}

	public void setCharacterStream(String parameterName, java.io.Reader x1, int x2) throws SQLException
	{
		NotSupported();
	}

	public void setDate(String parameterName, java.sql.Date x1, java.util.Calendar x2) throws SQLException
	{
		NotSupported();
	}

	public void setTime(String parameterName, java.sql.Time x1, java.util.Calendar x2) throws SQLException
	{
		NotSupported();
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x1, java.util.Calendar x2) throws SQLException
	{
		NotSupported();
	}

	public void setNull(String parameterName, int x1, String x2) throws SQLException
	{
		NotSupported();
	}

	/**
	 * Getters by name likewise only call NotSupported(); the zero, false or null after it is
	 * returned only if NotSupported() returns.
	 */
	public String getString(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public boolean getBoolean(String parameterName) throws SQLException
	{
		NotSupported();
		return false;
	}

	public byte getByte(String parameterName) throws SQLException
	{
		NotSupported();
		return 0;
	}

	public short getShort(String parameterName) throws SQLException
	{
		NotSupported();
		return 0;
	}

	public int getInt(String parameterName) throws SQLException
	{
		NotSupported();
		return 0;
	}

	public long getLong(String parameterName) throws SQLException
	{
		NotSupported();
		return 0;
	}

	public float getFloat(String parameterName) throws SQLException
	{
		NotSupported();
		return 0;
	}

	public double getDouble(String parameterName) throws SQLException
	{
		NotSupported();
		return 0;
	}

	public byte[] getBytes(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Date getDate(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Time getTime(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public Object getObject(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public Object getObject(String parameterName, java.util.Map<String, Class<?>> x1) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Ref getRef(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Blob getBlob(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Clob getClob(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Array getArray(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Date getDate(String parameterName, java.util.Calendar x1) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Time getTime(String parameterName, java.util.Calendar x1) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar x1) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.net.URL getURL(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	/**
	 * RowId is handled neither by index nor by name.
	 */
	public java.sql.RowId getRowId(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.RowId getRowId(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public void setRowId(String parameterName, java.sql.RowId x1) throws SQLException
	{
		NotSupported();
	}

	public void setNString(String parameterName, String x1) throws SQLException
	{
		NotSupported();
	}

	public void setNCharacterStream(String parameterName, java.io.Reader x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public void setNClob(String parameterName, java.sql.NClob x1) throws SQLException
	{
		NotSupported();
	}

	public void setClob(String parameterName, java.io.Reader x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public void setBlob(String parameterName, java.io.InputStream x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public void setNClob(String parameterName, java.io.Reader x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public java.sql.NClob getNClob(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.NClob getNClob(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public void setSQLXML(String parameterName, java.sql.SQLXML x1) throws SQLException
	{
		NotSupported();
	}

	public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	/**
	 * Unlike getString, the national-character getters by index only call NotSupported().
	 */
	public String getNString(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public String getNString(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.io.Reader getNCharacterStream(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	/**
	 * No Reader is offered for a parameter; its text is available through getString or getClob
	 * instead.
	 */
	public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.io.Reader getCharacterStream(String parameterName) throws SQLException
	{
		NotSupported();
		return null;
	}

	public void setBlob(String parameterName, java.sql.Blob x1) throws SQLException
	{
		NotSupported();
	}

	public void setClob(String parameterName, java.sql.Clob x1) throws SQLException
	{
		NotSupported();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public void setCharacterStream(String parameterName, java.io.Reader x1, long x2) throws SQLException
	{
		NotSupported();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream x1) throws SQLException
	{
		NotSupported();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x1) throws SQLException
	{
		NotSupported();
	}

	public void setCharacterStream(String parameterName, java.io.Reader x1) throws SQLException
	{
		NotSupported();
	}

	public void setNCharacterStream(String parameterName, java.io.Reader x1) throws SQLException
	{
		NotSupported();
	}

	public void setClob(String parameterName, java.io.Reader x1) throws SQLException
	{
		NotSupported();
	}

	public void setBlob(String parameterName, java.io.InputStream x1) throws SQLException
	{
		NotSupported();
	}

	public void setNClob(String parameterName, java.io.Reader x1) throws SQLException
	{
		NotSupported();
	}

	/**
	 * getObject with a type map or a target class is not handled in the index form or the name
	 * form; only the one-argument getObject(int) converts.
	 */
	public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> x1) throws SQLException
	{
		NotSupported();
		return null;
	}

	public <T> T getObject(int parameterIndex, Class<T> x1) throws SQLException
	{
		NotSupported();
		return null;
	}

	/**
	 * The name form with a target class is refused like every other name form.
	 */
	public <T> T getObject(String parameterName, Class<T> x1) throws SQLException
	{
		NotSupported();
		return null;
	}
}
