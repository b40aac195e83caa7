package JData4_0.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Keeps bound parameters in slots indexed by JDBC parameter number minus one, then packs them as
 * header/data pairs. driverType is inherited from $Base and changes the header size and how some
 * values are encoded.
 */
public class $BoundParams extends $Base {

	/**
	 * This goes into header byte 4, the IO type slot, where real parameters only ever hold 0, 1 or
	 * 2.
	 */
	private final static int 	PUT 	= 99;		// end of bound parameter marker
	public $Param[] param;				// array of all the parameters sent - bean object
	private int nNumParams;
	/**
	 * This is the slot count, so parameter numbers 1 to 1025 are accepted.
	 */
	private final static int MAX_PARAMS = 1025;

	// wide character data type used for Unicode strings
	private final static int WIDE_CHAR_TYPE = -8;

	/**
	* Constructor
	*/
	public $BoundParams() {
		// initialize the bind parameter array
		ClearParameters();
	}

	/**
	 * Re-initialize
	 */
	public void ClearParameters() {
		// A fresh array drops every earlier binding, and the count goes back to zero with it.
		param = new $Param[MAX_PARAMS];
		nNumParams = 0;
	}

	/**
	* Copy
	*/
	public $BoundParams Copy() {
		$BoundParams params = new $BoundParams();

		// The source array's length is kept, so slot positions stay the same in the copy.
		params.param = new $Param[ param.length ];
		// parameters are stored by index and may be sparse
		for (int nLoop=0; nLoop<param.length; nLoop++) {
			if (this.param[nLoop] != null) {
				params.param[nLoop] = this.param[nLoop].Copy();
			}
		}

		// The count is copied as it is, not recounted from the copied slots.
		params.nNumParams = nNumParams;

		return params;
	}

	/**
	* Add a parameter to the array of bindings - bean call
	*/
	public void addParam(int nParamIndex, int nDataType, boolean bIsNull, byte[] bValue, boolean bIsOutput)
		throws SQLException
	{
		// Callers pass 1-based numbers as in JDBC, so parameter 1 lives in slot 0.
		int nIndex = nParamIndex - 1;
		boolean bNewParam = false;

		// test for the max parameter index
		if (nIndex >= MAX_PARAMS) {
			throw new SQLException("Max parameters:" + MAX_PARAMS + " exceeded");
		}

		// initialize a new parameter at the specified index
		if (param[nIndex] == null) {
			param[nIndex] = new $Param();
			param[nIndex].nParamIndex = nParamIndex;
			bNewParam = true;
			// This counts distinct slots, not the highest index. packParams without bUseMaxParams
			// expects slots 0 to nNumParams-1 to be filled, so parameters must run from 1 with no
			// gaps.
			nNumParams++;						// increment the number of parameters set
		}

		// set the logical values for the parameter
		if (! bIsOutput) {
			param[nIndex].bValue = bValue;
			param[nIndex].bIsNull = bIsNull;
		}

		// set the type and Input/Output (0 = input, 1 = output, 2 = input/output)
		if (bNewParam) {
			// new parameter, so save its type
			param[nIndex].nDataType = nDataType;

			// determine if parameter is output or just input
			if (bIsOutput) {
				param[nIndex].nIOType = 1;
			} else {
				param[nIndex].nIOType = 0;
			}
		} else {
			// parameter was set already at the index location
			if (bIsOutput) {
				// Input then output gives 2 and keeps the input's type. For example, setInt
				// followed by output registration leaves INTEGER and nIOType 2. Output then input
				// also gives 2, but the input's type replaces the registered one.
				if (param[nIndex].nIOType == 0) {
					// overwrite is not allowed at this point, so change to INPUT/OUTPUT
					param[nIndex].nIOType = 2;
				} else {
					// at this point output type is already OUTPUT or INPUT/OUTPUT, so overwrite data type
					param[nIndex].nDataType = nDataType;
				}
			} else {
				if (param[nIndex].nIOType == 0) {
					// overwrite the data type at this point since type was set before as INPUT
					param[nIndex].nDataType = nDataType;
				} else {
					// required, since type was already set as OUTPUT
					param[nIndex].nIOType = 2;
					param[nIndex].nDataType = nDataType;
				}
			}
		}
	}

