/*
 * Prepares one SQL statement on the server when it is built, then keeps parameter values on the
 * client in a $BoundParams object until an execute or batch call sends them. init sends the cursor
 * type, the concurrency and the SQL text with the message chosen by PrepareMode, so a subclass can
 * change the message without changing the setup. The typed setters check sizes against
 * MAX_LOB_SIZE and hand values to oBound, and the stream, Reader, Blob and Clob setters first read
 * the whole value into memory. For batches, addBatch saves a copy of the bound set, and
 * executeBatch packs every saved copy into one request.
 */
package JData4_0.sql;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

public class $PreparedStatement extends $Statement implements PreparedStatement
{

	/**
	 * Holds one copy of the bound parameters for each addBatch call, in call order. It is null
	 * when no batch is pending.
	 */
	protected Vector	oBatchBoundParams;

    /**
     * Sets up an empty parameter set but sets no connection and prepares nothing on the server, so
     * init must run before the statement is used.
     */
    public $PreparedStatement()
	{
		super();
		nObjectType = TYPE_STATEMENT;
		this.oBound = new $BoundParams();
	}

	protected $PreparedStatement($Connection cConnection, String sUserSQL, int nCursorType, int nCursorConcur) throws SQLException
	{
		init(cConnection, sUserSQL, nCursorType, nCursorConcur);
	}

	protected void init($Connection cConnection, String sUserSQL, int nCursorType, int nCursorConcur) throws SQLException
	{
		byte[][]	bParam;
		this.cConnection = cConnection;
		this.nCursorType = nCursorType;
		this.nCursorConcur = nCursorConcur;
		// The id issued by the connection also serves as this statement's id.
		this.nObjectId = this.cConnection.NextId(true);
		this.nStatementId = this.nObjectId;
		// There are three prepare parameters: the cursor type and the concurrency as decimal text,
		// then the SQL text.
		bParam = new byte[3][];
		bParam[0] = String.valueOf(this.nCursorType).getBytes();
		bParam[1] = String.valueOf(this.nCursorConcur).getBytes();
		// The SQL is encoded to match the connection. Without unicode mode, getBytes uses the
		// platform default charset.
		if (this.cConnection.isUnicode())
			bParam[2] = unicodeBytes(sUserSQL);
		else
			bParam[2] = sUserSQL.getBytes();
		nObjectType = TYPE_STATEMENT;
		this.oBound = new $BoundParams();
		// The statement starts with the connection's fetch size.
		nFetchSize = cConnection.nFetchSize;
		this.sUserSQL = sUserSQL;
		// The prepare request is sent last, after every field it may depend on has been set.
		Send(PrepareMode(),bParam);
	}

	/**
	 * The message that prepares the statement; $CallableStatement prepares a call instead.
	 */
	protected byte PrepareMode()
	{
		return STAT_PREPARE;
	}

	protected void NotSupported() throws SQLException
	{
		throw new SQLException("Not Supported");
	}

//	*************** PreparedStatement methods ***************

	public void clearParameters() throws SQLException
	{
		this.oBound.ClearParameters();
	}

	public boolean execute() throws SQLException
	{
		// An empty SQL string is passed because the SQL was already sent to the server during
		// init. The three execute methods all work this way.
		return super.execute("");
	}

	public java.sql.ResultSet executeQuery() throws SQLException
	{
		return super.executeQuery("");

	}

	public int executeUpdate() throws SQLException
	{
		return super.executeUpdate("");
	}

