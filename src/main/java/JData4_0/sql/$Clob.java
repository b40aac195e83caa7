package JData4_0.sql;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * An in-memory CLOB with 1-based positions. A null sData means no content and counts as length 0.
 */
public class $Clob implements Clob, Serializable {

	private StringBuilder sData;									// content of the clob



	/**
	* Constructor with data input parameter
	*/
	public $Clob(String sValue) {
		sData = (sValue == null) ? null : new StringBuilder(sValue);
	}

	/**
	* Helper method to replace the character at the indicated position
	*/
	protected void overwrite(int nPos, char cValue)
					throws IOException
	{
		int nLength = (sData == null) ? 0 : sData.length();

		// a position past the end of the data is not allowed; at the end the character is appended
		if (nPos > nLength) {
			throw new IOException("Invalid position: " + nPos);
		}

		if (sData == null) {
			sData = new StringBuilder();
		}

		if (nPos == sData.length()) {
			sData.append(cValue);
		} else {
			sData.setCharAt(nPos, cValue);
		}
	}

	/**
	* Retrieves the CLOB designated by this Clob object as a stream of Ascii bytes.
	*/
	public InputStream getAsciiStream()
					throws SQLException
	{
		if (sData == null) {
			return null;
		}

		// getBytes uses the platform default charset.
		return new ByteArrayInputStream(sData.toString().getBytes());
	}

	/**
	* Retrieves the CLOB designated by this Clob object as a java.io.Reader object
	* (or as a stream of characters).
	*/
	public Reader getCharacterStream()
					throws SQLException
	{
		if (sData == null) {
			return null;
		}

		return new StringReader(sData.toString());
	}

	/**
	* Retrieves the CLOB designated by this Clob object as a java.io.Reader object
	* (or as a stream of characters).
	*/
	public Reader getCharacterStream(long nPos, long nLength)
					throws SQLException
	{
		if (sData == null) {
			return null;
		}

		if (nPos <= 0  ||  nPos > Math.max(length(), 1)) {
			throw new SQLException("Invalid position: " + nPos);
		}

		// nEnd is the zero-based exclusive end. On "abcdef", nPos 2 and nLength 3 give
		// substring(1, 4), which is "bcd".
		int nEnd = (int) (nPos + nLength - 1);
		if (nLength < 0  ||  nEnd > length()) {
			throw new SQLException("Invalid length: " + nLength);
		}

		return new StringReader(sData.substring((int) (nPos - 1), nEnd));
	}

	/**
	* Returns a copy of the specified substring in the CLOB value designated by this Clob object.
	*/
	public String getSubString(long nPos, int nLength)
					throws SQLException
	{
		if (sData == null) {
			return null;
		}

		// Position 1 is valid on empty data too, for the empty string.
		if (nPos <= 0  ||  nPos > Math.max(length(), 1)) {
			throw new SQLException("Invalid position: " + nPos);
		}

		if (nLength < 0) {
			throw new SQLException("Invalid length: " + nLength);
		}

		int nStart = (int) (nPos - 1);
		// Lengths past the end are clamped: on "abc", position 2 with length 10 gives "bc".
		return sData.substring(nStart, Math.min(nStart+nLength, (int) length()));
	}

	/**
	* Returns the number of characters in the CLOB value designated by this Clob object.
	*/
	public long length()
					throws SQLException
	{
		return (sData == null) ? 0 : sData.length();
	}

	/**
	* Determines the character position at which the specified substring searchstr appears in
	* the CLOB object. The search begins at position start.
	*/
	public long position(Clob pattern, long nStart)
					throws SQLException
	{
		return (pattern == null) ? -1 : position(pattern.getSubString(1, (int) pattern.length()), nStart);
	}

