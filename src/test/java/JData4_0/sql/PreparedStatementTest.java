/*
 * Checks that PreparedStatement parameters set through the driver survive a round trip to the
 * database: typed setters, setObject conversions, nulls, streams and LOBs. It also covers batches,
 * a missing parameter, metadata before execution, and Unicode text under the characterSet
 * property. connect opens a connection with an optional character set. row fetches one row by its
 * key column i and asserts that it exists. The trickle helpers wrap data so that each bulk read
 * hands over at most one byte or character, which forces the driver to keep reading until a stream
 * ends.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class PreparedStatementTest {

	/**
	 * Thirteen columns, in the order the INSERT placeholders fill them. Column i is the key that
	 * row looks up.
	 */
	private static final String COLUMNS = "(i INT, l BIGINT, sh SMALLINT, ti TINYINT, bo BOOLEAN, r REAL, d DOUBLE, "
			+ "m DECIMAL(9,3), s VARCHAR(40), bin VARBINARY(8), dt DATE, tm TIME, ts TIMESTAMP)";

	private static Connection connect(String sDsn, String sCharset) throws SQLException {
		Properties p = new Properties();
		// A null character set leaves the property unset, so whatever default the driver has
		// applies.
		if (sCharset != null)
			p.setProperty("characterSet", sCharset);
		return DriverManager.getConnection(StandIn.url(sDsn), p);
	}

	private static ResultSet row(Connection c, String sTable, int nKey) throws SQLException {
		// Returns the result set already positioned on the matching row, and fails the test if
		// there is none.
		PreparedStatement q = c.prepareStatement("SELECT * FROM " + sTable + " WHERE i = ?");
		q.setInt(1, nKey);
		ResultSet rs = q.executeQuery();
		assertTrue(rs.next());
		return rs;
	}

	/** Streams that hand over one byte or character a read, as network streams may. */
	static InputStream trickle(byte[] b) {
		return new FilterInputStream(new ByteArrayInputStream(b)) {
			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				// Capping len at 1 makes each bulk read return one byte, or -1 at the end. A
				// reader that assumes one read fills the buffer would come up short.
				return super.read(buf, off, Math.min(len, 1));
			}
		};
	}

	static Reader trickle(String s) {
		return new FilterReader(new StringReader(s)) {
			@Override
			public int read(char[] buf, int off, int len) throws IOException {
				// The same cap for characters: each read yields one char, or -1 at the end.
				return super.read(buf, off, Math.min(len, 1));
			}
		};
	}

	@Test
	void everySetterRoundTrips() throws Exception {
		try (Connection c = connect("psdb", null)) {
			c.createStatement().executeUpdate("CREATE TABLE p " + COLUMNS);
			PreparedStatement ps = c.prepareStatement("INSERT INTO p VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// cal fixes the zone at GMT+02:00, so date, time and timestamp are converted through
			// that zone rather than the JVM default.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"));
			ps.setInt(1, 1);
			ps.setLong(2, 9000000000L);
			ps.setShort(3, (short) -300);
			ps.setByte(4, (byte) 7);
			ps.setBoolean(5, true);
			ps.setFloat(6, 1.25f);
			ps.setDouble(7, -2.5);
			ps.setBigDecimal(8, new BigDecimal("123.456"));
			ps.setString(9, "text");
			ps.setBytes(10, new byte[] { 1, 2, 3 });
			// When read back below without cal, this date is expected to come out one day earlier.
			ps.setDate(11, Date.valueOf("2024-02-29"), cal);
			ps.setTime(12, Time.valueOf("13:14:15"), cal);
			ps.setTimestamp(13, Timestamp.valueOf("2024-02-29 13:14:15.5"), cal);
			assertEquals(1, ps.executeUpdate());

			// clearParameters drops the first row's values, so this setObject pass must set all 13
			// again.
			ps.clearParameters();
			ps.setObject(1, Integer.valueOf(2));
			ps.setObject(2, Long.valueOf(5));
			ps.setObject(3, Short.valueOf((short) 6));
			ps.setObject(4, Byte.valueOf((byte) 8));
			ps.setObject(5, Boolean.FALSE);
			ps.setObject(6, Float.valueOf(0.5f));
			ps.setObject(7, Double.valueOf(3.75));
			// With Types.DECIMAL the value lands in DECIMAL(9,3), so -1.5 reads back as -1.500.
			ps.setObject(8, new BigDecimal("-1.5"), Types.DECIMAL);
			// A StringBuilder rather than a String is sent, and its text "built" is stored.
			ps.setObject(9, new StringBuilder("built"));
			ps.setObject(10, new byte[] { 9 });
			// A plain java.util.Date is accepted for the DATE column and reads back as the same
			// date.
			ps.setObject(11, new java.util.Date(Date.valueOf("2023-01-02").getTime()));
			ps.setObject(12, Time.valueOf("01:02:03"));
			// Scale 0 goes along with Types.TIMESTAMP. The whole-second value reads back
			// unchanged.
			ps.setObject(13, Timestamp.valueOf("2023-01-02 03:04:05"), Types.TIMESTAMP, 0);
			assertEquals(1, ps.executeUpdate());

			// The third row keeps the second row's values except the ones reset here. The String
			// "3" is converted for the INT key.
			ps.setObject(1, "3");
			// setObject with null and setNull both store SQL NULL, which getObject later returns
			// as null.
			ps.setObject(5, null);
			ps.setNull(2, Types.BIGINT);
			ps.setObject(11, Date.valueOf("2022-12-31"));
			// setURL stores the URL as text in the VARCHAR column. The stream below supplies
			// exactly its stated 2 bytes.
			ps.setURL(9, new URL("http://example.com/x"));
			ps.setBinaryStream(10, new ByteArrayInputStream(new byte[] { 4, 5 }), 2);
			assertEquals(1, ps.executeUpdate());

			ResultSet rs = row(c, "p", 1);
			assertEquals(9000000000L, rs.getLong(2));
			assertEquals(-300, rs.getShort(3));
			assertEquals(7, rs.getByte(4));
			assertTrue(rs.getBoolean(5));
			assertEquals(1.25f, rs.getFloat(6));
			assertEquals(-2.5, rs.getDouble(7));
			assertEquals(new BigDecimal("123.456"), rs.getBigDecimal(8));
			assertEquals("text", rs.getString(9));
			assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(10));
			assertEquals(Date.valueOf("2024-02-28"), rs.getDate(11));
			assertEquals(Time.valueOf("13:14:15"), rs.getTime(12, cal));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.5"), rs.getTimestamp(13, cal));

			rs = row(c, "p", 2);
			assertEquals(5, rs.getLong(2));
			assertEquals(6, rs.getShort(3));
			assertEquals(8, rs.getByte(4));
			assertFalse(rs.getBoolean(5));
			assertEquals(0.5f, rs.getFloat(6));
			assertEquals(3.75, rs.getDouble(7));
			assertEquals(new BigDecimal("-1.500"), rs.getBigDecimal(8));
			assertEquals("built", rs.getString(9));
			assertArrayEquals(new byte[] { 9 }, rs.getBytes(10));
			assertEquals(Date.valueOf("2023-01-02"), rs.getDate(11));
			assertEquals(Time.valueOf("01:02:03"), rs.getTime(12));
			assertEquals(Timestamp.valueOf("2023-01-02 03:04:05"), rs.getTimestamp(13));

			rs = row(c, "p", 3);
			assertNull(rs.getObject(2));
			assertNull(rs.getObject(5));
			assertEquals("http://example.com/x", rs.getString(9));
			assertArrayEquals(new byte[] { 4, 5 }, rs.getBytes(10));
			assertEquals(Date.valueOf("2022-12-31"), rs.getDate(11));
		}
	}

	@Test
	void streamsAndLobs() throws Exception {
		try (Connection c = connect("lobdb", null)) {
			c.createStatement().executeUpdate("CREATE TABLE lob (i INT, a VARCHAR(20), b VARBINARY(20), cl CLOB, bl BLOB)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO lob VALUES (?, ?, ?, ?, ?)");
			ps.setInt(1, 1);
			// The ASCII and character streams are trickled and given exact lengths of 5, so the
			// driver has to loop over reads to collect all the data.
			ps.setAsciiStream(2, trickle("ascii".getBytes()), 5);
			ps.setBinaryStream(3, new ByteArrayInputStream(new byte[] { 1, 2 }));
			ps.setCharacterStream(4, trickle("chars"), 5);
			Blob blob = c.createBlob();
			blob.setBytes(1, new byte[] { 7, 8 });
			ps.setBlob(5, blob);
			ps.executeUpdate();
			ps.setInt(1, 2);
			// setUnicodeStream is given 7 bytes of plain ASCII text, and "unicode" is read back.
			ps.setUnicodeStream(2, trickle("unicode".getBytes()), 7);
			ps.setBlob(3, new ByteArrayInputStream(new byte[] { 3 }));
			Clob clob = c.createClob();
			clob.setString(1, "clob");
			// Position 5 writes after the four characters of "clob". The test expects the written
			// byte to read back as é.
			clob.setAsciiStream(5).write(0xE9);
			ps.setClob(4, clob);
			// A stream with length 3 supplies exactly three bytes to the BLOB.
			ps.setBlob(5, new ByteArrayInputStream(new byte[] { 9, 9, 9 }), 3);
			ps.executeUpdate();
			ps.setInt(1, 3);
			ps.setCharacterStream(2, new StringReader("reader"));
			ps.setBinaryStream(3, trickle(new byte[] { 4, 5, 6 }), 3);
			ps.setClob(4, new StringReader("clobreader"));
			// A null Clob stores NULL in the BLOB column, so getBytes returns null.
			ps.setClob(5, (Clob) null);
			ps.executeUpdate();
			ps.setInt(1, 4);
			// Row 4 reuses row 3's other values but stores a zero-length array, which is not NULL.
			ps.setBytes(3, new byte[0]);
			ps.executeUpdate();

			ResultSet rs = row(c, "lob", 1);
			assertEquals("ascii", rs.getString(2));
			assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes(3));
			assertEquals("chars", rs.getClob(4).getSubString(1, 5));
			assertArrayEquals(new byte[] { 7, 8 }, rs.getBlob(5).getBytes(1, 2));
			rs = row(c, "lob", 2);
			assertEquals("unicode", rs.getString(2));
			assertArrayEquals(new byte[] { 3 }, rs.getBytes(3));
			assertEquals("clob\u00e9", rs.getString(4));
			assertArrayEquals(new byte[] { 9, 9, 9 }, rs.getBytes(5));
			rs = row(c, "lob", 3);
			assertEquals("reader", rs.getString(2));
			assertArrayEquals(new byte[] { 4, 5, 6 }, rs.getBytes(3));
			assertEquals("clobreader", rs.getString(4));
			assertNull(rs.getBytes(5));
			// The empty BLOB reads -1 at once. Writing at position 1 through its stream makes the
			// Blob object one byte long.
			Blob empty = row(c, "lob", 4).getBlob(3);
			assertEquals(-1, empty.getBinaryStream().read());
			empty.setBinaryStream(1).write(5);
			assertArrayEquals(new byte[] { 5 }, empty.getBytes(1, 1));
		}
	}

	@Test
	void unsetParameterIsNamed() throws Exception {
		try (Connection c = connect("unsetdb", null)) {
			c.createStatement().executeUpdate("CREATE TABLE n (a INT, b INT, c INT)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO n VALUES (?, ?, ?)");
			ps.setInt(1, 1);
			ps.setInt(3, 3);
			// Parameter 2 was never set, and the message names its index.
			SQLException e = assertThrows(SQLException.class, ps::executeUpdate);
			assertEquals("Parameter 2 was not set", e.getMessage());
		}
	}

	@Test
	void metaDataBeforeExecute() throws Exception {
		try (Connection c = connect("psmetadb", null)) {
			c.createStatement().executeUpdate("CREATE TABLE pm (id INT, name VARCHAR(10))");
			// Metadata is available from the prepared query before any execute, and it already
			// lists both selected columns.
			ResultSetMetaData md = c.prepareStatement("SELECT id, name FROM pm WHERE id = ?").getMetaData();
			assertEquals(2, md.getColumnCount());
			assertEquals("NAME", md.getColumnName(2));
			assertEquals(Types.VARCHAR, md.getColumnType(2));
		}
	}

	@Test
	void preparedBatch() throws Exception {
		try (Connection c = connect("psbatchdb", null)) {
			c.createStatement().executeUpdate("CREATE TABLE pb (id INT, name VARCHAR(10))");
			PreparedStatement ps = c.prepareStatement("INSERT INTO pb VALUES (?, ?)");
			for (int i = 1; i <= 3; i++) {
				ps.setInt(1, i);
				ps.setString(2, "n" + i);
				ps.addBatch();
			}
			// Each batched insert reports one row.
			assertArrayEquals(new int[] { 1, 1, 1 }, ps.executeBatch());
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*), MAX(name) FROM pb");
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			assertEquals("n3", rs.getString(2));
			// A SELECT placed in a batch makes executeBatch throw BatchUpdateException.
			PreparedStatement q = c.prepareStatement("SELECT * FROM pb WHERE id = ?");
			q.setInt(1, 1);
			q.addBatch();
			assertThrows(BatchUpdateException.class, q::executeBatch);
		}
	}

	@Test
	void unicodeSetStringRoundTrips() throws Exception {
		// With characterSet set to Unicode, text with accented letters and a symbol beyond Latin-1
		// must come back unchanged.
		try (Connection c = connect("psunicodedb", "Unicode")) {
			c.createStatement().executeUpdate("CREATE TABLE pu (i INT, s VARCHAR(20))");
			PreparedStatement ps = c.prepareStatement("INSERT INTO pu VALUES (?, ?)");
			ps.setInt(1, 1);
			ps.setString(2, "Žluťoučký ☃");
			ps.executeUpdate();
			assertEquals("Žluťoučký ☃", row(c, "pu", 1).getString(2));
		}
	}
}
