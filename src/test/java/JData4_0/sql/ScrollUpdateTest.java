/*
 * Runs scrollable and updatable result sets of the driver against the local data server that
 * StandIn starts, and each test uses its own data source name. Both tests call connect first, so
 * they always start from the same five rows, ids 1 to 5 with names a to e.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ScrollUpdateTest {

	/**
	 * Opens the named database with empty properties, then creates and fills table s. The
	 * positions and the final string in the tests rely on these five rows.
	 */
	private static Connection connect(String sDsn) throws SQLException {
		Connection c = DriverManager.getConnection(StandIn.url(sDsn), new Properties());
		Statement st = c.createStatement();
		st.executeUpdate("CREATE TABLE s (id INT PRIMARY KEY, name VARCHAR(10))");
		st.executeUpdate("INSERT INTO s VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
		return c;
	}

	@Test
	void scrollsAFiveRowQuery() throws Exception {
		try (Connection c = connect("scrolldb")) {
			// Scroll-insensitive and read-only. Traced on ids 1 to 5, absolute(3) gives 3,
			// relative(-1) gives 2, and a second previous() from row 1 returns false and leaves
			// the cursor before the first row.
			ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
					.executeQuery("SELECT id FROM s ORDER BY id");
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.last());
			assertEquals(5, rs.getInt(1));
			assertEquals(5, rs.getRow());
			assertTrue(rs.isLast());
			assertTrue(rs.first());
			assertTrue(rs.isFirst());
			assertEquals(1, rs.getRow());
			assertTrue(rs.absolute(3));
			assertEquals(3, rs.getInt(1));
			assertTrue(rs.relative(-1));
			assertEquals(2, rs.getInt(1));
			assertEquals(2, rs.getRow());
			assertTrue(rs.previous());
			assertEquals(1, rs.getInt(1));
			assertFalse(rs.previous());
			assertTrue(rs.isBeforeFirst());
			rs.afterLast();
			assertTrue(rs.isAfterLast());
			// After the last row there is no current row, so a getter throws.
			assertThrows(SQLException.class, () -> rs.getInt(1));
			assertTrue(rs.previous());
			assertEquals(5, rs.getInt(1));
			rs.beforeFirst();
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));

			// A default statement is forward-only and read-only, so moving back or to a set row
			// throws, and so does an update.
			ResultSet fo = c.createStatement().executeQuery("SELECT id FROM s");
			assertTrue(fo.next());
			assertThrows(SQLException.class, fo::previous);
			assertThrows(SQLException.class, fo::first);
			assertThrows(SQLException.class, () -> fo.absolute(1));
			assertThrows(SQLException.class, () -> fo.updateInt(1, 9));
		}
	}

	@Test
	void changesRowsThroughAnUpdatableResultSet() throws Exception {
		try (Connection c = connect("updatedb")) {
			// The upper-case label NAME works because the column name is unquoted. The inserted
			// row is id 6 with name f.
			ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
					.executeQuery("SELECT id, name FROM s");
			rs.moveToInsertRow();
			rs.updateInt(1, 6);
			rs.updateString("NAME", "f");
			rs.insertRow();
			assertTrue(rs.rowInserted());
			rs.moveToCurrentRow();

			assertTrue(rs.absolute(2));
			rs.updateString(2, "x");
			// cancelRowUpdates drops the pending 'x', so only the two-character stream "Bb" is
			// written by updateRow.
			rs.cancelRowUpdates();
			rs.updateCharacterStream(2, PreparedStatementTest.trickle("Bb"), 2);
			rs.updateRow();
			assertTrue(rs.rowUpdated());
			assertEquals("Bb", rs.getString("NAME"));

			assertTrue(rs.absolute(3));
			rs.deleteRow();
			assertTrue(rs.rowDeleted());

			ResultSet fresh = c.createStatement().executeQuery("SELECT id, name FROM s ORDER BY id");
			StringBuilder sb = new StringBuilder();
			while (fresh.next())
				sb.append(fresh.getInt(1)).append(fresh.getString(2));
			// Traced, row 2 is renamed to Bb, row 3 is deleted and row 6 is added: 1a, 2Bb, 4d,
			// 5e, 6f.
			assertEquals("1a2Bb4d5e6f", sb.toString());
		}
	}
}