	/**
	* Get the packet length for the packing buffer
	*/
	public int getPackLength() {
		// two entries (header and data) per parameter plus two for the end marker
		return (nNumParams + 1)*2;
	}

	/**
	* Assemble the binary argument parameters for the query
	*/
	public void packParams(byte[][] packed, int nStart, boolean bUseMaxParams)
					throws SQLException
	{
		// Entries start at nStart, so the caller's array needs nStart + getPackLength() slots. For
		// 3 parameters that is 8 slots past nStart.
		int nPos = nStart;
		int nParam;
		int nNumParams;
		byte[] header;
		int nHeaderLength;

		// set the header length for the possibility of passing scale parameter
		nHeaderLength = 6;
		// The header is 6 bytes normally and 7 with the scale byte for driver type 1.
		if (driverType == 1) {
			nHeaderLength++;
		}

		// With bUseMaxParams all slots are scanned and unset ones are skipped. Otherwise every one
		// of the first nNumParams slots must be set.
		if (bUseMaxParams) {
			nNumParams = MAX_PARAMS;
		} else {
			nNumParams = this.nNumParams;
		}

		for (nParam = 0; nParam < nNumParams; nParam++) {
			if (param[nParam] == null) {
				// null value passed for parameter, and not sending max, then raise exception
				if (! bUseMaxParams) {
					// throw an exception - user didn't set this parameter
					throw new SQLException("Parameter " + (nParam + 1) + " was not set");
				}
			} else {
				header = new byte[nHeaderLength];

				// place the data into the header info
				header[0] = (byte) ((param[nParam].nParamIndex & 0xFF00) >> 8);
				// Bytes 0-1 hold the parameter number, high byte first: 300 gives 0x01, 0x2C.
				// Bytes 2-3 hold the low 16 bits of the type: -8 gives 0xFF, 0xF8.
				header[1] = (byte) (param[nParam].nParamIndex & 0x00FF);
				header[2] = (byte) ((param[nParam].nDataType & 0xFF00) >> 8);
				header[3] = (byte) (param[nParam].nDataType & 0x00FF);
				header[4] = param[nParam].nIOType;

				// if null was passed as the value then set the null field
				if (param[nParam].bIsNull) {
					header[5] = 1;
				} else {
					header[5] = 0;
				}

				// place the scale value at the end for driver type 1
				if (driverType == 1) {
					// Only the low 8 bits of scale fit in this byte.
					header[6] = (byte) param[nParam].scale;
				}

				// pack header and data information
				packed[nPos] = header;
				nPos++;

				// A missing value still takes a data slot, sent as one zero byte, so pairs stay
				// aligned.
				if (param[nParam].bValue == null) {
					// set a passed empty byte array
					packed[nPos] = new byte[1];
				} else {
					packed[nPos] = param[nParam].bValue;
				}
				nPos++;
			}
		}

		// indicate the last parameter with "PUT", end marker
		header = new byte[nHeaderLength];
		// The end marker is all zero except byte 4. The same array fills both the header and the
		// data slot.
		header[4] = (byte) PUT;

		packed[nPos++] = header;
		packed[nPos++] = header;
	}

	/**
	* Set a parameter from an Integer
	*/
	public void setInt(int nParamIndex, int nValue)
			throws SQLException
	{
			// The four-argument getBytes keeps the low byte of each char. That is exact for the
			// ASCII digits and minus sign this produces.
			String sValue = Integer.toString(nValue);

			byte[] bytes = new byte[sValue.length()];

			sValue.getBytes(0, sValue.length(), bytes, 0);

			addParam(nParamIndex, Types.INTEGER, false, bytes, false);
	}

