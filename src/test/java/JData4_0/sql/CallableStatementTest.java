/*
 * Runs stored procedures through the driver, using connections from StandIn.url, and checks two
 * things: that OUT and INOUT parameters come back with their declared types, and that a dynamic
 * result set can be read. Each test uses its own database name.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CallableStatementTest {

	@Test
	void outAndInOutParameters() throws Exception {
		try (Connection c = DriverManager.getConnection(StandIn.url("calldb"), new Properties())) {
			// Every output is derived from input a. With a = 2, n is 20, s is 'v2', m is doubled,
			// d moves two days forward and t moves two hours forward.
			c.createStatement().executeUpdate("CREATE PROCEDURE p(IN a INT, OUT n INT, OUT s VARCHAR(20), "
					+ "INOUT m DECIMAL(8,2), OUT d DATE, OUT t TIMESTAMP) BEGIN ATOMIC SET n = a * 10; "
					+ "SET s = CASE WHEN a > 0 THEN 'v' || a ELSE NULL END; SET m = m * 2; "
					+ "SET d = DATE '2024-01-01' + a DAY; SET t = TIMESTAMP '2024-01-01 10:20:30.5' + a HOUR; END");
			CallableStatement cs = c.prepareCall("{call p(?, ?, ?, ?, ?, ?)}");
			cs.setInt(1, 2);
			cs.registerOutParameter(2, Types.INTEGER);
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.setBigDecimal(4, new BigDecimal("1.25"));
			// Parameter 4 is both set and registered, which makes it INOUT. The scale 2 asks for
			// two decimals, so 1.25 doubled reads back as 2.50.
			cs.registerOutParameter(4, Types.DECIMAL, 2);
			cs.registerOutParameter(5, Types.DATE);
			cs.registerOutParameter(6, Types.TIMESTAMP);
			cs.execute();
			assertEquals(20, cs.getInt(2));
			assertEquals("v2", cs.getString(3));
			// wasNull refers to the last getter, getString(3), which returned a value.
			assertFalse(cs.wasNull());
			assertEquals(new BigDecimal("2.50"), cs.getBigDecimal(4, 2));
			assertEquals(Date.valueOf("2024-01-03"), cs.getDate(5));
			assertEquals(Timestamp.valueOf("2024-01-01 12:20:30.5"), cs.getTimestamp(6));
			assertEquals(20, cs.getObject(2));

			// The second run keeps the registrations. With a = 0 the CASE yields NULL for s, and 4
			// doubled reads back as 8 because no scale is passed.
			cs.setInt(1, 0);
			cs.setBigDecimal(4, new BigDecimal("4"));
			cs.execute();
			assertEquals(0, cs.getLong(2));
			assertNull(cs.getString(3));
			assertTrue(cs.wasNull());
			assertEquals(new BigDecimal("8"), cs.getBigDecimal(4));
			assertEquals(Date.valueOf("2024-01-01"), cs.getDate(5));
			// The test expects the by-name getter to throw SQLException here.
			assertThrows(java.sql.SQLException.class, () -> cs.getInt("n"));
		}
	}

	@Test
	void procedureResultSet() throws Exception {
		try (Connection c = DriverManager.getConnection(StandIn.url("callrsdb"), new Properties())) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE f (n INT)");
			st.executeUpdate("INSERT INTO f VALUES (1), (2), (3)");
			// The cursor declared WITH RETURN and left open is what executeQuery hands back. With
			// x = 1, only rows 2 and 3 pass the filter.
			st.executeUpdate("CREATE PROCEDURE r(IN x INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
					+ "DECLARE cur CURSOR WITH RETURN FOR SELECT n FROM f WHERE n > x ORDER BY n; OPEN cur; END");
			CallableStatement cs = c.prepareCall("{call r(?)}");
			cs.setInt(1, 1);
			ResultSet rs = cs.executeQuery();
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertTrue(rs.next());
			// The unquoted column n is looked up by its upper-case label N.
			assertEquals(3, rs.getInt("N"));
			assertFalse(rs.next());
		}
	}
}
