/*
 * Checks how the driver opens connections and what it reports when it cannot. Connections are made
 * from a URL that carries the database, user and password, or from Properties such as serverName
 * and portNumber. Drive paths, UNC file names and trailing key=value tokens are turned into
 * Properties that the test can read afterwards. The file also covers connection settings, client
 * tracing, passing other drivers' URLs on, and stopping a separate DataServer.
 */
package JData4_0.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.DataServer;

class ConnectionTest {

	@Test
	void connectsByUrlWithUserAndPassword() throws Exception {
		// The part "urldb:sa:" carries the database, the user sa and an empty password. The user
		// name is compared in upper case.
		try (Connection c = DriverManager.getConnection(StandIn.url("urldb:sa:"))) {
			assertFalse(c.isClosed());
			assertEquals("SA", c.getMetaData().getUserName().toUpperCase());
		}
	}

	@Test
	void connectsByProperties() throws Exception {
		Properties p = new Properties();
		p.setProperty("serverName", "127.0.0.1");
		p.setProperty("portNumber", "" + StandIn.SERVER.getPort());
		p.setProperty("databaseName", "propsdb");
		p.setProperty("user", "sa");
		p.setProperty("password", "");
		// serverRsRows set to 2 shows up as the fetch size of a new statement.
		p.setProperty("serverRsRows", "2");
		p.setProperty("connectionType", "1");
		try (Connection c = DriverManager.getConnection("jdbc:JDataConnect://", p)) {
			assertEquals(2, c.createStatement().getFetchSize());
		}
		// With databaseName removed, connectString alone names the database and the connection
		// still opens.
		p.remove("databaseName");
		p.setProperty("connectString", "csdb");
		try (Connection c = DriverManager.getConnection("jdbc:JDataConnect://", p)) {
			assertFalse(c.isClosed());
		}
	}

	@Test
	void dataSourceWithDrivePathAndTrailingTokens() throws Exception {
		Properties p = new Properties();
		// The driver writes a derived connectString back into the Properties passed in. A drive
		// path ends up as a DBQ= entry at its end.
		try (Connection c = DriverManager.getConnection(StandIn.url("C:\\dir\\db.mdb:sa:"), p)) {
			assertTrue(p.getProperty("connectString").endsWith("DBQ=C:\\dir\\db.mdb"));
		}
		p = new Properties();
		// Tokens after the slash, separated by semicolons, are copied into the Properties as
		// key=value pairs.
		try (Connection c = DriverManager.getConnection(StandIn.url("tokdb/useCursors=true;serverRsRows=7"), p)) {
			assertEquals("true", p.getProperty("useCursors"));
		}
	}

	@Test
	void uncFileNameBecomesConnectString() throws Exception {
		Properties p = new Properties();
		try (Connection c = DriverManager.getConnection(StandIn.url("\\\\srv\\share\\db.XLS"), p)) {
			// A UNC name ending in .XLS becomes a full connectString with a DRIVER part and a DBQ
			// part. The .txt name below is refused with "UNC file name is invalid".
			assertEquals("DRIVER={Microsoft Excel Driver (*.xls)};DBQ=\\\\srv\\share\\db.XLS",
					p.getProperty("connectString"));
		}
		SQLException e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection(StandIn.url("\\\\srv\\share\\db.txt"), new Properties()));
		assertTrue(e.getMessage().startsWith("UNC file name is invalid"));
	}

	@Test
	void clientTracePrintsItsTrace() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the trace text can be read. The finally block
		// restores it even if connecting throws.
		System.setOut(new PrintStream(out, true));
		try {
			Properties p = new Properties();
			p.setProperty("clientTrace", "1");
			DriverManager.getConnection(StandIn.url("tracedb"), p).close();
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("Connection Properties: Connection Type:1 Port:" + StandIn.SERVER.getPort()));
	}

	@Test
	void otherDriversUrlIsPassedOn() throws Exception {
		// acceptsURL is false for an hsqldb URL, so DriverManager hands that URL to another
		// driver, and the result is not a $Connection.
		assertFalse(new $Driver().acceptsURL("jdbc:hsqldb:mem:x"));
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:passedon", "SA", "")) {
			assertFalse(c instanceof $Connection);
		}
	}

	@Test
	void connectErrors() throws Exception {
		Properties p = new Properties();
		p.setProperty("serverName", "127.0.0.1");
		// A server given without a database fails with "No DSN specified". With no serverName at
		// all, the message is "No server specified".
		SQLException e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1", p));
		assertTrue(e.getMessage().startsWith("No DSN specified"));
		e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1", new Properties()));
		assertTrue(e.getMessage().startsWith("No server specified"));
		int nFree;
		// A ServerSocket bound to port 0 and then closed yields a port that nothing listens on. A
		// direct connection (type 1) to that port fails with state 01000.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			nFree = s.getLocalPort();
		}
		String sUrl = "jdbc:JDataConnect://127.0.0.1:" + nFree + "/db";
		Properties direct = new Properties();
		direct.setProperty("connectionType", "1");
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection(sUrl, direct));
		assertEquals("01000", e.getSQLState());
		assertTrue(e.getMessage().startsWith("Failed to connect"));
	}

	@Test
	void wrongPasswordCarriesServerStateAndCode() throws Exception {
		// The first connect, with the empty password, succeeds. The wrong password then fails
		// under state 01000, and the server's own state 28000 and code -4000 are carried inside
		// the message.
		DriverManager.getConnection(StandIn.url("pwdb:sa:"), new Properties()).close();
		SQLException e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection(StandIn.url("pwdb:sa:wrong"), new Properties()));
		assertEquals("01000", e.getSQLState());
		assertTrue(e.getMessage().contains("DBState:28000:DBVendorCode:-4000:invalid authorization"));
	}

	@Test
	void connectionSettings() throws Exception {
		try (Connection c = DriverManager.getConnection(StandIn.url("settingsdb"), new Properties())) {
			assertTrue(c.getAutoCommit());
			c.setAutoCommit(false);
			assertFalse(c.getAutoCommit());
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			c.setReadOnly(true);
			assertTrue(c.isReadOnly());
			assertEquals("PUBLIC", c.getCatalog());
			// nativeSQL removes the {fn ...} escape. Runs of spaces are collapsed before the
			// strings are compared.
			assertEquals("SELECT ucase('a') FROM t", c.nativeSQL("SELECT {fn ucase('a')} FROM t").replaceAll(" +", " "));
			// After an explicit close, createStatement must throw. The try-with-resources then
			// closes the connection a second time.
			c.close();
			assertTrue(c.isClosed());
			assertThrows(SQLException.class, c::createStatement);
		}
	}

	@Test
	void stopServerStopsTheStandIn() throws Exception {
		// A separate DataServer is started so that stopServer halts only that server. A later
		// connect to its port must fail.
		DataServer server = new DataServer(0, 0);
		server.start();
		String sUrl = "jdbc:JDataConnect://127.0.0.1:" + server.getPort() + "/stopdb";
		$Connection c = ($Connection) DriverManager.getConnection(sUrl, new Properties());
		c.stopServer();
		assertThrows(SQLException.class, () -> DriverManager.getConnection(sUrl, new Properties()));
	}
}
