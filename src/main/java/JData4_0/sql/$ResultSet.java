/*
 * Presents a statement's result rows through the JDBC ResultSet interface. It keeps the rows of
 * the latest server reply in memory and converts one column value at a time with the byte
 * conversions inherited from $Base. Most moves go through Fetch, which sends a result-set message,
 * parses the reply into oRows and sets nCurrent. Each supported getter ends in GetColumn, which
 * checks the index and the current row and records the null flag. Update methods collect changed
 * values in oUpdates, and insertRow or updateRow sends them together; position queries ask the
 * server rather than reading local state.
 */
package JData4_0.sql;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * $ResultSet - the rows of a statement's result, fetched from the server by the result-set
 * messages under the statement's id. A forward-only, read-only result set fetches the
 * statement's fetch size of rows at a time; the others fetch one row, so the server's cursor
 * stays on the current row.
 */
public class $ResultSet extends $Base implements ResultSet
{
	/**
	 * Owning statement; the type, concurrency and holdability of this result set are read from its
	 * cursor settings on every call.
	 */
	private $Statement	sStatement;
	/**
	 * Column count copied from the statement when this object is built; it sizes each fetched row
	 * and bounds the indexes GetColumn accepts.
	 */
	private int			nColumns;
	/**
	 * Column names shared with the statement (the same array reference), searched without regard
	 * to case by findColumn.
	 */
	private String[]	sColName;
	/**
	 * Column scales shared with the statement, indexed by column number minus one, used for
	 * DECIMAL and NUMERIC values in getBigDecimal and getObject.
	 */
	private int[]		nColScale;
	/** The rows of the last fetch, and the current one among them; -1 when on no row. */
	private $ColumnData[][]	oRows = new $ColumnData[0][];
	private int			nCurrent = -1;
	/**
	 * Set by close even when the server's reply to the close message fails; once set, CheckOpen
	 * rejects every move and every get.
	 */
	private boolean		bClosed;
	/**
	 * Rows asked for per fetch in block mode only; in other modes next fetches a single row.
	 */
	private int			nFetchSize;
	/**
	 * Stored as given by setFetchDirection and mapped to a JDBC constant only when it is read
	 * back.
	 */
	private int			nFetchDirection;
	/** Changed values of the current or insert row, the column index as parameter index. */
	private $BoundParams	oUpdates = new $BoundParams();
	/**
	 * True between moveToInsertRow and moveToCurrentRow; insertRow requires it, and updateRow and
	 * deleteRow refuse it.
	 */
	private boolean		bOnInsertRow;
	/**
	 * These three flags are cleared by every Fetch and set by the matching change method, so they
	 * describe only the row reached by the latest fetch.
	 */
	private boolean		bRowUpdated;
	private boolean		bRowInserted;
	private boolean		bRowDeleted;

	/**
	 * The result set uses the statement's object id as its own, so its messages address the
	 * statement's cursor on the server. The fetch size is copied here, so later changes to the
	 * statement's fetch size do not reach this object.
	 */
	public $ResultSet($Connection cConnection, $Statement sStatement) throws SQLException
	{
		this.cConnection = cConnection;
		this.sStatement = sStatement;
		nObjectType = TYPE_RESULTSET;
		nObjectId = sStatement.nObjectId;
		nStatementId = sStatement.nObjectId;
		nColumns = sStatement.GetNumColumns();
		sColName = sStatement.sColName;
		nColScale = sStatement.nColScale;
		nFetchSize = sStatement.getFetchSize();
		nFetchDirection = sStatement.nFetchDirection;
	}

	/**
	 * Called first by nearly every operation so that a closed result set fails with an
	 * SQLException before anything is sent to the server.
	 */
	private void CheckOpen() throws SQLException
	{
		if (bClosed)
			throw new SQLException("Result set is closed");
	}

	/**
	 * Backward and absolute moves are refused for TYPE_FORWARD_ONLY, which getType derives from
	 * the statement's cursor type.
	 */
	private void CheckScrollable() throws SQLException
	{
		CheckOpen();
		if (getType() == TYPE_FORWARD_ONLY)
			throw new SQLException("Result set is forward only");
	}