	/**
	 * The MAX_LOB_SIZE limit is shared by all length-taking setters. Larger values fail before
	 * anything is bound.
	 */
	public void setAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		// The check lets a negative length through to oBound.
		this.oBound.setAsciiStream(columnIndex, x, length);
	}

	public void setBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
	{
		this.oBound.setBigDecimal(columnIndex, x);
	}

	public void setBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		this.oBound.setBinaryStream(columnIndex, x, length);
	}

	public void setBoolean(int columnIndex, boolean x) throws SQLException
	{
		this.oBound.setBoolean(columnIndex, x);
	}

	public void setByte(int columnIndex, byte x) throws SQLException
	{
		this.oBound.setByte(columnIndex, x);
	}

	public void setBytes(int columnIndex, byte x[]) throws SQLException
	{
		// A null array skips the size check and is passed on, so oBound decides how null is bound.
		if ( x != null && x.length > MAX_LOB_SIZE ) 
			throw new SQLException("length out of range");
		this.oBound.setBytes(columnIndex, x);
	}

	public void setDate(int columnIndex, java.sql.Date x) throws SQLException
	{
		this.oBound.setDate(columnIndex, x);
	}

	public void setDouble(int columnIndex, double x) throws SQLException
	{
		this.oBound.setDouble(columnIndex, x);
	}

	public void setFloat(int columnIndex, float x) throws SQLException
	{
		this.oBound.setFloat(columnIndex, x);
	}

	public void setInt(int columnIndex, int x) throws SQLException
	{
		this.oBound.setInt(columnIndex, x);
	}

	public void setLong(int columnIndex, long x) throws SQLException
	{
		this.oBound.setLong(columnIndex, x);
	}

	public void setNull(int columnIndex, int sqlType) throws SQLException
	{
		this.oBound.setNull(columnIndex, sqlType);
	}

	/**
	 * This overload and the next two bind in the same way. targetSqlType and scale are not used,
	 * and conversion uses the connection's character set.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		setObjectParam(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		setObjectParam(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
	{
		setObjectParam(parameterIndex, x);
	}

	private void setObjectParam(int parameterIndex, Object x) throws SQLException
	{
		this.oBound.setObject(parameterIndex, x, cConnection.characterSet);
	}

	/**
	 * Returns oObj unchanged and ignores i.
	 */
	public Object mapCTS(Object oObj, int i) {
		return oObj;
	}

	public void setShort(int columnIndex, short x) throws SQLException
	{
		this.oBound.setShort(columnIndex, x);
	}

	public void setString(int columnIndex, String x) throws SQLException
	{
		// Uses the connection's character set when the caller gives none.
		setString(columnIndex, x, cConnection.characterSet);
	}

	public void setString(int columnIndex, String x, String characterSet) throws SQLException
	{
		// The limit counts UTF-16 chars here, not encoded bytes.
		if ( x != null && x.length() > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		this.oBound.setString(columnIndex, x, characterSet);
	}

	public void setTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		this.oBound.setTime(columnIndex, x);
	}

	public void setTimestamp(int columnIndex, java.sql.Timestamp x)
			throws SQLException
	{
		this.oBound.setTimestamp(columnIndex, x);
	}

	public void setUnicodeStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		if ( length > MAX_LOB_SIZE ) 
			throw new SQLException("length out of range");
		this.oBound.setUnicodeStream(columnIndex, x, length);
	}

	public void addBatch() throws SQLException
	{
		if (oBatchBoundParams == null)
			oBatchBoundParams = new Vector();

		// The copy is saved before the parameters are cleared, so setters called later cannot
		// change an entry already queued. Every batch entry therefore has to bind all of its
		// parameters again.
		oBatchBoundParams.addElement(this.oBound.Copy());
		clearParameters();
	}

	public void clearBatch() throws SQLException
	{
		// Dropping the vector discards all entries. executeBatch then returns an empty array
		// without contacting the server.
		oBatchBoundParams = null;
	}

	public int[] executeBatch() throws SQLException, BatchUpdateException
	{
		int			nTotalLength;	// Total length of parameter data
		int			nParamLength;
		byte[][]	bParam;
		int			i;
		int			nOffset;
		int			nLength;
		int			j;
		$BoundParams	oBoundParams;
		String		sError;

	    // This test runs before the empty-batch check, so a SELECT fails even when nothing has
	    // been queued, with an empty count array.
	    if (sUserSQL != null && isSelectSyntax(sUserSQL))
		{
			sError = "Batch cannot contain SELECTs";
			throw new BatchUpdateException(sError, new int[0]);
		}

		if (oBatchBoundParams == null)
			return new int[0];

		nLength = oBatchBoundParams.size();

		Vector oErrorVect = new Vector();

		nTotalLength = 0;
		// Each entry's pack length is the number of byte[] slots it fills. The total sets the size
		// of the request array.
		for (i=0; i < nLength; i++) {
			oBoundParams = ($BoundParams) oBatchBoundParams.elementAt(i);
			nTotalLength += oBoundParams.getPackLength();
		}

		// For example, two entries of 3 slots each give STATEMENT_PARAMS + 6 slots, plus one more
		// when driverType is 1.
		nParamLength  = STATEMENT_PARAMS + nTotalLength + ((driverType == 1) ? 1 : 0);

		bParam = new byte[nParamLength][];

		// Fills the leading STATEMENT_PARAMS slots, with an empty SQL string because the statement
		// is already prepared.
		PackStatementParams(bParam, "", cConnection.isUnicode(), null, null);

		nOffset = STATEMENT_PARAMS;

		// Each entry is packed at a running offset that starts just after the header. With the
		// example above, the entries start at STATEMENT_PARAMS and STATEMENT_PARAMS + 3.
		for (i=0; i < nLength; i++) {
			oBoundParams = ($BoundParams) oBatchBoundParams.elementAt(i);
			nTotalLength = oBoundParams.getPackLength();
			oBoundParams.packParams(bParam, nOffset, false);
			nOffset += nTotalLength;
		}

		// Fills the extra last slot reserved above with a single byte.
		if( driverType == 1 ) {
			byte [] aB = new byte[1];
			aB[0] = (byte) 0xFF;
			bParam[bParam.length - 1] = aB;
		}

		sError = null;
		// The failure is caught here so that clearBatch runs whether or not the send succeeded.
		// The error is then raised again as a BatchUpdateException that carries the row counts.
		try {
			Send(STAT_BATCH_PREPARED,bParam);
		} catch (SQLException e)
		{
			sError = e.toString();
		}
		clearBatch();
		if (sError != null)
			throw new BatchUpdateException(sError, GetRowCounts(nLength));

		return GetRowCounts(nLength);
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{

		// bReceive stays empty until the server has replied on this statement, and the metadata
		// object reads its results.
		if (bReceive == null || bReceive.length == 0)
			throw new SQLException("Prepared statement has not been executed");

		return new $ResultSetMetaData(cConnection, this);
	}


	public void setArray(int columnIndex, Array x) throws SQLException
	{
		NotSupported();
	}

	public void setBlob(int columnIndex, Blob x) throws SQLException
	{
		// A null Blob is bound as SQL NULL of type LONGVARBINARY.
		if(x == null)
			setNull(columnIndex, Types.LONGVARBINARY);
		else
		{
			if ( x.length() > MAX_LOB_SIZE )
				throw new SQLException("Blob size out of range");
			// Blob positions start at 1, so this copies the whole content. setBytes then checks
			// the size a second time.
			setBytes(columnIndex,x.getBytes(1,(int) x.length()));
		}
	}

	public void setCharacterStream(int columnIndex, java.io.Reader r, int length) throws SQLException
	{
		setCharacterStream(columnIndex, r, length, cConnection.characterSet);
	}

	public void setCharacterStream(int columnIndex, java.io.Reader r, int length, String characterSet) throws SQLException
	{
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		char[] c = new char[length];
		try {
			int nRead = 0, n;
			// read may return fewer chars than asked for, so the loop keeps reading until length
			// chars have arrived or the stream ends.
			while (nRead < length && (n = r.read(c, nRead, length - nRead)) != -1)
				nRead += n;
		} catch (IOException e)
		{
			// IOException is wrapped in SQLException, keeping only its toString text.
			throw new SQLException(e.toString());
		}
		oBound.setString(columnIndex, new String(c), characterSet);
	}

	public void setClob(int columnIndex, Clob x) throws SQLException
	{
		// A null Clob is bound as SQL NULL of type LONGVARCHAR.
		if(x == null)
			setNull(columnIndex, Types.LONGVARCHAR);
		else
		{
			if ( x.length() > MAX_LOB_SIZE )
				throw new SQLException("Clob size out of range");
			setString(columnIndex, x.getSubString(1, (int) x.length()));
		}
	}

	public void setDate(int columnIndex, java.sql.Date x, Calendar cal)
			throws SQLException
	{
		// A null value is passed on unchanged, and cal is not read.
		if ( x == null )
			setDate(columnIndex, x);
		else
			setDate(columnIndex, new Date(x.getTime() - cal.get(Calendar.ZONE_OFFSET)));
	}

	public void setNull(int columnIndex, int type, String typeName)
			throws SQLException
	{
		NotSupported();
	}

	public void setRef(int columnIndex, Ref x) throws SQLException
	{
		NotSupported();
	}

	public void setTime(int columnIndex, java.sql.Time x, Calendar cal)
			throws SQLException
	{
		if ( x == null )
			setTime(columnIndex, x);
		else
			setTime(columnIndex, new Time(x.getTime() - cal.get(Calendar.ZONE_OFFSET)));
	}

	public void setTimestamp(int columnIndex, java.sql.Timestamp x,
							 Calendar cal) throws SQLException
	{
		if ( x == null )
			setTimestamp(columnIndex, x);
		else
			setTimestamp(columnIndex, new Timestamp(x.getTime() - cal.get(Calendar.ZONE_OFFSET)));
	}

	public final ParameterMetaData getParameterMetaData() throws SQLException
	{
	    return null;
	}

    public final void setURL(int parameterIndex, URL x) throws SQLException
    {
        // The URL is bound as the text returned by its toString.
        setString(parameterIndex, x.toString());
    }

	public boolean isClosed() throws SQLException {
		return false;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		
	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	@SuppressWarnings("hiding")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		// The limit is checked on the long value before it is narrowed to int.
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("Clob size out of range");
		setCharacterStream(parameterIndex, reader, (int)length);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("Blob size out of range");
		// Delegates to the int-length setBinaryStream, which checks the length again.
		setBinaryStream(parameterIndex, inputStream, (int) length);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		setAsciiStream(parameterIndex, x, (int) length);		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		setBinaryStream(parameterIndex, x, (int) length);		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		if ( length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		setCharacterStream(parameterIndex, reader, (int) length);		
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		byte[] x1 = null;
		try {
			// The whole stream is read into memory first, so the size limit applies only after
			// reading. The bytes are then wrapped again so that the length-taking overload can be
			// used.
			x1 = x.readAllBytes();
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		if ( x1.length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		setAsciiStream(parameterIndex, new ByteArrayInputStream(x1), x1.length);		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		byte[] x1 = null;
		try {
			// Reads the stream fully, as setAsciiStream does, before delegating with the known
			// length.
			x1 = x.readAllBytes();
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		if ( x1.length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		setBinaryStream(parameterIndex, new ByteArrayInputStream(x1), x1.length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		char[] x1 = null;
		try {
			// Reads to the end of the Reader, then replays the chars through a StringReader with
			// an exact length.
			x1 = readAllChars(x);
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		if ( x1.length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		setCharacterStream(parameterIndex, new StringReader(String.valueOf(x1)), x1.length);		
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		char[] x1 = null;
		try {
			x1 = readAllChars(reader);
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		if ( x1.length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		// Builds a Clob from the connection and binds it through setClob, which reads the text
		// back with getSubString and binds it as a string.
		Clob xClob = cConnection.createClob();
		xClob.setString(1, String.valueOf(x1));
		setClob(parameterIndex, xClob);		
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		byte[] x1 = null;
		try {
			x1 = inputStream.readAllBytes();
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		if ( x1.length > MAX_LOB_SIZE )
			throw new SQLException("length out of range");
		// Builds a Blob from the connection and binds it through setBlob, which copies the bytes
		// back out and binds them with setBytes.
		Blob xBlob = cConnection.createBlob();
		xBlob.setBytes(1, x1);
		setBlob(parameterIndex, xBlob);		
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		
	}

	// Reads the reader up to its end
	private static char[] readAllChars(Reader x) throws IOException
	{
		// Appends chunks of up to 8192 chars until read returns -1. An empty reader gives an empty
		// array, and the reader is not closed.
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[8192];
		int n;
		while ((n = x.read(buffer)) != -1)
			sb.append(buffer, 0, n);
		return sb.toString().toCharArray();
	}
}
