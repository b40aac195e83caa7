/*
 * Serves JDBC column metadata for one $Statement. getColumnCount and getColumnName read values
 * held on the statement and make no request. Every other column method goes through GetColAttrib,
 * which on first use sends one request and reads the reply as a run of length-prefixed fields, 18
 * per column in a fixed order. Numeric attributes arrive as decimal text, and flags arrive as
 * numbers compared against 0 or 1.
 */
package JData4_0.sql;

import java.sql.SQLException;

/**
 * Column metadata for one statement. The column count is read once at construction, and per-column
 * attributes are fetched in a single request on first use, then cached once all are read.
 */
public class $ResultSetMetaData extends $Base implements
		java.sql.ResultSetMetaData {
	/**
	 * The source of the column count and of the column names.
	 */
	private $Statement		sStatement;
	private int				nColumns;
	/**
	 * Holds one entry per column, indexed from 0. It stays null until a complete reply has been
	 * parsed.
	 */
	private ColAttrib[]		Col;

	public $ResultSetMetaData($Connection cConnection, $Statement sStatement) throws SQLException {
		super();
		this.cConnection = cConnection;
		nObjectType = TYPE_RESULTSET_METADATA;
		this.sStatement = sStatement;
		// Uses the statement's object id as its own statement id.
		this.nStatementId = sStatement.nObjectId;
		// Without the column count no index would be in range, so an error goes to the caller.
		this.nColumns = sStatement.GetNumColumns();
	}

	private ColAttrib GetColAttrib(int nCol) throws SQLException {
		int k;
		int nOffset;
		byte[] b;

		// Column numbers start at 1. A bad index is rejected before any request is sent.
		if (nCol < 1 || nCol > nColumns)
			throw new SQLException("Number out of range");

		if (Col == null) {
			// The attributes are cached only once the whole reply has been read, so a failed
			// request or parse is tried again on the next call.
			ColAttrib[] aCol = new ColAttrib[nColumns];
			for (k = 0; k < nColumns; k++) {
				aCol[k] = new ColAttrib();
			}
			// Sends a request with mode byte 0 and no parameters. The reply is read from bReceive
			// below.
			cConnection.ToServer(this, (byte) 0, null, null, null);
			nOffset = 0;
			for (k = 0; k < nColumns; k++) {
				// Each field is read at nOffset, and nOffset then moves past a DATA_VALUE_OFFSET
				// header plus the length read at that offset. For example, a 5-byte label at
				// offset 0 moves the offset to DATA_VALUE_OFFSET + 5.
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].strColumnLabel = new String(b);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].strCatalogName = new String(b);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				// parseInt throws NumberFormatException on text that is not a number. That error
				// is not an SQLException, and Col stays null.
				aCol[k].nColumnDisplaySize = Integer.parseInt(new String(b));
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].nColumnType = Integer.parseInt(new String(b));
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].strColumnTypeName = new String(b);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].nPrecision = Integer.parseInt(new String(b));
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].nScale = Integer.parseInt(new String(b));
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].strSchemaName = new String(b);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].strTableName = new String(b);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				// A flag is true only when its field reads as the integer 1.
				aCol[k].bAutoIncrement = (Integer
						.valueOf(new String(b)).intValue() == 1);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].bCaseSensitive = (Integer
						.valueOf(new String(b)).intValue() == 1);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].bCurrency = (Integer
						.valueOf(new String(b)).intValue() == 1);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].bDefiniteWriteable = (Integer.valueOf(new String(b))
						.intValue() == 1);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].nNullable = Integer.parseInt(new String(b));
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].bReadOnly = (Integer
						.valueOf(new String(b)).intValue() == 1);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].bSearchable = (Integer
						.valueOf(new String(b)).intValue() == 1);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				// Unlike the other flags, signed is true when its field reads 0.
				aCol[k].bSigned = (Integer
						.valueOf(new String(b)).intValue() == 0);
				b = Unbundle(bReceive, nOffset);
				nOffset += DATA_VALUE_OFFSET + BytesToInt(bReceive, nOffset);
				aCol[k].bWriteable = (Integer
						.valueOf(new String(b)).intValue() == 1);
			}
			// The array is published only after all columns have been parsed.
			Col = aCol;
		}
		// Converts the 1-based column number to an array index.
		return Col[nCol - 1];
	}

	// ******************* ResultSetMetaData methods ****************

	public String getCatalogName(int column) throws SQLException {
		return GetColAttrib(column).strCatalogName;
	}

	public int getColumnCount() throws SQLException {
		// Returns the count read in the constructor, without a request.
		return nColumns;
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return GetColAttrib(column).nColumnDisplaySize;
	}

	public String getColumnLabel(int column) throws SQLException {
		return GetColAttrib(column).strColumnLabel;
	}

	public String getColumnName(int column) throws SQLException {
		// Checks the index against the statement's current count rather than the cached nColumns,
		// then reads the name array held by the statement.
		if (column < 1 || column > sStatement.GetNumColumns())
			throw new SQLException("Number out of range. Valid range is 1 to "
					+ sStatement.GetNumColumns());
		return sStatement.sColName[column - 1];
	}

	public int getColumnType(int column) throws SQLException {
		return GetColAttrib(column).nColumnType;
	}

	public String getColumnTypeName(int column) throws SQLException {
		return GetColAttrib(column).strColumnTypeName;
	}

	public int getPrecision(int column) throws SQLException {
		return GetColAttrib(column).nPrecision;
	}

	public int getScale(int column) throws SQLException {
		return GetColAttrib(column).nScale;
	}

	public String getSchemaName(int column) throws SQLException {
		return GetColAttrib(column).strSchemaName;
	}

	public String getTableName(int column) throws SQLException {
		return GetColAttrib(column).strTableName;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return GetColAttrib(column).bAutoIncrement;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return GetColAttrib(column).bCaseSensitive;
	}

	public boolean isCurrency(int column) throws SQLException {
		return GetColAttrib(column).bCurrency;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return GetColAttrib(column).bDefiniteWriteable;
	}

	public int isNullable(int column) throws SQLException {
		return GetColAttrib(column).nNullable;
	}

	public boolean isReadOnly(int column) throws SQLException {
		return GetColAttrib(column).bReadOnly;
	}

	public boolean isSearchable(int column) throws SQLException {
		return GetColAttrib(column).bSearchable;
	}

	public boolean isSigned(int column) throws SQLException {
		return GetColAttrib(column).bSigned;
	}

	public boolean isWritable(int column) throws SQLException {
		return GetColAttrib(column).bWriteable;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		// Returns an empty string for every column.
		return "";
	}

	@SuppressWarnings("hiding")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}
