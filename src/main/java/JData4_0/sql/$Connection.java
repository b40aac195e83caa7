package JData4_0.sql;

import com.jnetdirect.datasource.BasePooledConnection;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A JDBC connection to JDataServer or JWebServerGateway.
 */
public class $Connection extends $Base implements Connection, $JConnectionProperties {
	// The following constants are used by the JDBC driver.
	final int $TRANSACTION_NONE = 0;
	final int $TRANSACTION_READ_UNCOMMITTED = 1;
	final int $TRANSACTION_READ_COMMITTED = 2;
	final int $TRANSACTION_REPEATABLE_READ = 4;
	final int $TRANSACTION_SERIALIZABLE = 8;
	public final int TYPE_REGULAR = 0;
	public final int TYPE_FROM_POOLED = 1;
	// Connection types.
	// Strategy ANY is to start with IP sockets, then fall back to the web server.
	protected final int CONN_ANY = 0;
	// Fixed IP Sockets, JDataServer required.
	protected final int CONN_DIRECT = 1;
	// Via web server, JWebServerGateway required.
	protected final int CONN_WEB_SERVER = 2;
	// Largest chunk written at once on a direct SSL connection.
	protected final int MAX_SSL_SEND = 15000;
	// Server may be JDataServer or JWebServerGateway, so make some assumptions about header length:
	protected final int HEADER_LEN = 34;
	private Method notifyEventMethod;
	private Object pooledConnectionParent;
	// Cleaned up after every transmission, each use of the URL connection.
	private static boolean oneURLPerMessage = true;
	private static PrintStream clientTraceStream;
	private static boolean clientTraceStreamInited;
	public String/* SQL_CHAR */serverName;
	public String/* SQL_CHAR */characterSet;
	public int/* SQL_INTEGER */nConnectPort;
	/** The URL used to connect to JDataServer or JWebServerGateway */
	public String/* SQL_CHAR */sGatewayURL = "";
	public String/* SQL_CHAR */sConnectionURL = "";
	public int nActualConnectType;
	public int/* SQL_INTEGER */ssl;
	public Properties pConnectionProps;
	/** gatewayType: 0 = native, 1 = servlet */
	public int gatewayType;
	public int/* SQL_INTEGER */nFetchSize = DEF_FETCHSIZE;
	public int/* SQL_INTEGER */nMajorVersion;
	public int/* SQL_INTEGER */nMinorVersion;
	public boolean bClientTrace;
	public boolean bIsOpen;
	public boolean bReadOnly;
	public int/* SQL_INTEGER */nIsolation;
	public boolean bAutoCommitOff;
	/**
	 * The type of the connection: TYPE_FROM_POOLED for a logical connection
	 * handed out by a pooled connection, otherwise TYPE_REGULAR.
	 */
	protected int/* SQL_INTEGER */nConnectionType;
	protected int nFirstId = 0;
	protected int nNextId = nFirstId;
	protected byte[] bSendBuffer;
	protected int nSendBufferLength;
	protected byte[] bHeader = new byte[HEADER_LEN];
	protected Socket sSocket;
	/** Gateway URL for connections via the web server. */
	public java.net.URL SendingUrl;
	/** Input stream from sSocket or conURL */
	public java.io.InputStream InStream;
	public java.io.DataOutputStream OutStream;
	/** Underlying HTTP object. */
	protected java.net.URLConnection conURL;
	private final String netExceptionState = "01000";
	public String/* SQL_CHAR */userName;
	public $ResultSet lastRs;
	// GUID to identify connection
	private final int CONNECTION_GUID_SIZE = 8;
	private byte[] connectionGUID;
	// The following lines are for corresponding HTTPS implementation.
	public boolean useSunHTTPImplementation = true;
	// True if this connection is http or https type.
	public boolean isHTTPOrHTTPS = false;
	// end of added lines to support HTTPS implementation.
	byte[] crlf = new byte[] { '\r', '\n' };
	String headerStr;

	private static String productId;

	static {
		// The configurator is optional. If the class is absent or any step fails, productId stays
		// null and the last connection parameter is sent empty.
		try {
			Class ccClass = Class.forName("JData3_0.sql.ConnectionConfigurator");
			Method getConfiguratorParams = ccClass.getMethod("getConfiguratorParams");
			Properties p = (Properties) getConfiguratorParams.invoke(ccClass.newInstance());
			productId = p.getProperty("ProductId");
		} catch (Exception e) {
		}
	}

	public $Connection() {
		nMajorVersion = 4;
		nMinorVersion = 1;
		nObjectId = 0;
		nObjectType = TYPE_CONNECTION;
		cConnection = this;
		clientTraceStream = System.out;
		// headerStr is prepended to every packet when HTTP(S) is written directly instead of
		// through URLConnection. Its length shifts every header offset in PackData.
		headerStr = "POST / HTTP/1.0 " + new String(crlf) + "Content-Type: text/html" + new String(crlf)
				+ "User-Agent: JNetDirect HTTP Implementation" + new String(crlf) + "Connection: Keep-Alive"
				+ new String(crlf) + new String(crlf);
		connectionGUID = new byte[CONNECTION_GUID_SIZE];
	}

	protected void CheckOpen() throws SQLException {
		if (isClosed()) {
			throw new SQLException("Connection is closed");
		}
	}

	public boolean isUnicode() {
		return isUnicode(characterSet);
	}