	/**
	* Set a parameter from a String
	*/
	public void setString(int nParamIndex, String sValue, String sCharEncoding)
			throws SQLException
	{
		byte[] bytes;
		boolean bUnicode = false;

		// driver type 1 never sends strings in the double byte format
		if (driverType != 1) {
			// For driver type 1, bUnicode stays false whatever encoding is named.
			bUnicode = isUnicode(sCharEncoding);
		}

		// if the string is Null then force it to a null value not a zero length string
		if (sValue == null) {

			// A null string still records its type, wide or CHAR, to match what a non-null value
			// would use.
			if (bUnicode) {
				addParam(nParamIndex, WIDE_CHAR_TYPE, true, null, false);
			} else {
				addParam(nParamIndex, Types.CHAR, true, null, false);
			}

			return ;
		}

		// if Unicode then build byte array in double format else parse from the string
		if (bUnicode) {
			short value;
			int nLoop;
			int nLength = sValue.length();

			// Each UTF-16 unit takes two bytes, low byte first: 'A' (0x0041) becomes 0x41, 0x00. A
			// surrogate pair is sent as two separate units.
			bytes = new byte[nLength * 2];
			for (nLoop = 0; nLoop < nLength; nLoop++) {
				value = (short) sValue.charAt(nLoop);

				bytes[nLoop*2] = (byte) (value & 0x00ff);
				bytes[nLoop*2+1] = (byte) ((value & 0xFF00) >> 8);
			}
		} else {
			try {
				// With no encoding named, driver type 1 uses UTF-8 and the others use the platform
				// default charset.
				if (sCharEncoding == null  ||  sCharEncoding.length() == 0) {
					// driver type 1 gets all characters passed via UTF-8
					if (driverType == 1) {
						bytes = sValue.getBytes("UTF-8");
					} else {
						bytes = sValue.getBytes();
					}
				} else {
					bytes = sValue.getBytes(sCharEncoding);
				}
			} catch (UnsupportedEncodingException e) {
				throw new SQLException(e.toString());
			}
		}

		if (bUnicode) {
			addParam(nParamIndex, WIDE_CHAR_TYPE, false, bytes, false);
		} else {
			addParam(nParamIndex, Types.CHAR, false, bytes, false);
		}
	}