	/**
	 * Guards every update method and the row-change methods; a CONCUR_READ_ONLY result set fails
	 * here before any value is stored in oUpdates.
	 */
	private void CheckUpdatable() throws SQLException
	{
		CheckOpen();
		if (getConcurrency() != CONCUR_UPDATABLE)
			throw new SQLException("Result set is read only");
	}

	/**
	 * Sends a fetch (orientation 1 next, 4 prior, 5 absolute, 6 relative) or RS_FIRST/RS_LAST and
	 * keeps the rows of the reply: the row count, a type per column, then the values row by row.
	 */
	private boolean Fetch(byte nMode, int nRows, int nOrientation, int nOffset) throws SQLException
	{
		// Only RS_FETCH carries parts (row count, orientation, offset); RS_FIRST and RS_LAST go
		// with null parts.
		CheckOpen();
		String[] sParts = null;
		if (nMode == RS_FETCH)
			sParts = new String[] { "" + nRows, "" + nOrientation, "" + nOffset };
		cConnection.ToServer(this, nMode, sParts);
		// The reply is a chain of bundles, and each advance of nIndex skips DATA_VALUE_OFFSET plus
		// the length read at the bundle's start. The first bundle holds the row count as an int.
		int nIndex = 0;
		int nFetched = BytesToInt(Unbundle(bReceive, nIndex), 0);
		nIndex += DATA_VALUE_OFFSET + BytesToInt(bReceive, nIndex);
		int[] nTypes = new int[nColumns];
		// One bundle per column gives its type as decimal text, parsed with Integer.parseInt, so a
		// non-numeric type ends the fetch with NumberFormatException.
		for (int i = 0; i < nColumns; i++)
		{
			nTypes[i] = Integer.parseInt(new String(Unbundle(bReceive, nIndex)));
			nIndex += DATA_VALUE_OFFSET + BytesToInt(bReceive, nIndex);
		}
		// Replaces the previous rows entirely; with a count of 0 oRows becomes empty. For example,
		// 3 rows of 4 columns are read as 12 value bundles in row order.
		oRows = new $ColumnData[nFetched][nColumns];
		for (int r = 0; r < nFetched; r++)
			for (int i = 0; i < nColumns; i++)
			{
				$ColumnData oData = new $ColumnData();
				oData.nType = nTypes[i];
				oData.b = Unbundle(bReceive, nIndex);
				// The null flag is captured right after each value is unbundled, so each cell
				// keeps its own flag for GetColumn to restore later.
				oData.wasNull = bWasNull;
				nIndex += DATA_VALUE_OFFSET + BytesToInt(bReceive, nIndex);
				oRows[r][i] = oData;
			}
		// With no rows the result set is left on no row, so getters throw "No current row" until a
		// later move succeeds.
		nCurrent = (nFetched > 0) ? 0 : -1;
		// Clearing the change flags here means rowUpdated and its peers report false after any
		// move, refresh included.
		bRowUpdated = bRowInserted = bRowDeleted = false;
		return nFetched > 0;
	}

	/** Sends a result-set message whose reply is one text bundle. */
	private String Ask(byte nMode) throws SQLException
	{
		CheckOpen();
		// The reply is expected to hold a single text bundle at offset 0; the isX methods compare
		// it with "1", and getRow parses it as an int.
		cConnection.ToServer(this, nMode, (String[]) null);
		return new String(Unbundle(bReceive, 0));
	}

	/** The current row's value of a column; sets bWasNull for the conversions. */
	private $ColumnData GetColumn(int nCol) throws SQLException
	{
		CheckOpen();
		// Column indexes are 1-based as in JDBC; for 5 columns, 0 and 6 are both out of range.
		if (nCol < 1 || nCol > nColumns)
			throw new SQLException("Column index out of range:" + nCol);
		if (nCurrent < 0)
			throw new SQLException("No current row");
		$ColumnData oData = oRows[nCurrent][nCol - 1];
		// Setting bWasNull here makes wasNull report the column most recently read through any
		// getter, including the narrowing and stream getters.
		bWasNull = oData.wasNull;
		return oData;
	}

