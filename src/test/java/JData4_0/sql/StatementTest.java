/*
 * Drives Statement, ResultSet and metadata calls of the driver against the local data server
 * started by StandIn. Each test connects under its own data source name, so its tables stay apart
 * from the other tests. The exception is the transaction test, which opens two connections on one
 * name to share a database. connect turns a "key=value;key=value" string into connection
 * properties, and the tests use it to set serverRsRows and characterSet. The tests cover update
 * counts, getters and null handling, chunked fetching, metadata, batches, commit and rollback,
 * cancel from another thread, and Unicode text.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class StatementTest {

	/**
	 * Splits on ';' and then each piece on '='. Empty pieces are skipped, so "" yields no
	 * properties. Each non-empty piece must contain an '=', and only the text between the first
	 * and second '=' becomes the value.
	 */
	private static Connection connect(String sDsn, String sProps) throws SQLException {
		Properties p = new Properties();
		for (String s : sProps.split(";"))
			if (!s.isEmpty())
				p.setProperty(s.split("=")[0], s.split("=")[1]);
		return DriverManager.getConnection(StandIn.url(sDsn), p);
	}

	@Test
	void statementUpdatesQueriesAndResults() throws Exception {
		try (Connection c = connect("stmtdb", "")) {
			Statement st = c.createStatement();
			// DDL counts 0, the two-row insert counts 2, and "id > 1" matches ids 2 and 3, so the
			// update also counts 2.
			assertEquals(0, st.executeUpdate("CREATE TABLE t (id INT PRIMARY KEY, name VARCHAR(20))"));
			assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (1, 'a')"));
			assertEquals(2, st.executeUpdate("INSERT INTO t VALUES (2, 'b'), (3, 'c')"));
			assertEquals(2, st.executeUpdate("UPDATE t SET name = 'x' WHERE id > 1"));
			assertEquals(1, st.executeUpdate("DELETE FROM t WHERE id = 3"));

			// execute returns false for an update and true for a query. The update count is -1
			// while a result set is current, and it stays -1 once getMoreResults reports no more
			// results.
			assertFalse(st.execute("UPDATE t SET name = 'y' WHERE id = 2"));
			assertEquals(1, st.getUpdateCount());
			assertTrue(st.execute("SELECT id FROM t ORDER BY id"));
			ResultSet rs = st.getResultSet();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			// No cursor name was set, so the server names the cursor "SQL_CUR" followed by the
			// statement id.
			assertTrue(rs.getCursorName().startsWith("SQL_CUR"));
			assertEquals(-1, st.getUpdateCount());
			assertFalse(st.getMoreResults());
			assertEquals(-1, st.getUpdateCount());

			// With max rows at 1, only row "a" is returned and the second next() is false. A
			// cursor name set before the query is reported back by the result set.
			st.setMaxRows(1);
			st.setCursorName("named");
			rs = st.executeQuery("SELECT name FROM t ORDER BY id");
			assertEquals("named", rs.getCursorName());
			assertTrue(rs.next());
			assertEquals("a", rs.getString("NAME"));
			assertFalse(rs.next());
			st.close();

			// The SQLState and vendor code of the missing-table error pass from the database
			// through the server's error reply unchanged.
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM nosuch"));
			assertEquals("42501", e.getSQLState());
			assertEquals(-5501, e.getErrorCode());
		}
	}

	@Test
	void readsEveryTypeByIndexAndLabel() throws Exception {
		try (Connection c = connect("gettersdb", "")) {
			Statement st = c.createStatement();
			// One row holds a value in every column and one row is all NULL. ORDER BY s NULLS LAST
			// puts the value row first.
			st.executeUpdate("CREATE TABLE v (s VARCHAR(10), b BOOLEAN, i INT, l BIGINT, d DOUBLE, m DECIMAL(8,2), "
					+ "dt DATE, tm TIME, ts TIMESTAMP, bin VARBINARY(4))");
			st.executeUpdate("INSERT INTO v VALUES ('12', TRUE, 7, 9000000000, 1.5, 12.50, '2024-02-29', '13:14:15', "
					+ "'2024-02-29 13:14:15.123', X'0102')");
			st.executeUpdate("INSERT INTO v VALUES (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
			ResultSet rs = st.executeQuery("SELECT * FROM v ORDER BY s NULLS LAST");
			assertTrue(rs.next());
			assertEquals("12", rs.getString(1));
			assertEquals("12", rs.getString("s"));
			// Labels match regardless of case ("s" and "S"). The string "12" converts to byte and
			// short.
			assertEquals(12, rs.getByte("S"));
			assertEquals(12, rs.getShort(1));
			assertTrue(rs.getBoolean(2));
			assertTrue(rs.getBoolean("B"));
			assertEquals(7, rs.getInt(3));
			assertEquals(7, rs.getInt("I"));
			assertEquals(9000000000L, rs.getLong(4));
			assertEquals(9000000000L, rs.getLong("L"));
			assertEquals(1.5f, rs.getFloat(5));
			assertEquals(1.5, rs.getDouble("D"));
			assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(6));
			// Passing scale 1 turns the stored 12.50 into 12.5.
			assertEquals(new BigDecimal("12.5"), rs.getBigDecimal("M", 1));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(7));
			assertEquals(Time.valueOf("13:14:15"), rs.getTime("TM"));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123"), rs.getTimestamp(9));
			assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes("BIN"));
			assertEquals(Boolean.TRUE, rs.getObject(2));
			assertEquals(7, rs.getObject("I"));
			assertEquals(new BigDecimal("12.50"), rs.getObject(6));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123"), rs.getObject("TS"));
			assertArrayEquals(new byte[] { 1, 2 }, (byte[]) rs.getObject(10));
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"));
			assertEquals(Date.valueOf("2024-02-29").getTime() + 7200000, rs.getDate("DT", cal).getTime());
			assertEquals(Time.valueOf("13:14:15").getTime() + 7200000, rs.getTime(8, cal).getTime());
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123").getTime() + 7200000,
					rs.getTimestamp("TS", cal).getTime());
			assertEquals("12", new String(rs.getAsciiStream(1).readAllBytes()));
			assertEquals("12", new String(rs.getUnicodeStream("S").readAllBytes()));
			InputStream in = rs.getBinaryStream(10);
			assertArrayEquals(new byte[] { 1, 2 }, in.readAllBytes());
			Reader r = rs.getCharacterStream("S");
			assertEquals('1', r.read());
			assertArrayEquals(new byte[] { 1, 2 }, rs.getBlob("BIN").getBytes(1, 2));
			assertEquals("12", rs.getClob(1).getSubString(1, 2));
			// Column 11 is past the ten columns, the label does not exist, and getArray is not
			// supported, so each call throws.
			assertThrows(SQLException.class, () -> rs.getInt(11));
			assertThrows(SQLException.class, () -> rs.getInt("nosuch"));
			assertThrows(SQLException.class, () -> rs.getArray(1));

			assertTrue(rs.next());
			// On the NULL row every getObject is null and sets wasNull. Primitive getters then
			// give 0 or false, and object getters give null.
			for (int i = 1; i <= 10; i++) {
				assertNull(rs.getObject(i));
				assertTrue(rs.wasNull());
			}
			assertEquals(0, rs.getInt(3));
			assertFalse(rs.getBoolean("B"));
			assertNull(rs.getString(1));
			assertNull(rs.getDate(7));
			assertNull(rs.getBigDecimal(6));
			// Past the last row a getter throws, and after close even next() throws.
			assertFalse(rs.next());
			assertThrows(SQLException.class, () -> rs.getInt(3));
			rs.close();
			assertTrue(rs.isClosed());
			assertThrows(SQLException.class, rs::next);
		}
	}

	@Test
	void fetchesMoreRowsThanTheFetchSize() throws Exception {
		// serverRsRows=2 makes the reported fetch size 2, yet all five rows are still read in
		// order.
		try (Connection c = connect("fetchdb", "serverRsRows=2")) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE f (n INT)");
			for (int i = 1; i <= 5; i++)
				st.executeUpdate("INSERT INTO f VALUES (" + i + ")");
			ResultSet rs = st.executeQuery("SELECT n FROM f ORDER BY n");
			assertEquals(2, rs.getFetchSize());
			int n = 0;
			while (rs.next())
				assertEquals(++n, rs.getInt(1));
			assertEquals(5, n);
		}
	}

	@Test
	void resultSetMetaData() throws Exception {
		try (Connection c = connect("rsmetadb", "")) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE r (id INT NOT NULL, price DECIMAL(7,2), label VARCHAR(30))");
			// COST is the alias label. DECIMAL(7,2) gives precision 7 and scale 2, NOT NULL gives
			// columnNoNulls, INT is signed and VARCHAR is not. Column 4 does not exist, so it
			// throws.
			ResultSet rs = st.executeQuery("SELECT id, price AS cost, label FROM r");
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(3, md.getColumnCount());
			assertEquals("ID", md.getColumnName(1));
			assertEquals("COST", md.getColumnLabel(2));
			assertEquals(Types.INTEGER, md.getColumnType(1));
			assertEquals(Types.DECIMAL, md.getColumnType(2));
			assertEquals("VARCHAR", md.getColumnTypeName(3));
			assertEquals(7, md.getPrecision(2));
			assertEquals(2, md.getScale(2));
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(3));
			assertTrue(md.isSigned(1));
			assertFalse(md.isSigned(3));
			assertThrows(SQLException.class, () -> md.getColumnType(4));
			// This metadata belongs to a result set of st, so closing st makes reading a label
			// throw, and it throws again on a second call.
			ResultSetMetaData gone = st.executeQuery("SELECT id FROM r").getMetaData();
			st.close();
			assertThrows(SQLException.class, () -> gone.getColumnLabel(1));
			assertThrows(SQLException.class, () -> gone.getColumnLabel(1));
		}
	}

	@Test
	void metaQueryNamesTheColumns() throws Exception {
		// The $Statement cast exposes executeMetaQuery. It renames result columns in order from
		// the array, and the new names serve both for getter labels and as the metadata column
		// name.
		try (Connection c = connect("metaquerydb", "characterSet=Unicode")) {
			$Statement st = ($Statement) c.createStatement();
			st.executeUpdate("CREATE TABLE q (a INT, b INT)");
			st.executeUpdate("INSERT INTO q VALUES (1, 2)");
			ResultSet rs = st.executeMetaQuery("SELECT a, b FROM q", new String[] { "first", "second" });
			assertTrue(rs.next());
			assertEquals(2, rs.getInt("second"));
			assertEquals("first", rs.getMetaData().getColumnName(1));
		}
	}

	@Test
	void batchRunsAndRefusesSelects() throws Exception {
		try (Connection c = connect("batchdb", "")) {
			Statement st = c.createStatement();
			// The first batch gives counts 0, 1, 1, because INSERT ... SELECT copies the one row
			// as n = 2. In the second batch the SELECT fails, but both other statements run: with
			// 1, 2 and 3 stored and 1 deleted, the sum is 5.
			st.addBatch("CREATE TABLE b (n INT)");
			st.addBatch("INSERT INTO b VALUES (1)");
			st.addBatch("INSERT INTO b SELECT n + 1 FROM b");
			assertArrayEquals(new int[] { 0, 1, 1 }, st.executeBatch());
			st.addBatch("INSERT INTO b VALUES (3)");
			st.addBatch("SELECT * FROM b");
			st.addBatch("DELETE FROM b WHERE n = 1");
			BatchUpdateException e = assertThrows(BatchUpdateException.class, st::executeBatch);
			assertArrayEquals(new int[] { 1, 1 }, e.getUpdateCounts());
			ResultSet rs = st.executeQuery("SELECT SUM(n) FROM b");
			assertTrue(rs.next());
			assertEquals(5, rs.getInt(1));
		}
	}

	@Test
	void rollbackDropsAndCommitKeeps() throws Exception {
		// Both connections open "txdb" and so share one database. The table is created under
		// autocommit, then the rolled-back 1 is dropped and the committed 2 is kept, so the other
		// connection sees only 2.
		try (Connection c = connect("txdb", ""); Connection other = connect("txdb", "")) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE x (n INT)");
			c.setAutoCommit(false);
			st.executeUpdate("INSERT INTO x VALUES (1)");
			c.rollback();
			st.executeUpdate("INSERT INTO x VALUES (2)");
			c.commit();
			ResultSet rs = other.createStatement().executeQuery("SELECT n FROM x");
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertFalse(rs.next());
		}
	}

	/**
	 * The test fails if cancelling never ends the query within 30 seconds.
	 */
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void cancelStopsTheStatementRunningInAnotherThread() throws Exception {
		try (Connection c = connect("canceldb", "")) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE big (n INT)");
			// The cross join supplies at least 300000 rows numbered by ROWNUM. The later self-join
			// of big then runs long enough to be cancelled.
			st.executeUpdate("INSERT INTO big SELECT ROWNUM() FROM INFORMATION_SCHEMA.COLUMNS a, "
					+ "INFORMATION_SCHEMA.COLUMNS b LIMIT 300000");
			Future<ResultSet> running = Executors.newSingleThreadExecutor()
					.submit(() -> st.executeQuery("SELECT COUNT(*) FROM big x, big y WHERE x.n + y.n = 7"));
			// Cancel until the running query has ended: the first cancel may come before it starts.
			while (!running.isDone()) {
				st.cancel();
				Thread.sleep(200);
			}
			// The cancelled query ends with an SQLException wrapped by the Future, and the
			// statement still runs an update afterwards.
			ExecutionException e = assertThrows(ExecutionException.class, running::get);
			assertInstanceOf(SQLException.class, e.getCause());
			assertEquals(1, st.executeUpdate("INSERT INTO big VALUES (0)"));
		}
	}

	@Test
	void unicodeConnectionRoundTrips() throws Exception {
		// With characterSet=Unicode, non-ASCII text in the SQL and in the data round-trips.
		// CHAR(3) pads the two characters of 'ñá' with one space.
		try (Connection c = connect("unicodedb", "characterSet=Unicode")) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE u (s VARCHAR(20), c CHAR(3))");
			st.executeUpdate("INSERT INTO u VALUES ('Grüße €', 'ñá')");
			ResultSet rs = st.executeQuery("SELECT s, c FROM u WHERE s = 'Grüße €'");
			assertTrue(rs.next());
			assertEquals("Grüße €", rs.getString(1));
			assertEquals("ñá ", rs.getObject("C"));
		}
	}
}