	/**
	* Set a parameter from an Ascii input stream
	*/
	public void setAsciiStream(int nParamIndex, InputStream x, int nLength)
			throws SQLException
	{
		if (x == null) {
			// A null ASCII stream is recorded as a VARBINARY null, not CHAR.
			setNull(nParamIndex, Types.VARBINARY);
		} else {
			byte[] bytes = new byte[nLength];

			try {
				// read the input stream and set to binary buffer
				x.readNBytes(bytes, 0, nLength);

				setBytes(nParamIndex, bytes);
			} catch (IOException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	* Set a parameter from a BigDecimal object
	*/
	public void setBigDecimal(int nParamIndex, BigDecimal decimal)
			throws SQLException
	{
		if (decimal == null) {
			addParam(nParamIndex, Types.NUMERIC, true, null, false);
		} else {
			// BigDecimal.toString can give exponent form; for example, new BigDecimal("1E+3")
			// yields "1E+3".
			String sValue = decimal.toString();

			byte[] bytes = new byte[sValue.length()];

			sValue.getBytes(0, sValue.length(), bytes, 0);

			addParam(nParamIndex, Types.DECIMAL, false, bytes, false);
		}
	}

	/**
	* Set a parameter from a Stream Object
	*/
	public void setBinaryStream(int nParamIndex, InputStream x, int length)
			throws SQLException
	{
		if (x == null) {
			addParam(nParamIndex, Types.VARBINARY, true, null, false);
		} else {
			byte[] bytes = new byte[length];

			try {
				// read the input stream and set to binary buffer
				x.readNBytes(bytes, 0, length);

				addParam(nParamIndex, Types.VARBINARY, false, bytes, false);
			} catch (IOException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	* Set a parameter from a Boolean value
	*/
	public void setBoolean(int nParamIndex, boolean bValue)
			throws SQLException
	{
		byte[] bytes = new byte[1];

		if (bValue) {
			// The flag is sent as the ASCII character '1' or '0', not as a numeric byte.
			bytes[0] = '1';
		} else {
			bytes[0] = '0';
		}

		addParam(nParamIndex, Types.BIT, false, bytes, false);
	}

	/**
	* Set a parameter from a Byte object
	*/
	public void setByte(int nParamIndex, byte value)
			throws SQLException
	{
		String sValue = Integer.toString(value);

		byte[] bytes = new byte[sValue.length()];

		sValue.getBytes(0, sValue.length(), bytes, 0);

		addParam(nParamIndex, Types.TINYINT, false, bytes, false);
	}

	/**
	* Set a parameter from a Binary object
	*/
	public void setBytes(int nParamIndex, byte[] x)
			throws SQLException
	{
		if (x == null) {
			addParam(nParamIndex, Types.VARBINARY, true, null, false);
		} else {
			addParam(nParamIndex, Types.VARBINARY, false, x, false);
		}
	}

	/**
	* Set a parameter from a Date object
	*/
	public void setDate(int nParamIndex, Date value)
			throws SQLException
	{
		if (value == null) {
			addParam(nParamIndex, Types.DATE, true, null, false);
		} else {
		// driver type 1 gets milliseconds, others the date string
			String sValue;

			// Driver type 1 gets epoch milliseconds as decimal digits. The others get
			// Date.toString's yyyy-mm-dd form.
			if (driverType == 1) {
				sValue = "" + value.getTime();
			} else {
				sValue = value.toString();
			}

			byte[] bytes = new byte[sValue.length()];

			sValue.getBytes(0, sValue.length(), bytes, 0);

			addParam(nParamIndex, Types.DATE, false, bytes, false);
		}
	}

	/**
	* Set a parameter from a Double value
	*/
	public void setDouble(int nParamIndex, double value)
			throws SQLException
	{
		byte[] bytes = null;
		String sValue;

		sValue = Double.toString(value);

		bytes = new byte[sValue.length()];

		sValue.getBytes(0, sValue.length(), bytes, 0);

		addParam(nParamIndex, Types.DOUBLE, false, bytes, false);
	}

	/**
	* Set a parameter from a Float value
	*/
	public void setFloat(int nParamIndex, float value)
			throws SQLException
	{
			String sValue = Float.toString(value);

			byte[] bytes = new byte[sValue.length()];

			sValue.getBytes(0, sValue.length(), bytes, 0);

			addParam(nParamIndex, Types.FLOAT, false, bytes, false);
	}

	/**
	* Set a parameter from a Long value
	*/
	public void setLong(int nParamIndex, long value)
			throws SQLException
	{
		String sValue = Long.toString(value);

		byte[] bytes = new byte[sValue.length()];

		sValue.getBytes(0, sValue.length(), bytes, 0);

		addParam(nParamIndex, Types.BIGINT, false, bytes, false);
	}

	/**
	* Set a parameter from a Null object
	*/
	public void setNull(int nParamIndex, int sqlType)
			throws SQLException
	{
		// A null is a one-byte zero value with the null flag set, and packParams sends it
		// unchanged.
		addParam(nParamIndex, sqlType, true, new byte[1], false);
	}

	/**
	* Set a parameter from an Object value, ignoring the given SQL type
	*/
	public void setObject(int nParamIndex, Object value, int sqlType, String sCharEncoding)
			throws SQLException
	{
		setObject(nParamIndex, value, sCharEncoding);
	}

	/**
	* Set a parameter from an Object value
	*/
	public void setObject(int nParamIndex, Object value, String sCharEncoding)
			throws SQLException
	{
		// data types that are not recognized are sent as their string value
		if (value == null) {
			setNull(nParamIndex, Types.CHAR);
		} else if (value instanceof String) {
			setString(nParamIndex, (String) value, sCharEncoding);
		} else if (value instanceof Integer) {
			setInt(nParamIndex, ((Integer) value).intValue());
		} else if (value instanceof Timestamp) {
			// Timestamp, java.sql.Date and Time all extend java.util.Date, so they must be tested
			// before the java.util.Date branch or they would go out as DATE.
			setTimestamp(nParamIndex, (Timestamp) value);
		} else if (value instanceof Date) {
			setDate(nParamIndex, ((Date) value));
		} else if (value instanceof Time) {
			setTime(nParamIndex, (Time) value);
		} else if (value instanceof java.util.Date) {
			// Any other java.util.Date is rewrapped by milliseconds and sent as a DATE.
			long dateValue = ((java.util.Date) value).getTime();
			Date date = new Date(dateValue);
			setDate(nParamIndex, date);
		} else if (value instanceof Float) {
			setFloat(nParamIndex, ((Float) value).floatValue());
		} else if (value instanceof Double) {
			setDouble(nParamIndex, ((Double) value).doubleValue());
		} else if (value instanceof BigDecimal) {
			setBigDecimal(nParamIndex, (BigDecimal) value);
		} else if (value instanceof byte[]) {
			setBytes(nParamIndex, (byte[]) value);
		} else if (value instanceof Byte) {
			setByte(nParamIndex, ((Byte) value).byteValue());
		} else if (value instanceof Long) {
			setLong(nParamIndex, ((Long) value).longValue());
		} else if (value instanceof Short) {
			setShort(nParamIndex, ((Short) value).shortValue());
		} else if (value instanceof Boolean) {
			setBoolean(nParamIndex, ((Boolean) value).booleanValue());
		} else {
			// Any unmatched type is sent as its toString text with the given encoding.
			setString(nParamIndex, value.toString(), sCharEncoding);
		}
	}

	/**
	* Set a parameter from a Short object
	*/
	public void setShort(int nParamIndex, short value)
			throws SQLException
	{
		String sValue = Integer.toString(value);

		byte[] bytes = new byte[sValue.length()];

		sValue.getBytes(0, sValue.length(), bytes, 0);

		addParam(nParamIndex, Types.SMALLINT, false, bytes, false);
	}

	/**
	* Set a parameter from a Time object
	*/
	public void setTime(int nParamIndex, Time value)
			throws SQLException
	{
		if (value == null) {
			addParam(nParamIndex, Types.TIME, true, null, false);
		} else {
			String sValue;

			sValue = value.toString();

			byte[] bytes = new byte[sValue.length()];

			sValue.getBytes(0, sValue.length(), bytes, 0);

			addParam(nParamIndex, Types.TIME, false, bytes, false);
		}
	}

	/**
	* Set a parameter from a Timestamp object
	*/
	public void setTimestamp(int nParamIndex, Timestamp value)
			throws SQLException
	{
		if (value == null) {
			addParam(nParamIndex, Types.TIMESTAMP, true, null, false);
		} else {
			String sValue;

			sValue = value.toString();

			byte[] bytes = new byte[sValue.length()];

			sValue.getBytes(0, sValue.length(), bytes, 0);

			addParam(nParamIndex, Types.TIMESTAMP, false, bytes, false);
		}
	}

	/**
	* Set a parameter from a Unicode input stream
	*/
	public void setUnicodeStream(int nParamIndex, InputStream x,
								int nLength)
			throws SQLException
	{
		if (x == null) {
			setNull(nParamIndex, WIDE_CHAR_TYPE);
		} else {
			byte[] bytes = new byte[nLength];

			try {
				// read the input stream and set to binary buffer
				x.readNBytes(bytes, 0, nLength);

				// The stream holds UTF-8, as JDBC specifies, and is decoded so before being handed
				// to setString.
				setString(nParamIndex, new String(bytes, StandardCharsets.UTF_8), null);
			} catch (IOException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	* Set a parameter from a character input stream
	*/
	public void setCharacterStream(int nParamIndex, Reader reader, int nLength, String sCharEncoding)
			throws SQLException
	{
		// Unlike setString, this check ignores driver type, but only for a null reader. A non-null
		// reader goes through setString, which applies the driver-type rule.
		boolean bUnicode = isUnicode(sCharEncoding);

		if (reader == null) {
			if (bUnicode) {
				addParam(nParamIndex, WIDE_CHAR_TYPE, true, null, false);
			} else {
				addParam(nParamIndex, Types.CHAR, true, null, false);
			}
		} else {
			char[] chars = new char[nLength];

			try {
				// read the character stream into the buffer, one read at a time until it is full
				int nRead = 0, n;
				while (nRead < nLength && (n = reader.read(chars, nRead, nLength - nRead)) != -1)
					nRead += n;

				setString(nParamIndex, new String(chars), sCharEncoding);
			} catch (IOException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}
}