	private void SendUpdates(byte nMode) throws SQLException
	{
		// All pending values are packed into one message, each column index doubling as the
		// parameter index.
		byte[][] packed = new byte[oUpdates.getPackLength()][];
		oUpdates.packParams(packed, 0, true);
		cConnection.ToServer(this, nMode, packed, null, null);
		// Clearing happens only after ToServer returns, so if the send throws, the pending values
		// stay in oUpdates for another attempt.
		oUpdates.ClearParameters();
	}

	/**
	 * IOException from the stream becomes an SQLException carrying its text; the whole stream is
	 * held in memory.
	 */
	private static byte[] ReadAll(InputStream x) throws SQLException
	{
		try {
			return x.readAllBytes();
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Copies the reader into a StringWriter until end of input; as with the stream form, an
	 * IOException is rethrown as SQLException.
	 */
	private static String ReadAll(Reader r) throws SQLException
	{
		StringWriter w = new StringWriter();
		try {
			r.transferTo(w);
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		return w.toString();
	}

//	*************** Moving ***************

	public boolean next() throws SQLException
	{
		CheckOpen();
		// Block mode is allowed only for forward-only, read-only results, because no later call
		// there needs the server cursor to sit on the current row. For example, with fetch size 50
		// the first call fetches up to 50 rows and the next 49 calls only advance nCurrent.
		boolean bBlock = getType() == TYPE_FORWARD_ONLY && getConcurrency() == CONCUR_READ_ONLY;
		// When the buffer is used up, or after a failed fetch has left nCurrent at -1, the server
		// is asked again; a reply of zero rows makes next return false.
		if (bBlock && nCurrent >= 0 && nCurrent + 1 < oRows.length)
		{
			nCurrent++;
			return true;
		}
		return Fetch(RS_FETCH, bBlock ? nFetchSize : 1, 1, 0);
	}

	public boolean previous() throws SQLException
	{
		// Orientation 4 moves back one row on the server, and the single fetched row becomes the
		// current one.
		CheckScrollable();
		return Fetch(RS_FETCH, 1, 4, 0);
	}

	public boolean absolute(int row) throws SQLException
	{
		CheckScrollable();
		// Orientation 5 passes row straight to the server as the offset, and the return value
		// reports whether a row came back.
		return Fetch(RS_FETCH, 1, 5, row);
	}

	public boolean relative(int rows) throws SQLException
	{
		CheckScrollable();
		// Orientation 6 moves by rows from the server's current position, whose sign gives the
		// direction.
		return Fetch(RS_FETCH, 1, 6, rows);
	}

	public boolean first() throws SQLException
	{
		CheckScrollable();
		// RS_FIRST is sent with no parts and its reply is parsed like any fetch, so an empty
		// result returns false.
		return Fetch(RS_FIRST, 1, 0, 0);
	}

	public boolean last() throws SQLException
	{
		CheckScrollable();
		return Fetch(RS_LAST, 1, 0, 0);
	}

	public void beforeFirst() throws SQLException
	{
		CheckScrollable();
		// Only the server's position changes; the old rows stay in oRows, but nCurrent -1 makes
		// getters fail until the next move.
		cConnection.ToServer(this, RS_BEFORE_FIRST, (String[]) null);
		nCurrent = -1;
	}

	public void afterLast() throws SQLException
	{
		CheckScrollable();
		// As with beforeFirst, the buffered rows remain but are no longer reachable through
		// GetColumn.
		cConnection.ToServer(this, RS_AFTER_LAST, (String[]) null);
		nCurrent = -1;
	}

	public boolean isBeforeFirst() throws SQLException
	{
		// Answered by the server from its cursor, not from oRows, so block mode does not skew the
		// result.
		return Ask(RS_IS_BEFORE_FIRST).equals("1");
	}

	public boolean isAfterLast() throws SQLException
	{
		return Ask(RS_IS_AFTER_LAST).equals("1");
	}

	public boolean isFirst() throws SQLException
	{
		return Ask(RS_IS_FIRST).equals("1");
	}

	public boolean isLast() throws SQLException
	{
		return Ask(RS_IS_LAST).equals("1");
	}

	public int getRow() throws SQLException
	{
		// The server's reply text is parsed as an int; a non-numeric reply throws
		// NumberFormatException rather than SQLException.
		return Integer.parseInt(Ask(RS_STATUS));
	}

//	*************** Changing rows ***************

	public void moveToInsertRow() throws SQLException
	{
		CheckUpdatable();
		// Values set on the current row are dropped so they cannot leak into the new row.
		oUpdates.ClearParameters();
		bOnInsertRow = true;
	}

	public void moveToCurrentRow() throws SQLException
	{
		CheckUpdatable();
		// Pending values are not cleared, so values set on the insert row stay queued for a later
		// updateRow.
		bOnInsertRow = false;
	}

	public void insertRow() throws SQLException
	{
		CheckUpdatable();
		if (!bOnInsertRow)
			throw new SQLException("Not on the insert row");
		// The result set stays on the insert row afterwards, and SendUpdates has emptied oUpdates
		// for the next row.
		SendUpdates(RS_INSERT_ROW);
		bRowInserted = true;
	}

	public void updateRow() throws SQLException
	{
		CheckUpdatable();
		if (bOnInsertRow)
			throw new SQLException("On the insert row");
		SendUpdates(RS_UPDATE_ROW);
		// The refetch resets the change flags, so bRowUpdated is set only after it, or rowUpdated
		// would report false.
		refreshRow();
		bRowUpdated = true;
	}

	public void deleteRow() throws SQLException
	{
		CheckUpdatable();
		if (bOnInsertRow)
			throw new SQLException("On the insert row");
		// Nothing is refetched, so the deleted row's values remain in oRows and readable until the
		// next move.
		cConnection.ToServer(this, RS_DELETE_ROW, (String[]) null);
		bRowDeleted = true;
	}

	/** Fetches the current row again, a move by 0 rows. */
	public void refreshRow() throws SQLException
	{
		// Orientation 6 with offset 0 fetches the server's current row again, replacing oRows and
		// resetting the change flags.
		CheckScrollable();
		Fetch(RS_FETCH, 1, 6, 0);
	}

	public void cancelRowUpdates() throws SQLException
	{
		CheckUpdatable();
		// Only the local pending values are dropped; nothing is sent to the server.
		oUpdates.ClearParameters();
	}

	public boolean rowUpdated() throws SQLException
	{
		return bRowUpdated;
	}

	public boolean rowInserted() throws SQLException
	{
		return bRowInserted;
	}

	public boolean rowDeleted() throws SQLException
	{
		return bRowDeleted;
	}

//	*************** Result set state ***************

	public void close() throws SQLException
	{
		// As for a statement, a server error on close is ignored.
		if (bClosed || cConnection.isClosed())
			return;
		try
			{ cConnection.ToServer(this, RS_CLOSE, (String[]) null); }
		catch (SQLException e)
			{ }
		// Reached whether or not the server accepted the close, so the result set counts as closed
		// on the client side.
		bClosed = true;
	}

	public boolean isClosed() throws SQLException
	{
		return bClosed;
	}

	public boolean wasNull() throws SQLException
	{
		return bWasNull;
	}

	public int findColumn(String columnLabel) throws SQLException
	{
		// A linear, case-insensitive search where the first match wins among duplicate names; for
		// columns ID and Name, "name" gives 2.
		for (int i = 0; i < nColumns; i++)
			if (sColName[i].equalsIgnoreCase(columnLabel))
				return i + 1;
		throw new SQLException("Column not found:" + columnLabel);
	}

	public java.sql.ResultSetMetaData getMetaData() throws SQLException
	{
		// A new metadata object is built on each call, from the statement this result set belongs
		// to.
		return new $ResultSetMetaData(cConnection, sStatement);
	}

	public java.sql.Statement getStatement() throws SQLException
	{
		return sStatement;
	}

	public String getCursorName() throws SQLException
	{
		return Ask(RS_GET_CURSOR_NAME);
	}

	public int getType() throws SQLException
	{
		// Derived each time from the statement's cursor type, so the checks in the move methods
		// follow the statement's current setting.
		return mapType(sStatement.nCursorType);
	}

	public int getConcurrency() throws SQLException
	{
		return mapConcur(sStatement.nCursorConcur);
	}

	public int getFetchSize() throws SQLException
	{
		return nFetchSize;
	}

	public void setFetchSize(int rows) throws SQLException
	{
		if (rows < 0)
			throw new SQLException("Fetch size cannot be negative");
		// Zero selects DEF_FETCHSIZE; the new size takes effect at the next block fetch and leaves
		// rows already buffered untouched.
		nFetchSize = (rows == 0) ? DEF_FETCHSIZE : rows;
	}

	public int getFetchDirection() throws SQLException
	{
		return mapFetchDirection(nFetchDirection);
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		nFetchDirection = direction;
	}

	public java.sql.SQLWarning getWarnings() throws SQLException
	{
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public int getHoldability() throws SQLException
	{
		return sStatement.getResultSetHoldability();
	}

//	*************** Getters ***************

	public String getString(int columnIndex) throws SQLException
	{
		$ColumnData oData = GetColumn(columnIndex);
		return BytesToString(oData.b, oData.nType);
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		$ColumnData oData = GetColumn(columnIndex);
		return BytesToBoolean(oData.b, oData.nType);
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		// Narrows the long with a plain cast, so out-of-range values wrap: 300 becomes 44 as a
		// byte.
		return (byte) getLong(columnIndex);
	}

	public short getShort(int columnIndex) throws SQLException
	{
		return (short) getLong(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException
	{
		return (int) getLong(columnIndex);
	}

	public long getLong(int columnIndex) throws SQLException
	{
		$ColumnData oData = GetColumn(columnIndex);
		return BytesToIntegral(oData.b, oData.nType);
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		// Narrows from double, so values beyond float range become infinity and extra precision is
		// rounded away.
		return (float) getDouble(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		$ColumnData oData = GetColumn(columnIndex);
		return BytesToDouble(oData.b, oData.nType);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		// The stored bytes are converted with the caller's scale whatever the column type.
		return BytesToBigDec(GetColumn(columnIndex).b, scale);
	}

	/** A DECIMAL or NUMERIC column keeps its scale; other columns keep the digits as sent. */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		// GetColumn runs twice here, once for the type and again inside the two-argument form;
		// both calls leave the same null flag. A DECIMAL in column 3 with nColScale[2] of 2 gets
		// scale 2.
		int nType = GetColumn(columnIndex).nType;
		return getBigDecimal(columnIndex,
				(nType == Types.DECIMAL || nType == Types.NUMERIC) ? nColScale[columnIndex - 1] : -1);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		$ColumnData oData = GetColumn(columnIndex);
		// Returns the fetched array itself rather than a copy, so writing to it changes the
		// buffered row until the next fetch.
		return bWasNull ? null : oData.b;
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		return BytesToDate(GetColumn(columnIndex).b);
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		return BytesToTime(GetColumn(columnIndex).b);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return BytesToTimestamp(GetColumn(columnIndex).b);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		Date d = getDate(columnIndex);
		// CalendarShift(cal) milliseconds are added to the instant, and a null value stays null;
		// the Time and Timestamp forms do the same.
		return (d == null) ? null : new Date(d.getTime() + CalendarShift(cal));
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		Time t = getTime(columnIndex);
		return (t == null) ? null : new Time(t.getTime() + CalendarShift(cal));
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		Timestamp t = getTimestamp(columnIndex);
		return (t == null) ? null : new Timestamp(t.getTime() + CalendarShift(cal));
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		$ColumnData oData = GetColumn(columnIndex);
		// The column's scale is passed for every type, leaving BytesToObject to decide where it
		// applies.
		return BytesToObject(oData.b, oData.nType, nColScale[columnIndex - 1]);
	}

	/** The text in the platform charset, as $BoundParams takes an Ascii stream. */
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// String.getBytes uses the platform's default charset, so the bytes depend on the JVM's
		// settings.
		return (s == null) ? null : new ByteArrayInputStream(s.getBytes());
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		// Returns the same stream as getAsciiStream, encoded in the platform charset.
		return getAsciiStream(columnIndex);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		byte[] b = getBytes(columnIndex);
		return (b == null) ? null : new ByteArrayInputStream(b);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		return (s == null) ? null : new StringReader(s);
	}

	public Blob getBlob(int columnIndex) throws SQLException
	{
		byte[] b = getBytes(columnIndex);
		// The blob wraps the fetched array returned by getBytes; a null column gives a null Blob.
		return (b == null) ? null : new $Blob(b);
	}

	public Clob getClob(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// The clob is built from the converted text, and null stays null.
		return (s == null) ? null : new $Clob(s);
	}

//	*************** Updaters ***************

	public void updateNull(int columnIndex) throws SQLException
	{
		CheckUpdatable();
		// Types.NULL is given as the SQL type whatever the column's declared type.
		oUpdates.setNull(columnIndex, Types.NULL);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setBoolean(columnIndex, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setByte(columnIndex, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setShort(columnIndex, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setInt(columnIndex, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setLong(columnIndex, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setFloat(columnIndex, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setDouble(columnIndex, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setBigDecimal(columnIndex, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		CheckUpdatable();
		// Strings are stored with the connection's character set, unlike getAsciiStream, which
		// uses the platform default.
		oUpdates.setString(columnIndex, x, cConnection.characterSet);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setBytes(columnIndex, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setDate(columnIndex, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setTime(columnIndex, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setTimestamp(columnIndex, x);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setObject(columnIndex, x, cConnection.characterSet);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		updateObject(columnIndex, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		CheckUpdatable();
		oUpdates.setCharacterStream(columnIndex, x, length, cConnection.characterSet);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		// The long length is narrowed to int, so lengths above Integer.MAX_VALUE wrap; the other
		// long-length overloads do the same.
		updateAsciiStream(columnIndex, x, (int) length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		updateBinaryStream(columnIndex, x, (int) length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		updateCharacterStream(columnIndex, x, (int) length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		// The stream is read to its end and stored as raw bytes rather than as text.
		updateBytes(columnIndex, ReadAll(x));
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		updateBytes(columnIndex, ReadAll(x));
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		// The reader is drained into a String and queued as an ordinary string value in the
		// connection's character set.
		updateString(columnIndex, ReadAll(x));
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		// JDBC blob positions start at 1, so the whole blob is read into memory; its length is
		// narrowed to int.
		updateBytes(columnIndex, (x == null) ? null : x.getBytes(1, (int) x.length()));
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException
	{
		updateBinaryStream(columnIndex, x);
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
	{
		updateBinaryStream(columnIndex, x, length);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		// The whole clob is read as one substring from position 1 and queued as a string.
		updateString(columnIndex, (x == null) ? null : x.getSubString(1, (int) x.length()));
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException
	{
		updateCharacterStream(columnIndex, x);
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException
	{
		updateCharacterStream(columnIndex, x, length);
	}

//	*************** Not supported ***************

	public Array getArray(int columnIndex) throws SQLException
	{
		// Each method here delegates to NotSupported; the null return is reached only if that call
		// returns.
		NotSupported();
		return null;
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public RowId getRowId(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public java.net.URL getURL(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public String getNString(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		NotSupported();
		return null;
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		NotSupported();
		return null;
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		NotSupported();
		return null;
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		NotSupported();
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		NotSupported();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
		NotSupported();
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
	{
		NotSupported();
	}

	public void updateNString(int columnIndex, String x) throws SQLException
	{
		NotSupported();
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException
	{
		NotSupported();
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException
	{
		NotSupported();
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
	{
		NotSupported();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		NotSupported();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		NotSupported();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Unwrapping always yields null, and isWrapperFor always answers false.
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return false;
	}

//	*************** By label ***************

	public String getString(String columnLabel) throws SQLException
	{
		// Each by-label method resolves the name with findColumn and calls the index form, so an
		// unknown name fails with "Column not found" before any other check.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return getAsciiStream(findColumn(columnLabel));
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return getUnicodeStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return getBinaryStream(findColumn(columnLabel));
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return getCharacterStream(findColumn(columnLabel));
	}

	public Blob getBlob(String columnLabel) throws SQLException
	{
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(String columnLabel) throws SQLException
	{
		return getClob(findColumn(columnLabel));
	}

	/**
	 * The update overloads by label resolve the name first, then pass through the updatable check
	 * of the index form.
	 */
	public void updateNull(String columnLabel) throws SQLException
	{
		updateNull(findColumn(columnLabel));
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		updateBoolean(findColumn(columnLabel), x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		updateByte(findColumn(columnLabel), x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		updateShort(findColumn(columnLabel), x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		updateInt(findColumn(columnLabel), x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		updateLong(findColumn(columnLabel), x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		updateFloat(findColumn(columnLabel), x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		updateDouble(findColumn(columnLabel), x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		updateBigDecimal(findColumn(columnLabel), x);
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		updateString(findColumn(columnLabel), x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		updateBytes(findColumn(columnLabel), x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		updateDate(findColumn(columnLabel), x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		updateTime(findColumn(columnLabel), x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		updateTimestamp(findColumn(columnLabel), x);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		updateObject(findColumn(columnLabel), x);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		updateObject(findColumn(columnLabel), x, scaleOrLength);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		updateAsciiStream(findColumn(columnLabel), x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		updateBinaryStream(findColumn(columnLabel), x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
	{
		updateCharacterStream(findColumn(columnLabel), x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		updateAsciiStream(findColumn(columnLabel), x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		updateBinaryStream(findColumn(columnLabel), x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
	{
		updateCharacterStream(findColumn(columnLabel), x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{
		updateAsciiStream(findColumn(columnLabel), x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{
		updateBinaryStream(findColumn(columnLabel), x);
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
	{
		updateCharacterStream(findColumn(columnLabel), x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		updateBlob(findColumn(columnLabel), x);
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException
	{
		updateBlob(findColumn(columnLabel), x);
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
	{
		updateBlob(findColumn(columnLabel), x, length);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		updateClob(findColumn(columnLabel), x);
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException
	{
		updateClob(findColumn(columnLabel), x);
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException
	{
		updateClob(findColumn(columnLabel), x, length);
	}

	/**
	 * Even unsupported types resolve the label first, so an unknown name fails with "Column not
	 * found" instead of NotSupported.
	 */
	public Array getArray(String columnLabel) throws SQLException
	{
		return getArray(findColumn(columnLabel));
	}

	public Ref getRef(String columnLabel) throws SQLException
	{
		return getRef(findColumn(columnLabel));
	}

	public RowId getRowId(String columnLabel) throws SQLException
	{
		return getRowId(findColumn(columnLabel));
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return getSQLXML(findColumn(columnLabel));
	}

	public NClob getNClob(String columnLabel) throws SQLException
	{
		return getNClob(findColumn(columnLabel));
	}

	public java.net.URL getURL(String columnLabel) throws SQLException
	{
		return getURL(findColumn(columnLabel));
	}

	public String getNString(String columnLabel) throws SQLException
	{
		return getNString(findColumn(columnLabel));
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return getNCharacterStream(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		return getObject(findColumn(columnLabel), map);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		return getObject(findColumn(columnLabel), type);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		updateArray(findColumn(columnLabel), x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		updateRef(findColumn(columnLabel), x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
		updateRowId(findColumn(columnLabel), x);
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
	{
		updateSQLXML(findColumn(columnLabel), x);
	}

	public void updateNString(String columnLabel, String x) throws SQLException
	{
		updateNString(findColumn(columnLabel), x);
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException
	{
		updateNClob(findColumn(columnLabel), x);
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException
	{
		updateNClob(findColumn(columnLabel), x);
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
	{
		updateNClob(findColumn(columnLabel), x, length);
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
	{
		updateNCharacterStream(findColumn(columnLabel), x);
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
	{
		updateNCharacterStream(findColumn(columnLabel), x, length);
	}
}
