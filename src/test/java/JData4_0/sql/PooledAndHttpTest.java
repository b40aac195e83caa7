/*
 * Two parts. First, BasePooledConnection hands out one logical handle after another over a single
 * physical connection, while a listener records the close and error events in order. Second,
 * connections go through the HTTP gateway, with gateway types 0 and 1 each getting their own
 * database.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.jnetdirect.datasource.BasePooledConnection;

class PooledAndHttpTest {

	@Test
	void pooledConnectionHandsOutHandlesInTurn() throws Exception {
		Properties p = new Properties();
		p.setProperty("serverName", "127.0.0.1");
		p.setProperty("portNumber", "" + StandIn.SERVER.getPort());
		p.setProperty("databaseName", "pooldb");
		p.setProperty("user", "sa");
		p.setProperty("password", "");
		// The constructor opens the physical connection right away from these Properties.
		BasePooledConnection pc = new BasePooledConnection(p);
		List<String> events = new ArrayList<>();
		pc.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent e) {
				events.add("closed");
			}

			public void connectionErrorOccurred(ConnectionEvent e) {
				events.add("error");
			}
		});
		Connection first = pc.getConnection();
		first.createStatement().executeUpdate("CREATE TABLE pool (n INT)");
		first.createStatement().executeUpdate("INSERT INTO pool VALUES (7)");
		// Closing the handle sends connectionClosed to the listener through notifyEvent with null.
		// The physical connection stays open, so the second handle still sees the table and its
		// row.
		first.close();
		assertEquals(List.of("closed"), events);
		assertTrue(first.isClosed());

		Connection second = pc.getConnection();
		ResultSet rs = second.createStatement().executeQuery("SELECT n FROM pool");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		(($Connection) second).notifyPool(new java.io.IOException("network down"));
		second.close();
		assertEquals(List.of("error", "closed"), events.subList(1, 3));

		// Once the physical connection is closed, the isClosed check in getConnection makes it
		// throw.
		pc.close();
		assertThrows(SQLException.class, pc::getConnection);
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void webGatewayOverHttp() throws Exception {
		// The gateway type is appended to the database name, so each pass creates table h in a
		// fresh database.
		for (String sGatewayType : new String[] { "0", "1" }) {
			Properties p = new Properties();
			p.setProperty("connectionType", "2");
			p.setProperty("gatewayType", sGatewayType);
			p.setProperty("portNumber", "" + StandIn.SERVER.getHttpPort());
			String sUrl = "jdbc:JDataConnect://127.0.0.1/httpdb" + sGatewayType;
			try (Connection c = DriverManager.getConnection(sUrl, p)) {
				c.setAutoCommit(false);
				Statement st = c.createStatement();
				st.executeUpdate("CREATE TABLE h (n INT)");
				assertEquals(2, st.executeUpdate("INSERT INTO h VALUES (1), (2)"));
				c.commit();
				ResultSet rs = st.executeQuery("SELECT SUM(n) FROM h");
				assertTrue(rs.next());
				assertEquals(3, rs.getInt(1));
				SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM nosuch"));
				// A query on a missing table fails over HTTP with state 42501.
				assertEquals("42501", e.getSQLState());
				// Over the gateway, cancel sends through HTTP and reads its reply there.
				st.cancel();
			}
		}
	}
}