	protected void setClientTraceFile(String filename) {
		try {
			clientTraceStream = new PrintStream(new FileOutputStream(filename), true);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// Hides a secret value in the trace, only showing whether it is set.
	private static String maskSecret(String value) {
		return value == null ? null : "****";
	}

	static void logEnv() {
		clientTraceStream.println("-------- RUNTIME --------");
		clientTraceStream.println("java.vm.version:" + System.getProperty("java.vm.version"));
		clientTraceStream.println("file.encoding:" + System.getProperty("file.encoding"));
		clientTraceStream.println("java.version:" + System.getProperty("java.version"));
		clientTraceStream.println("os.name:" + System.getProperty("os.name"));
		clientTraceStream.println("os.version:" + System.getProperty("os.version"));
		clientTraceStream.println("user.timezone:" + System.getProperty("user.timezone"));
		clientTraceStream.println("java.class.path:" + System.getProperty("java.class.path"));
		clientTraceStream.println("runtime.totalMemory:" + Runtime.getRuntime().totalMemory());
		clientTraceStream.println("runtime.freeMemory:" + Runtime.getRuntime().freeMemory());

		String key = "javax.net.ssl.trustStore";
		clientTraceStream.println(key + "=" + System.getProperties().getProperty(key));

		key = "javax.net.ssl.trustStorePassword";
		clientTraceStream.println(key + "=" + maskSecret(System.getProperties().getProperty(key)));

		key = "javax.net.ssl.keyStore";
		clientTraceStream.println(key + "=" + System.getProperties().getProperty(key));

		key = "javax.net.ssl.keyStorePassword";
		clientTraceStream.println(key + "=" + maskSecret(System.getProperties().getProperty(key)));

		clientTraceStream.println("-------- START OF LOG --------");
	}

	protected void clientTrace(String msg) {
		// The runtime summary is written once per JVM, before the first traced message, because
		// both the flag and the stream are static.
		if (!clientTraceStreamInited) {
			clientTraceStreamInited = true;
			clientTraceStream.println("This file is a client JDBC driver trace:-");
			logEnv();
		}
		Date dte = new Date();
		clientTraceStream.println(dte.toString() + "  " + msg);
	}

	private String CheckWhat(int nConnect) {
		if (nConnect == CONN_DIRECT) {
			return "[Is JDataServer running on the correct port?]";
		} else {
			return " [Connections via a web server require JWebServerGateway]";
		}
	}

	/**
	 * Undocumented instruction asking JDataServer to stop.
	 */
	public void stopServer() {
		System.out.println("************ Stopping JDataServer ******** ");
		try {
			java.net.Socket iSocket = new java.net.Socket(cConnection.serverName, cConnection.nConnectPort);
			java.io.DataInputStream InStream = new java.io.DataInputStream(iSocket.getInputStream());
			java.io.DataOutputStream OutStream = new java.io.DataOutputStream(iSocket.getOutputStream());
			// The message goes on a fresh socket with explicit streams, so the connection's own
			// streams are not used. Any failure is ignored.
			cConnection.ToServer(this, (byte) 'b', null, OutStream, InStream);
		} catch (Throwable t) {
		}
	}

	/**
	 * Is it actually connected by HTTP ?
	 */
	protected boolean isHTTP() {
		return nActualConnectType == CONN_WEB_SERVER;
	}

	public int intPropValue(Properties pProps, String propName) {
		if (pProps == null)
			return 0;

		// Null properties, a missing value or a non-numeric value all give 0, which callers treat
		// as "use the default".
		int intValue = 0;
		String strValue = pProps.getProperty(propName);
		if (strValue != null) {
			try {
				intValue = Integer.parseInt(strValue);
			} catch (NumberFormatException nfe) {
			}
		}
		return intValue;
	}

	public String stringPropValue(Properties pProps, String propName) {
		if (pProps == null)
			return null;

		String strValue = pProps.getProperty(propName);
		// An empty value counts as absent.
		if (strValue == null || strValue.length() <= 0) {
			return null;
		}
		return strValue;
	}

	public String[] buildConnectionMessage(String DataSourceName, String UserName, String Password,
			Properties pConnectionProps) {
		int i = 0;
		// The nine parameters go in a fixed order. They are: driver version (e.g. "4.1"), driver
		// class name, data source or "?" plus connectString, user, password, unpooled flag, two
		// syntax flags, a property value defaulting to "0", and the product id or "".
		String[] sParams = new String[9];
		sParams[i++] = "" + getMajorVersion() + "." + getMinorVersion();
		sParams[i++] = this.getClass().getName();
		String sConnect = null;
		if (pConnectionProps != null) {
			sConnect = pConnectionProps.getProperty("connectString");
		}
		if (sConnect == null) {
			sParams[i++] = DataSourceName;
		} else {
			sParams[i++] = "?" + sConnect;
		}
		sParams[i++] = UserName;
		sParams[i++] = Password;
		if (pConnectionProps == null) {
			sParams[i++] = "0";
		} else {
			// Tells the server whether this connection is unpooled.
			sParams[i++] = pConnectionProps.getProperty("unpooledConnection", "0");
		}
		String sSyntax = "";
		if (isUnicode()) {
			sSyntax = "1";
		} else {
			sSyntax = "0";
		}
		if (pConnectionProps != null && pConnectionProps.getProperty("useCursors", "false").equals("true")) {
			sSyntax += "1";
		} else {
			sSyntax += "0";
		}
		// Two characters, Unicode flag first and cursors flag second. A Unicode character set with
		// useCursors=true gives "11", and neither gives "00".
		sParams[i++] = sSyntax;
		if (pConnectionProps == null) {
			sParams[i++] = "0";
		} else {
			char[] chars = new char[] { 'c', 'l', 'i', 'e', 'n', 't', 'L', 'i', 'c', 'e', 'n', 's', 'e' };
			sParams[i++] = pConnectionProps.getProperty(new String(chars), "0");
		}
		sParams[i++] = "";
		if (productId != null) {
			sParams[i - 1] = productId;
		}
		return sParams;

	}

	/**
	 * Creates the object used as the logical connection wrapper.
	 *
	 * @return a new, not yet initialised $Connection.
	 */
	protected $Connection getLogicalConnectionHandleInstance() {
		return new $Connection();
	}

	/**
	 * Used by a PooledConnection object to create a logical wrapping connection
	 * whose state is copied from this physical connection.
	 *
	 * @param pc                The parent PooledConnection object
	 * @param notifyEventMethod The method invoked on the parent to notify it of
	 *                          events
	 * @return Connection returns the $Connection's logical wrapper.
	 * @throws SQLException on failure.
	 */
	public Connection getLogicalConnectionHandle(BasePooledConnection pc, Method notifyEventMethod) throws SQLException {
		$Connection logical = getLogicalConnectionHandleInstance();
		logical.pooledConnectionParent = pc;
		// The method is stored on this physical connection first, so cloneState copies it into the
		// logical handle, which then notifies the pool through it.
		this.notifyEventMethod = notifyEventMethod;
		logical.cloneState(this); // copies connId, GUIDs, etc
		return logical;
	}

	/**
	 * Copies the physical connection state into this logical connection object
	 * 
	 * @param rmc The physical connection object, properties have been initialised
	 */
	protected void cloneState($Connection rmc) {
		// TYPE_FROM_POOLED makes close() hand the connection back to the pool instead of closing
		// the shared streams.
		nConnectionType = TYPE_FROM_POOLED;
		bIsOpen = true;
		SendingUrl = rmc.SendingUrl;
		// The logical handle reuses the physical connection's stream objects and the same GUID
		// array. A GUID received through either object is therefore seen by both.
		InStream = rmc.InStream;
		OutStream = rmc.OutStream;
		sGatewayURL = rmc.sGatewayURL;
		sConnectionURL = rmc.sConnectionURL;
		serverName = rmc.serverName;
		nConnectPort = rmc.nConnectPort;
		nActualConnectType = rmc.nActualConnectType;
		ssl = rmc.ssl;
		pConnectionProps = rmc.pConnectionProps;
		gatewayType = rmc.gatewayType;
		bClientTrace = rmc.bClientTrace;
		characterSet = rmc.characterSet;
		bReadOnly = rmc.bReadOnly;
		nIsolation = rmc.nIsolation;
		bAutoCommitOff = rmc.bAutoCommitOff;
		nMajorVersion = rmc.nMajorVersion;
		nMinorVersion = rmc.nMinorVersion;
		nFetchSize = rmc.nFetchSize;
		nObjectId = rmc.nObjectId; // connectionID
		connectionGUID = rmc.connectionGUID;
		nStatementId = rmc.nStatementId;

		nObjectType = rmc.nObjectType;
		notifyEventMethod = rmc.notifyEventMethod;

		// The following is for HTTPS implementation.
		useSunHTTPImplementation = rmc.useSunHTTPImplementation;
		isHTTPOrHTTPS = rmc.isHTTPOrHTTPS;
		// end of https related line.
	}

	public java.sql.Connection connect(java.util.Properties pConnectionProps, BasePooledConnection pc)
			throws SQLException {
		this.pooledConnectionParent = pc;
		Connect(".//", pConnectionProps);
		return this;
	}

	/**
	 * Add a connectString property to properties if a UNC file name is provided
	 * by the user. The ODBC driver is chosen from the file extension (.mdb, .xls,
	 * .dbc or .dbf) and the file name is added to the connection string.
	 */
	private void mapFileNameToDynamicODBC(Properties pConnectionProps, String fileName) throws SQLException {
		if (fileName == null) {
			return;
		}
		String connString = null;
		// The extension is matched case-insensitively, so "\\srv\share\db.MDB" gets the Access
		// driver string. A name with no dot, a dot only in first position or any other extension
		// is rejected.
		int dotPos = fileName.lastIndexOf('.');
		if (dotPos > 0) {
			String ext = fileName.substring(dotPos, fileName.length());
			if (ext.toLowerCase().equals(".mdb")) {
				connString = "DRIVER={Microsoft Access Driver (*.mdb)};DBQ=" + fileName;
			}
			if (ext.toLowerCase().equals(".xls")) {
				connString = "DRIVER={Microsoft Excel Driver (*.xls)};DBQ=" + fileName;
			}
			if (ext.toLowerCase().equals(".dbc")) {
				connString = "DRIVER={Microsoft Visual FoxPro Driver};SourceType=DBC;SourceDb=" + fileName;
			}
			if (ext.toLowerCase().equals(".dbf")) {
				connString = "DRIVER={Microsoft Visual FoxPro Driver};SourceType=DBF;SourceDb=" + fileName;
			}
		}
		if (connString == null) {
			throw new SQLException("UNC file name is invalid:" + fileName);
		}
		pConnectionProps.put("connectString", connString);
	}

	public void Connect(String pURL, Properties pConnectionProps) throws SQLException {
		String UserName = null;
		String Password = null;
		String DataSourceName = null;
		String sConnect = null;
		int tcpPort = 0;
		sConnectionURL = pURL;
		int nConnect = CONN_ANY;
		String gatewayName = "JWebServerGateway";
		String gatewayPath = "/";
		if (pConnectionProps != null) {
			this.pConnectionProps = pConnectionProps;
			UserName = pConnectionProps.getProperty("user");
			Password = pConnectionProps.getProperty("password");
			serverName = pConnectionProps.getProperty("serverName");
			DataSourceName = pConnectionProps.getProperty("databaseName");
			sConnect = pConnectionProps.getProperty("connectString");
			pConnectionProps.getProperty("sslKeystoreHandler");
			characterSet = pConnectionProps.getProperty("characterSet");
			nConnect = intPropValue(pConnectionProps, "connectionType");
			tcpPort = intPropValue(pConnectionProps, "portNumber");
			gatewayType = intPropValue(pConnectionProps, "gatewayType");
			bClientTrace = intPropValue(pConnectionProps, "clientTrace") > 0;
			ssl = intPropValue(pConnectionProps, "ssl");
			nFetchSize = intPropValue(pConnectionProps, "serverRsRows");
			// A missing, zero, negative or non-numeric serverRsRows keeps the default fetch size
			// of 100.
			if (nFetchSize <= 0)
				nFetchSize = DEF_FETCHSIZE;
			String gp = pConnectionProps.getProperty("gatewayPath");
			if (gp != null && gp.length() > 0) {
				gatewayPath = gp;
				// A trailing slash is added so the gateway name can be appended directly, e.g.
				// "/app" becomes "/app/".
				if (gatewayPath.charAt(gatewayPath.length() - 1) != '/') {
					gatewayPath += '/';
				}
			}
		}

		// Isolate hostname and port.
		// URL is jdbc:datasource://host:port/dbpath:user:password (composite forms)
		if (sConnectionURL != null) {
			try {
				// Skip "jdbc:xxxx://" (the header may be anything);
				int hostPrefixPos = sConnectionURL.indexOf("//");
				if (hostPrefixPos < 0) {
					throw new SQLException("Invalid URL:" + sConnectionURL);
				}
				int startpos = hostPrefixPos + 2;
				// Then the server and port up to next slash,
				int pathstartpos = sConnectionURL.indexOf('/', startpos);
				// Without a slash after the host, indexOf returns -1 and substring throws
				// StringIndexOutOfBoundsException. The catch below swallows it, so serverName
				// stays as the properties set it.
				String hostAndPort = sConnectionURL.substring(startpos, pathstartpos);
				String urlPath = sConnectionURL.substring(pathstartpos + 1, sConnectionURL.length());
				int portPos = hostAndPort.indexOf(':');
				if (serverName == null) {
					if (portPos >= 0) {
						serverName = hostAndPort.substring(0, portPos);
						String sPortNo = hostAndPort.substring(portPos + 1, hostAndPort.length());
						int nPort = Integer.parseInt(sPortNo);
						if (tcpPort == 0) {
							tcpPort = nPort;
						}
					} else {
						serverName = hostAndPort;
					}
				}
				// Isolate username and password if any, from end of path;
				// a colon followed by a backslash belongs to the path.
				int searchPos = 0;
				// A colon followed by a backslash is part of a drive path. So
				// "srv/C:\data\db.mdb:u:p" yields data source "C:\data\db.mdb", user "u" and
				// password "p".
				do {
					portPos = urlPath.indexOf(':', searchPos);
					if (portPos < 0) {
						break;
					}
					searchPos = portPos + 1;
				} while (portPos < urlPath.length() && urlPath.charAt(portPos + 1) == '\\');
				// Without a colon, the data source runs up to the next slash, and no user or
				// password comes from the URL.
				if (portPos >= 0) {
					if (DataSourceName == null) {
						DataSourceName = urlPath.substring(0, portPos);
					}
					// Then userid and password
					String sUserAndPwd = urlPath.substring(portPos + 1, urlPath.length());
					portPos = sUserAndPwd.indexOf(':');
					if (portPos >= 0) {
						if (UserName == null) {
							UserName = sUserAndPwd.substring(0, portPos);
						}
						if (Password == null) {
							Password = sUserAndPwd.substring(portPos + 1, sUserAndPwd.length());
						}
					} else {
						if (UserName == null) {
							UserName = sUserAndPwd;
						}
					}
				} else {
					if (DataSourceName == null) {
						// datasourcepath will be everything up to the next slash (or end).
						portPos = urlPath.indexOf('/');
						if (portPos < 0) {
							DataSourceName = urlPath;
						} else {
							DataSourceName = urlPath.substring(0, portPos);
						}
					}
				}
				// Trailing key=value tokens are copied into pConnectionProps, e.g.
				// "dsn/useCursors=true;unpooledConnection=1". Settings read above, such as ssl or
				// portNumber, are not read again. These entries reach only later lookups such as
				// buildConnectionMessage.
				if (urlPath.indexOf('/') > 0) {
					StringTokenizer st = new StringTokenizer(urlPath, ":/&?;", true);
					while (st.hasMoreTokens()) {
						String element = st.nextToken();
						portPos = element.indexOf('=');
						if (portPos <= 0)
							continue;
						pConnectionProps.put(element.substring(0, portPos),
								element.substring(portPos + 1, element.length()));
					}
				}
			} catch (StringIndexOutOfBoundsException x) {
			}
		}
		if (serverName == null) {
			throw new SQLException("No server specified, Invalid URL:" + pURL);
		}
		if (DataSourceName == null && sConnect == null) {
			throw new SQLException("No DSN specified, Invalid URL:" + pURL);
		}
		// nConnect must be CONN_ANY, CONN_DIRECT or CONN_WEB_SERVER. A missing or non-numeric
		// connectionType arrives here as 0 (CONN_ANY).
		if (nConnect < CONN_ANY || nConnect > CONN_WEB_SERVER)
			throw new SQLException("Invalid connection type:" + nConnect);
		if (UserName == null) {
			UserName = "";
		}
		userName = UserName;
		if (Password == null) {
			Password = "";
		}
		// A backslash in the data source marks a UNC file name. It is turned into a driver connect
		// string before the message is built.
		if (DataSourceName != null && DataSourceName.indexOf('\\') >= 0) {
			mapFileNameToDynamicODBC(pConnectionProps, DataSourceName);
		}
		String[] sParams = buildConnectionMessage(DataSourceName, UserName, Password, pConnectionProps);
		String sConnectTries = "Attempted these connections: ";
		// CONN_ANY and CONN_DIRECT both start with a direct socket. Only CONN_WEB_SERVER starts
		// with HTTP.
		if (nConnect <= CONN_DIRECT) {
			nActualConnectType = CONN_DIRECT;
		} else {
			nActualConnectType = CONN_WEB_SERVER;
		}
		int nAttempt = 0;
		while (true) {
			try {
				// An explicit port always wins. Otherwise the port is 1150 for direct, 443 for
				// HTTPS and 80 for HTTP.
				if (tcpPort == 0) {
					if (nActualConnectType == CONN_DIRECT) {
						nConnectPort = 1150;
					} else {
						if (ssl == 1)
							nConnectPort = 443; // Default HTTPS port.
						else
							nConnectPort = 80; // Default HTTP port.
					}
				} else {
					nConnectPort = tcpPort;
				}
				// Build URL based on attributes
				if (nActualConnectType == CONN_WEB_SERVER) {
					// Construct URL e.g., "HTTP://" servername ":" port gatewayPath gatewayName
					if (ssl > 0) {
						sGatewayURL = "HTTPS";
					} else {
						sGatewayURL = "HTTP";
					}
					sGatewayURL += "://" + serverName;
					if (ssl > 0 ? nConnectPort != 443 : nConnectPort != 80) {
						sGatewayURL += ":" + nConnectPort; // else default
					}
					// Servlet or web server dll
					if (nActualConnectType == CONN_WEB_SERVER) {
						if (gatewayType == 1)
							sGatewayURL += "/servlet" + gatewayPath + gatewayName;
						else
							sGatewayURL += gatewayPath + gatewayName + ".dll?" + "param?value";
					}
				}
				if (bClientTrace) {
					clientTrace("Connection Properties: Connection Type:" + nActualConnectType + " Port:" + nConnectPort
							+ " URL:" + sGatewayURL + " Gateway:" + gatewayName + " GatewayPath:" + gatewayPath
							+ " SSL:" + ssl);
				}
				String sThis;
				nAttempt++;
				sThis = "\n\nAttempt " + nAttempt + ", ";
				if (nActualConnectType == CONN_DIRECT) {
					sThis += "Connect to ";
					sThis += "JDataServer ";
					sThis += "on server " + serverName + " port:" + nConnectPort + " ";
				} else {
					sThis += "Connect to " + gatewayPath + gatewayName;
					if (sGatewayURL != null) {
						sThis += "with URL " + sGatewayURL;
					} else {
						sThis += "on server " + serverName + " port:" + nConnectPort + " ";
					}
				}
				if (ssl > 0 && bClientTrace)
					clientTrace("SSL:" + sThis);
				sConnectTries += sThis + " Result was:";
				// Self contained, Socket or HTTP type.
				if (nActualConnectType == CONN_DIRECT) {
					sSocket = new java.net.Socket(serverName, nConnectPort);
				} else {
					// Building the URL does not contact the server. For web server connections the
					// first network traffic is the connect message sent by ToServer below.
					SendingUrl = new java.net.URL(sGatewayURL);
				}
			} catch (java.io.IOException e) {
				sConnectTries += "IO Exception:" + e.toString() + " " + CheckWhat(nActualConnectType);
				// An I/O failure on the direct socket moves on to the web server only when the
				// type is CONN_ANY and SSL is off. Otherwise, or when the web server step fails
				// too, the accumulated attempt log is thrown. A failure of the connect message
				// itself is never retried.
				if (nActualConnectType < CONN_WEB_SERVER && nConnect != CONN_DIRECT && ssl <= 0) {
					nActualConnectType++;
					continue;
				}
				throw new SQLException("Failed to connect to JDataServer. " + sConnectTries, netExceptionState);
			} catch (Exception eee) {
				sConnectTries += "Connect exception:" + eee.toString() + " " + CheckWhat(nActualConnectType);
				eee.printStackTrace();
				throw new SQLException(sConnectTries, netExceptionState);
			}
			if (sSocket != null) { // not HTTP
				try {
					OutStream = new java.io.DataOutputStream(sSocket.getOutputStream());
					InStream = sSocket.getInputStream();
				} catch (java.io.IOException x) {
					sConnectTries += "Stream open:" + x.toString() + ", ";
					throw new SQLException("Failed stream creation:" + sConnectTries, netExceptionState);
				}
			}
			try {
				// CONN_CONNECT carries the connection message. A reply flagged at header byte 20
				// supplies this connection's object id and GUID.
				ToServer(this, CONN_CONNECT, sParams);
			} catch (SQLException sx) {
				throw new SQLException(sConnectTries + " " + sx.toString(), netExceptionState);
			}
			// The connection counts as open only after the connect message got through without an
			// exception.
			this.bIsOpen = true;
			break;

		} // while
	}

	public java.sql.Statement createStatement() throws SQLException {
		CheckOpen();
		return new $Statement(this, 0, 0);
	}

	public String nativeSQL(String sql) throws SQLException {
		byte[][] dataParts = new byte[1][];
		dataParts[0] = sql.getBytes();
		ToServer(this, CONN_NATIVE, dataParts, null, null);
		byte[] next = Unbundle(bReceive, 0);
		return new String(next);
	}

	/**
	 * Ensure the driver connection resources are closed.
	 */
	protected void finalize() {
		try {
			close();
		} catch (java.sql.SQLException x) {
			x.printStackTrace();
		}
	}

	public void close() throws SQLException {
		if (this.isClosed()) {
			return;
		}
		// The connection is marked closed before talking to the server. A second close or finalize
		// then returns early, even if the message below throws.
		bIsOpen = false;
		// A logical pooled connection shares its streams with the physical one, so it only sends
		// CONN_CLOSE_STATEMENTS and tells the pool, leaving the streams open. A regular connection
		// sends CONN_CLOSE and closes its streams and socket.
		if (nConnectionType == TYPE_FROM_POOLED) {
			ToServer(this, CONN_CLOSE_STATEMENTS, null);
			notifyPool(null); // no exception
		} else {
			ToServer(this, CONN_CLOSE, null);
			try {
				if (OutStream != null)
					OutStream.close();
				if (InStream != null)
					InStream.close();
			} catch (java.io.IOException x) {
				throw new SQLException(x.toString(), netExceptionState);
			}
			InStream = null;
			OutStream = null;
			conURL = null;
			if (sSocket != null) {
				try {
					sSocket.close();
				} catch (java.io.IOException x) {
					throw new SQLException(x.toString(), netExceptionState);
				}
			}
		}
	}

	public void setTransactionIsolation(int level) throws SQLException {
		String[] dataParts = new String[1];
		byte[] bb = new byte[1];
		// The level goes over the wire as a one-byte string, so it must fit in a byte, which the
		// JDBC levels 1, 2, 4 and 8 do. It is stored locally only after the server call returned.
		bb[0] = (byte) level;
		dataParts[0] = new String(bb);
		ToServer(this, CONN_ISOLATION, dataParts);
		nIsolation = level;
	}

	public int getTransactionIsolation() throws SQLException {
		return nIsolation;
	}

	public void clearWarnings() throws SQLException {
	};

	public void commit() throws SQLException {
		ToServer(this, CONN_COMMIT, null);
	}

	public boolean getAutoCommit() throws SQLException {
		return !bAutoCommitOff;
	}

	public String getCatalog() throws SQLException {
		ToServer(this, CONN_CATALOG, null);
		byte[] next = Unbundle(bReceive, 0);
		return new String(next);
	}

	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		return new $DatabaseMetaData(this);
	}

	public java.sql.SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public boolean isClosed() throws SQLException {
		return !bIsOpen;
	}

	public boolean isReadOnly() throws SQLException {
		return bReadOnly;
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		CheckOpen();
		mapcts(null, false);
		return new $CallableStatement(this, sql, 0, 0);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		CheckOpen();
		mapcts(null, false);
		return new $PreparedStatement(this, sql, 0, 0);
	}

	public void rollback() throws SQLException {
		ToServer(this, CONN_ROLLBACK, null);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		String[] dataParts = new String[1];
		if (autoCommit) {
			dataParts[0] = "1";
		} else {
			dataParts[0] = "0";
		}
		// The flag is sent as "1" or "0". The local flag changes only if ToServer returns without
		// throwing.
		ToServer(this, CONN_AUTOCOMMIT, dataParts);
		bAutoCommitOff = !autoCommit;
	}

	public void setCatalog(String catalog) throws SQLException {
		if ($Base.driverType == 1) {
			String[] dataParts = new String[1];
			dataParts[0] = catalog;
			ToServer(this, CONN_SET_CATALOG, dataParts);
		}
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		String[] dataParts = new String[1];
		if (readOnly) {
			dataParts[0] = "1";
		} else {
			dataParts[0] = "0";
		}
		ToServer(this, CONN_READONLY, dataParts);
		this.bReadOnly = readOnly;
	}

	// Skips the HTTP response header, up to two CRs and two LFs in a row.
	private void processHTTPHeader(InputStream input) throws IOException {
		int nLfCtr;
		int nCrCtr;
		input.read();
		nCrCtr = 0;
		nLfCtr = 0;
		// The loop stops once at least two CRs and two LFs have arrived with no other byte between
		// them, as in the "\r\n\r\n" that ends an HTTP header. Any other byte resets both counts.
		while (nCrCtr < 2 || nLfCtr < 2) {
			int nxt;
			nxt = input.read();
			if (nxt == '\r')
				++nCrCtr;
			else if (nxt == '\n')
				++nLfCtr;
			else {
				nCrCtr = 0;
				nLfCtr = 0;
			}
		}
	}

	/**
	 * The low level reading of server data for this $Connection. The message
	 * packets are read into the bReceive buffer of the sender.
	 * 
	 * @param sender  The original sender of a JDBC message, used to store the
	 *                 results.
	 * @param inStream The stream from which the data is read; if null the data is
	 *                 read from the connection InStream.
	 * @return boolean false if the stream ended on a direct connection before a
	 *         message was read.
	 * @throws SQLException on network errors or when the server reported an
	 *                      exception.
	 */
	public boolean FromServer($Base sender, java.io.InputStream inStream) throws SQLException {
		// The packet that carries a server exception, if any.
		$Base receiver = null;
		int nReceivedLen = 0;
		byte[] szBuf = new byte[4];
		try {
			// The reply carries an HTTP response header only when HTTP is spoken directly on the
			// stream rather than through URLConnection. That header has to be skipped before the
			// binary data.
			if (!useSunHTTPImplementation && isHTTPOrHTTPS) {
				if (inStream == null) {
					processHTTPHeader(InStream);
				} else {
					processHTTPHeader(inStream);
				}
			}

			// Read the packet count, then read data.
			int nReadLen = 0;
			int nChunk;
			while ((nReadLen < 4)) {
				if (inStream == null) { // HTTP or direct socket, either way
					nChunk = InStream.read(szBuf, nReadLen, 4 - nReadLen);
				} else {
					nChunk = inStream.read(szBuf, nReadLen, 4 - nReadLen);
				}
				// End of stream before the count is an error over HTTP. On a direct socket it is
				// reported to the caller as false instead.
				if (nChunk == -1) {
					if (isHTTP()) {
						throw new SQLException("FromServer::Unexpected EOF", netExceptionState);
					} else {
						return false;
					}
				}
				nReadLen += nChunk;
			}
			// The reply starts with a four-byte packet count. Zero or a negative value is read as
			// one packet.
			int nTotalPackets = BytesToInt(szBuf, 0);
			if (nTotalPackets <= 0)
				nTotalPackets = 1; // if it is 0, we want to get 1 packet

			for (int loop = 0; loop < nTotalPackets; loop++) { // beginning of packets loop
				{
					int bytesRead = 0;
					// read message header:
					while (bytesRead < HEADER_LEN) {
						if (inStream == null) {
							bytesRead += InStream.read(bHeader, bytesRead, HEADER_LEN - bytesRead);
						} else {
							bytesRead += inStream.read(bHeader, bytesRead, HEADER_LEN - bytesRead);
						}
					}
					int nExceptionState = bHeader[23];
					// When byte 20 of a reply header is 1, the server assigns this connection's
					// object id and GUID. They are copied in here so that every later PackData
					// sends them back.
					if (bHeader[20] == 1) {
						nObjectId = BytesToInt(bHeader, 12);
						System.arraycopy(bHeader, 26, connectionGUID, 0, connectionGUID.length);
					}
					// read message from header size:
					nReadLen = BytesToInt(bHeader, 0) - HEADER_LEN;
					if (nReadLen < 0) {
						throw new SQLException("FromServer:Unexpected or invalid data format, data message length corrupted.",
								netExceptionState);
					}
					try {
						// The buffer grows as the message body actually arrives.
						if (sender.bReceive == null || sender.bReceive.length < nReadLen)
							sender.bReceive = new byte[Math.min(nReadLen, 8000)];
					} catch (java.lang.OutOfMemoryError x) {
						byte[] testMem = new byte[8000];
						if (inStream == null) {
							InStream.read(testMem);
						} else {
							inStream.read(testMem);
						}
						throw new SQLException("FromServer:Unexpected or invalid data format, data message length corrupted.Data="
								+ new String(szBuf) + new String(bHeader) + new String(testMem), netExceptionState);
					}
					// read the remaining message body:
					int nReadLenOrg = 0;
					int nReadEntry;
					int nToRead = nReadLen;
					// Each packet's body is read into bReceive from offset 0, so after the loop
					// the buffer holds only the last packet's body.
					while (nToRead > 0) {
						if (nReadLenOrg >= sender.bReceive.length) {
							// The buffer doubles from at least 8000 bytes and never grows past the
							// message size. For a 20000-byte body the sizes are 8000, then 16000,
							// then 20000.
							int nGrown = (int) Math.min((long) nReadLen, Math.max(8000L, 2L * sender.bReceive.length));
							sender.bReceive = java.util.Arrays.copyOf(sender.bReceive, nGrown);
						}
						int nRoom = Math.min(nToRead, sender.bReceive.length - nReadLenOrg);
						try {
							if (inStream == null) { // default call from here
								nReadEntry = InStream.read(sender.bReceive, nReadLenOrg, nRoom);
							} else { // HTTP on server side, or server surrogate
								nReadEntry = inStream.read(sender.bReceive, nReadLenOrg, nRoom);
							}
						} catch (java.lang.ArrayIndexOutOfBoundsException x) {
							System.out.println("DataRead:" + sender.bReceive.length + " " + nReadLenOrg + " "
									+ nReadLen);
							throw x;
						}
						if (nReadEntry <= 0)
							throw new SQLException("Cannot read stream", netExceptionState);
						nReadLenOrg += nReadEntry;
						nToRead -= nReadEntry;
					}
					// A zero at byte 23 marks the packet that is examined below. Only the first
					// such packet sets receiver, and it is always the sender itself.
					if (nExceptionState == 0) {
						if (receiver == null) {
							receiver = sender;
						}
					}
				}
			} // end of packets loop
			// Over HTTP each reply stream is used once. It is closed after a full read, and
			// HTTPOut opens a new one for the next message.
			if (isHTTP() && oneURLPerMessage) {
				InStream.close(); // Assume data has been read, otherwise an error occurs here.
				InStream = null;
			}
		} catch (java.io.IOException e) {

			// An I/O failure is reported to the pool, if any, before it surfaces as an
			// SQLException.
			notifyPool(e);

			throw new SQLException(e.getMessage(), netExceptionState);
		}
		// When the receive buffer is longer than four bytes, its content is parsed as a server
		// error text. For example, "Exception:DBState:42S02:DBVendorCode:208:Invalid object"
		// yields state "42S02" and vendor code 208. A missing or non-numeric code gives 0, and a
		// missing state gives "".
		if (!(receiver == null || receiver.bReceive.length <= 4)) {
			{
				// Typical formatted message is like this.
				// Exception:DBState:<dbState>:DBVendorCode:<vendorCode>:<message>
				byte[] next = Unbundle(receiver.bReceive, 0);
				String sFullMsg = new String(next);
				String dbState = "";
				String vendorCode = "";
				// Search for the vendor code.
				String sLabel = "DBVendorCode:";
				int vcodepos = sFullMsg.indexOf(sLabel);
				int nIntVendorCode = 0;
				if (vcodepos >= 0) {
					vcodepos += sLabel.length();
					// we found the start of the label, now find the end : the next ':'
					int pastColonPos = sFullMsg.indexOf(':', vcodepos + 1);
					if (pastColonPos >= 0) {
						// the vendor code will be everything between
						vendorCode = sFullMsg.substring(vcodepos, pastColonPos);
					}
				}
				// Search for the vendor state.
				sLabel = "DBState:";
				vcodepos = sFullMsg.indexOf(sLabel);
				if (vcodepos >= 0) {
					vcodepos += sLabel.length();
					// we found the start of the label, now find the end : the next ':'
					int pastColonPos = sFullMsg.indexOf(':', vcodepos + 1);
					if (pastColonPos >= 0) {
						// the state will be everything between
						dbState = sFullMsg.substring(vcodepos, pastColonPos);
					}
				}
				try {
					nIntVendorCode = Integer.parseInt(vendorCode.trim());
				} catch (NumberFormatException nfe) {
				}
				throw new SQLException("ServerException:" + sFullMsg, dbState, nIntVendorCode);
			}
		}
		return true;
	}

	/**
	 * Same functionality as ToServer(...). but with string data instead of byte
	 * arrays.
	 */
	public boolean ToServer($Base sender, byte mode, String[] pData) throws SQLException {
		byte[][] convertedData = null;
		if (pData == null) {
			return ToServer(sender, mode, convertedData, null, null);
		}
		int nPartLen = pData.length;
		convertedData = new byte[nPartLen][];
		for (int i = 0; i < nPartLen; i++) {
			convertedData[i] = pData[i].getBytes();
		}
		return ToServer(sender, mode, convertedData, null, null);
	}

	/**
	 * Packs a message, sends it to the server and reads the reply via
	 * FromServer.
	 * 
	 * @param sender Send message from this sender class instance.
	 * @param mode   JDBC Driver opCode
	 * @param data   Message data
	 * @param out    Stream to write to, or null to use the connection's stream
	 * @param in     Stream to read the reply from, or null to use the
	 *               connection's stream
	 * @throws SQLException Bad data, network error.
	 * @return boolean the result of FromServer.
	 */
	public boolean ToServer($Base sender, byte mode, byte[][] data, java.io.DataOutputStream out,
			java.io.DataInputStream in) throws SQLException {
		if (out == null || in == null) {
			synchronized (this) {
				return Exchange(sender, mode, data, out, in);
			}
		}
		// A call that brings its own streams, as cancel and stopServer do, must not wait for the call
		// that holds the connection's stream. It packs and reads in a copy of this connection and of
		// the sender, so that it shares no send buffer, header or receive buffer with that call.
		$Connection oOwn = new $Connection();
		oOwn.cloneState(this);
		// The copy is marked closed, so that finalizing it sends nothing to the server.
		oOwn.bIsOpen = false;
		oOwn.pooledConnectionParent = pooledConnectionParent;
		$Base oSender = new $Base();
		oSender.nObjectId = sender.nObjectId;
		oSender.nStatementId = sender.nStatementId;
		oSender.nObjectType = sender.nObjectType;
		return oOwn.Exchange(oSender, mode, data, out, in);
	}

	private boolean Exchange($Base sender, byte mode, byte[][] data, java.io.DataOutputStream out,
			java.io.DataInputStream in) throws SQLException {
		// Assign data.
		PackData(sender, mode, data);
		// Send buffer to server from stream sender object
		sender.bReceive = null;
		if (bSendBuffer == null) {
			return true;
		}
		// The following if condition is to prepare Header to send for HTTPS
		// implementation.
		if (!useSunHTTPImplementation && isHTTPOrHTTPS) {
			// Byte 22 of the binary header is set after packing. When the raw HTTP header is
			// prepended, the byte sits headerStr.length() bytes further on, which is the same
			// shift PackData uses.
			bSendBuffer[22 + headerStr.length()] = 1;
		} else {
			bSendBuffer[22] = 1;
		}
		// end of https related lines.
		try {
			// SendingUrl is set only for web server connections, so its presence selects HTTP.
			// Otherwise an explicit out stream, as passed by stopServer, takes precedence over the
			// connection's own stream.
			if (SendingUrl == null) {
				if (out != null) {
					out.write(bSendBuffer, 0, nSendBufferLength); // one go
					out.flush();
				} else if (OutStream != null) {
					// On a direct SSL connection the buffer is written in chunks of at most
					// MAX_SSL_SEND bytes. For example, 40000 bytes go out as 15000, 15000 and
					// 10000. Every other transport writes the whole buffer in one call.
					for (int i = 0; i < nSendBufferLength;) {
						int nToSend = nSendBufferLength - i;
						if (ssl <= 0 || nActualConnectType > CONN_DIRECT)
							nToSend = nSendBufferLength;
						else if (nToSend > MAX_SSL_SEND)
							nToSend = MAX_SSL_SEND;
						OutStream.write(bSendBuffer, i, nToSend);
						i += nToSend;
					}
					OutStream.flush();
				}
			} else {
				HTTPOut(sender, mode, bSendBuffer, nSendBufferLength);
			}
			// The reply is always read through FromServer, over HTTP from the stream that HTTPOut
			// opened, even for a call that brings its own. Its false result, meaning end of stream
			// on a direct socket, is passed on to the caller.
			return FromServer(sender, SendingUrl == null ? in : null);
		} catch (java.io.IOException e) {
			String s = "Connection:ToServer:" + e.toString();
			if (OutStream != null) {
				s += ", stream:" + OutStream.toString();
			}
			notifyPool(e);
			throw new SQLException(s, netExceptionState);
		}
	}

	public void notifyPool(Exception exception) {
		if (notifyEventMethod != null) {
			try {
				// The pool's event method receives one argument: null for a normal close, or an
				// SQLException carrying the I/O error message. Failures of the call itself are
				// ignored.
				java.lang.Object args[] = new java.lang.Object[1];
				if (exception != null) {
					args[0] = new SQLException(exception.getMessage());
				}
				notifyEventMethod.invoke(pooledConnectionParent, args);
			} catch (java.lang.reflect.InvocationTargetException re) {
			} catch (java.lang.IllegalAccessException aa) {
			}
		}
	}

	private void HTTPOut($Base sender, int nMode, byte[] szBuf, int nTotalLen) throws SQLException {
		if (nTotalLen <= 0)
			throw new SQLException("Zero length data to send");
		try {
			// With oneURLPerMessage set, each message gets a fresh URLConnection, since the
			// previous one has already had its reply read.
			if (oneURLPerMessage) {
				conURL = null;
			}
			if (conURL == null) {
				conURL = SendingUrl.openConnection();
				// We have a valid connection
				conURL.setDoOutput(true);
				conURL.setDoInput(true);
				conURL.setAllowUserInteraction(false);
				conURL.setUseCaches(false); // Let driver not use cached values
				conURL.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Content-Length is the exact packed size, e.g. 52 for the two-part message
				// described in PackData.
				conURL.setRequestProperty("Content-Length", "" + nTotalLen);
				conURL.setRequestProperty("Connection", "Keep-Alive");
				if (bClientTrace) {
					clientTrace("HTTP URL Connection class is :" + conURL.toString());
				}
				// OutStream is replaced by the URL's output stream, so after HTTPOut it no longer
				// refers to any socket stream.
				OutStream = new DataOutputStream(conURL.getOutputStream()); // prepare for output
			}
		} catch (java.io.IOException x) {
			x.printStackTrace();
			throw new SQLException("HTTPOut Failed to open URL:" + sGatewayURL + ", con=" + conURL.toString() + ", e="
					+ x.toString(), netExceptionState);
		}
		try {
			OutStream.write(szBuf, 0, nTotalLen); // send the server data to get processed
			OutStream.flush();
			if (oneURLPerMessage) {
				// Closing the output finishes the request body before the response is asked for.
				OutStream.close();
			}
		} catch (java.io.IOException x) {
			x.printStackTrace();
			throw new SQLException("HTTPOut Failed to write URL:" + sGatewayURL + ", con=" + conURL.toString()
					+ ", exp=" + x.toString(), netExceptionState);
		}
		try {
			if (bClientTrace) {
				clientTrace("HTTP mesage sent, start reading for header field ...");
			}
			// Asking for the status line makes URLConnection send the request and read the
			// response headers. InStream then carries only the body that FromServer parses.
			String sFirst = conURL.getHeaderField(0); // retrieves the http response status line
			if (bClientTrace) {
				clientTrace("HTTP finished reading for header field. Status:" + sFirst);
			} // needed by FromServer() below.
			InStream = conURL.getInputStream(); // Get server response
			if (InStream == null) {
				throw new SQLException("No URL input stream:", netExceptionState);
			}
		} catch (Exception x) {
			throw new SQLException(
					"HTTPOut:" + "Failed to get Input stream from URL:" + sGatewayURL + ", con=" + conURL.toString()
							+ ", exp=" + x.toString(),
					netExceptionState);
		}
	}

	public int NextId(boolean bMustIncrement) {
		int nNextIdInternal = nNextId;
		if (bMustIncrement) {
			// The id before incrementing is returned. Once the counter passes Integer.MAX_VALUE it
			// turns negative and restarts at nFirstId (0).
			nNextId++; // wraps to negative
			if (nNextId < 0) {
				nNextId = nFirstId;
			}
		}
		return nNextIdInternal;
	}

	// Packs the message header and the data parts into bSendBuffer.
	private void PackData($Base caller, int nMode, byte[][] dataParts) {
		int actualLen;
		// If use HTTPS Implementation.
		int nHTTPSLen = 0;
		if (!useSunHTTPImplementation && isHTTPOrHTTPS) {
			nHTTPSLen = headerStr.length();
		}
		// end of https len.
		// header includes total and static calling params
		nSendBufferLength = HEADER_LEN + nHTTPSLen;
		if (dataParts != null) {
			for (int nOut = 0; nOut < dataParts.length; nOut++) {
				// Each part costs a four-byte length, its bytes and a terminating zero. Two parts
				// of 3 and 5 bytes give 34 + 8 + 10 = 52 bytes, plus the HTTP header length when
				// it is prepended.
				nSendBufferLength += dataParts[nOut].length + 4 + 1;
			}
		}
		// The buffer is reallocated only when it is too small, so it may be longer than the
		// message. The amount to send is nSendBufferLength, not bSendBuffer.length.
		if (bSendBuffer == null || bSendBuffer.length < nSendBufferLength) {
			bSendBuffer = new byte[nSendBufferLength];
		}
		// Header layout, with every offset shifted by nHTTPSLen: 0 total message length, 4 number
		// of data parts, 8 connection id, 12 caller object id, 16 statement id, 20 caller object
		// type, 21 opcode, 22 a flag set later by ToServer, 24 transport flags, and 26 to 33 the
		// eight GUID bytes. The GUID ends exactly at HEADER_LEN (34).
		IntToBytes(nSendBufferLength, bSendBuffer, 0 + nHTTPSLen); // header
		if (dataParts == null) {
			IntToBytes(0, bSendBuffer, 4 + nHTTPSLen);
		} else {
			IntToBytes(dataParts.length, bSendBuffer, 4 + nHTTPSLen); // data parts.
		}
		IntToBytes(nObjectId, bSendBuffer, 8 + nHTTPSLen); // this is connection id.

		IntToBytes(caller.nObjectId, bSendBuffer, 12 + nHTTPSLen); // this is the caller's object id.

		IntToBytes(caller.nStatementId, bSendBuffer, 16 + nHTTPSLen); // cprepstmtid

		bSendBuffer[20 + nHTTPSLen] = (byte) (caller.nObjectType);
		bSendBuffer[21 + nHTTPSLen] = (byte) nMode;

		// Copy in guid
		System.arraycopy(connectionGUID, 0, bSendBuffer, 26 + nHTTPSLen, connectionGUID.length);

		// connection type flags:
		int tranType = 0;

		if (nActualConnectType == CONN_WEB_SERVER) {
			tranType++;
		}
		if (isHTTP()) {
			tranType += 2;
		}
		if (ssl > 0) {
			tranType += 4;
		}
		if (gatewayType > 0)
			tranType += 8;
		bSendBuffer[24 + nHTTPSLen] = (byte) tranType;
		if (nHTTPSLen > 0) {
			// The raw HTTP request header fills the first nHTTPSLen bytes, ahead of the binary
			// header that was written at the shifted offsets above.
			System.arraycopy(headerStr.getBytes(), 0, bSendBuffer, 0, nHTTPSLen);
		}
		// Data parts begin right after the 34-byte header. nHTTPSLen is added at each write, so
		// the same counting works with or without the HTTP header in front.
		int nOut = HEADER_LEN; // data parts follow the header
		if (dataParts != null) {
			for (int nPart = 0; nPart < dataParts.length; nPart++) {
				// Write in byte form: length, data, terminating zero
				actualLen = dataParts[nPart].length;
				IntToBytes(actualLen, bSendBuffer, nOut + nHTTPSLen);
				nOut += 4;
				System.arraycopy(dataParts[nPart], 0, bSendBuffer, nOut + nHTTPSLen, actualLen);
				nOut += actualLen;
				bSendBuffer[nOut + nHTTPSLen] = 0;
				nOut++;
			}
		}
	}

	// Debug helper printing a GUID.
	private void showGUIDTemp(String s, byte[] bs, int offset) {
		System.out.print("GUID_: " + s + " ");
		for (int i = 0; i < CONNECTION_GUID_SIZE; i++) {
			System.out.print(i + "=" + bs[offset + i] + ", ");
		}
		System.out.println(".");
	}

	public int getMajorVersion() {
		return nMajorVersion;
	}

	public int getMinorVersion() {
		return nMinorVersion;
	}

	public java.util.Properties getProperties() {
		return pConnectionProps;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		CheckOpen();
		return new $PreparedStatement(this, sql, resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		CheckOpen();
		return new $Statement(this, resultSetType, resultSetConcurrency);
	}

	public void setTypeMap(Map arg1) throws SQLException {
	}

	public java.util.Map getTypeMap() throws java.sql.SQLException {
		return null;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		CheckOpen();
		return new $CallableStatement(this, sql, resultSetType, resultSetConcurrency);
	}

	private void checkHoldability(int resultSetHoldability) throws SQLException {
	}

	public Statement createStatement(int arg1, int arg2, int arg3) throws SQLException {
		return null;
	}

	public PreparedStatement prepareStatement(String arg1, int arg2, int arg3, int arg4) throws SQLException {
		return null;
	}

	public CallableStatement prepareCall(String arg1, int arg2, int arg3, int arg4) throws SQLException {
		return null;
	}

	public PreparedStatement prepareStatement(String arg1, int arg2) throws SQLException {
		return null;
	}

	public PreparedStatement prepareStatement(String arg1, int[] arg2) throws SQLException {
		return null;
	}

	public PreparedStatement prepareStatement(String arg1, String[] arg2) throws SQLException {
		return null;
	}

	public void releaseSavepoint(Savepoint arg1) throws SQLException {
	}

	synchronized public Savepoint setSavepoint(String arg0) throws SQLException {
		return null;
	}

	synchronized public Savepoint setSavepoint() throws SQLException {
		return null;
	}

	synchronized public void rollback(Savepoint arg0) throws SQLException {
	}

	public int getHoldability() throws SQLException {
		return 0;
	}

	public void setHoldability(int arg0) throws SQLException {
	}

	public Clob createClob() throws SQLException {
		return new $Clob("");
	}

	public Blob createBlob() throws SQLException {
		return new $Blob(null);
	}

	public NClob createNClob() throws SQLException {
		return null;
	}

	public SQLXML createSQLXML() throws SQLException {
		return null;
	}

	public boolean isValid(int arg0) throws SQLException {
		return false;
	}

	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
	}

	public void setClientInfo(Properties arg0) throws SQLClientInfoException {
	}

	public String getClientInfo(String arg0) throws SQLException {
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		return null;
	}

	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
		return null;
	}

	public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
		return null;
	}

	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return false;
	}

	public void setSchema(String schema) throws SQLException {
	}

	public String getSchema() throws SQLException {
		return null;
	}

	public void abort(java.util.concurrent.Executor executor) throws SQLException {
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
	}

	public int getNetworkTimeout() throws SQLException {
		return 0;
	}
}
