/*
 * Checks the driver's DatabaseMetaData in two ways. First, against tables, keys and an index that
 * the test creates itself. Second, against the scalar answers of an HSQLDB connection opened
 * directly. rows counts what a result set yields by draining it.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.hsqldb.jdbc.JDBCDriver;
import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest {

	/**
	 * Advances rs past its last row. An empty result set gives 0.
	 */
	private static int rows(ResultSet rs) throws Exception {
		int n = 0;
		while (rs.next())
			n++;
		return n;
	}

	@Test
	void describesTablesKeysAndIndexes() throws Exception {
		try (Connection c = DriverManager.getConnection(StandIn.url("dbmetadb:sa:"), new Properties())) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE parent (id INT PRIMARY KEY, name VARCHAR(25))");
			st.executeUpdate("CREATE TABLE child (id INT PRIMARY KEY, parent_id INT REFERENCES parent(id))");
			st.executeUpdate("CREATE INDEX child_parent ON child(parent_id)");
			DatabaseMetaData md = c.getMetaData();

			// A null types array lists every table type. The two tables created above are the only
			// rows under PUBLIC.
			assertEquals(2, rows(md.getTables(null, "PUBLIC", "%", null)));
			ResultSet rs = md.getTables(null, "PUBLIC", "%", new String[] { "TABLE", "VIEW" });
			// Rows come ordered by name, so CHILD precedes PARENT. Column 3 is TABLE_NAME.
			assertTrue(rs.next());
			assertEquals("CHILD", rs.getString("TABLE_NAME"));
			assertTrue(rs.next());
			assertEquals("PARENT", rs.getString(3));
			// Asking only for VIEW gives no rows, since no view was created.
			assertEquals(0, rows(md.getTables(null, "PUBLIC", "%", new String[] { "VIEW" })));

			// A null column pattern returns every column in declared order, ID then NAME. NAME's
			// declared length of 25 comes back as COLUMN_SIZE.
			rs = md.getColumns(null, "PUBLIC", "PARENT", null);
			assertTrue(rs.next());
			assertEquals("ID", rs.getString("COLUMN_NAME"));
			assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
			assertTrue(rs.next());
			assertEquals("VARCHAR", rs.getString("TYPE_NAME"));
			assertEquals(25, rs.getInt("COLUMN_SIZE"));

			rs = md.getPrimaryKeys(null, "PUBLIC", "PARENT");
			assertTrue(rs.next());
			assertEquals("ID", rs.getString("COLUMN_NAME"));
			// The foreign key is seen from CHILD's side: PARENT_ID points at table PARENT.
			rs = md.getImportedKeys(null, "PUBLIC", "CHILD");
			assertTrue(rs.next());
			assertEquals("PARENT", rs.getString("PKTABLE_NAME"));
			assertEquals("PARENT_ID", rs.getString("FKCOLUMN_NAME"));
			// The named index need not be the first row, so the loop scans every row for its name.
			rs = md.getIndexInfo(null, "PUBLIC", "CHILD", false, false);
			boolean bFound = false;
			while (rs.next())
				bFound |= "CHILD_PARENT".equals(rs.getString("INDEX_NAME"));
			assertTrue(bFound);
			rs = md.getBestRowIdentifier(null, "PUBLIC", "PARENT", DatabaseMetaData.bestRowTransaction, true);
			assertTrue(rs.next());
			assertEquals("ID", rs.getString("COLUMN_NAME"));

			assertTrue(rows(md.getTypeInfo()) > 0);
			assertTrue(rows(md.getCatalogs()) > 0);
			assertTrue(rows(md.getSchemas()) > 0);
			assertTrue(rows(md.getTableTypes()) > 0);
		}
	}

	@Test
	void scalarsAreTheDatabasesAnswers() throws Exception {
		// h opens an HSQLDB in-memory database directly. Its metadata is the reference that
		// several of the driver's scalar answers below must equal.
		try (Connection c = DriverManager.getConnection(StandIn.url("dbscalardb:sa:"), new Properties());
				Connection h = new JDBCDriver().connect("jdbc:hsqldb:mem:dbscalardb", new Properties())) {
			DatabaseMetaData md = c.getMetaData(), hd = h.getMetaData();
			assertEquals(hd.getDatabaseProductName(), md.getDatabaseProductName());
			assertEquals(hd.getDatabaseProductVersion(), md.getDatabaseProductVersion());
			assertEquals("\"", md.getIdentifierQuoteString());
			assertTrue(md.supportsTransactions());
			assertTrue(md.supportsBatchUpdates());
			assertEquals(hd.getMaxColumnNameLength(), md.getMaxColumnNameLength());
			assertEquals(hd.getDefaultTransactionIsolation(), md.getDefaultTransactionIsolation());
			assertEquals(hd.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE),
					md.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
			assertTrue(md.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
			// Driver name, driver version and URL describe the driver rather than the database.
			// The URL is the one used to connect, and getConnection returns the very same object.
			assertEquals($Driver.class.getName(), md.getDriverName());
			assertEquals("4.1", md.getDriverVersion());
			assertEquals(StandIn.url("dbscalardb:sa:"), md.getURL());
			assertSame(c, md.getConnection());
		}
	}
}