	/**
	* Determines the character position at which the specified substring searchstr appears in
	* the CLOB object. The search begins at position start.
	*/
	public long position(String sPattern, long nStart)
					throws SQLException
	{
		if (nStart <= 0) {
			throw new SQLException("Invalid start: " + nStart);
		}

		// An empty pattern, no data, or a start past the end all report not found as -1.
		if (sData == null  ||  sPattern == null  ||  sPattern.length() == 0  ||  nStart > length()) {
			return -1;
		}

		int nPos = sData.indexOf(sPattern, (int) (nStart-1));

		// The zero-based index is turned back into a 1-based position.
		return (nPos < 0) ? -1 : nPos + 1;
	}

	/**
	* Truncates the CLOB value that it designates to have a length of len characters.
	*/
	public void truncate(long nLength)
					throws SQLException
	{
		if (nLength < 0) {
			throw new SQLException("Invalid length: " + nLength);
		}

		// if not less than the current length then do nothing
		if (nLength >= length()) {
			return;
		}

		if (nLength > 0) {
			sData = new StringBuilder(sData.substring(0, (int) nLength));
		} else {
			// Truncating to zero sets sData to null, the same state as a CLOB with no content.
			sData = null;
		}
	}

	/**
	* Retrieves a stream to be used to write Ascii characters to the CLOB value that
	* this Clob object represents, starting at position pos.
	*/
	public OutputStream setAsciiStream(long nPos)
					throws SQLException
	{
		// nPos may be length()+1, which starts writing at the end and appends.
		int nIndex = (int) (nPos-1);
		if (nIndex < 0  ||  nIndex > length()) {
			throw new SQLException("Invalid position: " + nPos);
		}

		return new $cOutputStream(this, nIndex);
	}

	/**
	* Retrieves a stream to be used to write a stream of characters to the CLOB value
	* that this Clob object represents, starting at position pos.
	*/
	public Writer setCharacterStream(long nPos)
					throws SQLException
	{
		int nIndex = (int) (nPos-1);
		if (nIndex < 0  ||  nIndex > length()) {
			throw new SQLException("Invalid position: " + nPos);
		}

		return new $cWriter(this, nIndex);
	}

	/**
	* Writes the given Java String to the CLOB value that this Clob 
	* object designates at the position pos.
	*/
	public int setString(long nPos, String sValue)
					throws SQLException
	{
		int nIndex = (int) (nPos-1);
		if (nIndex < 0  ||  nIndex > length()) {
			throw new SQLException("Invalid position: " + nPos);
		}

		if (sData == null) {
			if (sValue != null) {
				sData = new StringBuilder(sValue);
			}
		} else {
			if (sValue == null) {
				// A null string is only accepted at position 1, where it clears all content.
				if (nIndex == 0) {
					sData = null;
				} else {
					throw new SQLException("Invalid position for null string: " + nPos);
				}
			} else if (sValue.length() + nIndex <= sData.length()) {
				sData.replace(nIndex, nIndex + sValue.length(), sValue);
			} else {
				sData.setLength(nIndex);
				sData.append(sValue);
			}
		}

		return (sValue == null) ? 0 : sValue.length();
	}

	/**
	* Writes len characters of str, starting at character offset, to the CLOB value that
	* this Clob represents.
	*/
	public int setString(long nPos, String sValue, int nOffset, int nLength)
					throws SQLException
	{
		if (sValue == null) {
			return setString(nPos, sValue);
		}

		// The offset must point at an existing char, so an empty sValue is rejected even when
		// nLength is 0.
		if (nOffset < 0  ||  nOffset >= sValue.length()) {
			throw new SQLException("Invalid offset: " + nOffset);
		}

		if (nLength < 0  ||  nLength > sValue.length() - nOffset) {
			throw new SQLException("Invalid length: " + nLength);
		}

		return setString(nPos, sValue.substring(nOffset, nOffset+nLength));
	}

	/**
	* This method frees the CLOB and releases the resources that it holds.
	*/
	public void free()
					throws SQLException
	{
		sData = null;
	}
}
