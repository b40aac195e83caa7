/*
 * Stand-in for the data server, the separate Windows program that runs the driver's SQL on an
 * ODBC data source and can't be had here. For tests and local runs only: it speaks
 * the driver's wire protocol on 127.0.0.1, directly over TCP and over HTTP in place of the web
 * gateway, and hands all SQL work to HSQLDB, one in-memory database per data source name.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DataServer {
	static final int HEADER_LEN = 34;
	static final int TYPE_CONNECTION = 1, TYPE_STATEMENT = 2, TYPE_RESULTSET = 3, TYPE_RESULTSET_METADATA = 4,
			TYPE_DATABASE_METADATA = 5;

	/**
	 * One driver connection: its database connection and its statements by statement id, which a
	 * cancel reads outside the session lock.
	 */
	static class Session {
		Connection oDb;
		boolean bUnicode;
		Map<Integer, Stmt> mStmts = new ConcurrentHashMap<>();
	}

	/** One driver statement, or the statement a database metadata result set is kept under. */
	static class Stmt {
		volatile Statement oSt;
		ResultSet oRs;
		boolean bPrepared;
		String sCursorName = "";
		/** Types and io types of the parameters bound at the last execute, by index. */
		Map<Integer, int[]> mParams = new HashMap<>();

		void close() throws SQLException {
			if (oRs != null)
				oRs.close();
			if (oSt != null)
				oSt.close();
		}
	}

	private final ServerSocket oServer;
	private final HttpServer oHttp;
	private final Map<Integer, Session> mSessions = new ConcurrentHashMap<>();
	private final AtomicInteger nNextConnId = new AtomicInteger(1);
	private final Random oRandom = new Random();

	/** Binds both loopback ports; 0 takes a free one. */
	public DataServer(int nPort, int nHttpPort) throws IOException {
		InetAddress oLoopback = InetAddress.getLoopbackAddress();
		oServer = new ServerSocket(nPort, 50, oLoopback);
		oHttp = HttpServer.create(new InetSocketAddress(oLoopback, nHttpPort), 0);
		oHttp.createContext("/", ex -> {
			byte[] bReply = handle(ex.getRequestBody().readAllBytes());
			ex.sendResponseHeaders(200, bReply.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(bReply);
			}
			if (bReply[4 + 21] == 'b' && bReply[4 + 20] == TYPE_CONNECTION)
				stop();
		});
		oHttp.setExecutor(Executors.newCachedThreadPool());
	}

	public int getPort() {
		return oServer.getLocalPort();
	}

	public int getHttpPort() {
		return oHttp.getAddress().getPort();
	}

	public void start() {
		oHttp.start();
		Thread t = new Thread(() -> {
			while (!oServer.isClosed()) {
				try {
					Socket s = oServer.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
				}
			}
		});
		t.start();
	}

	public void stop() {
		try {
			oServer.close();
		} catch (IOException e) {
		}
		oHttp.stop(0);
	}

	/** Settings: the direct port (default 1150) and the HTTP port (default 8150). */
	public static void main(String[] args) throws IOException {
		DataServer oServer = new DataServer(args.length > 0 ? Integer.parseInt(args[0]) : 1150,
				args.length > 1 ? Integer.parseInt(args[1]) : 8150);
		oServer.start();
		System.out.println("Stand-in data server on 127.0.0.1, port " + oServer.getPort() + ", HTTP port "
				+ oServer.getHttpPort());
	}

	/** Direct connection: one request, then its reply, in turn, until the socket ends. */
	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			while (true) {
				byte[] bHead = new byte[HEADER_LEN];
				in.readFully(bHead);
				byte[] bMsg = new byte[toInt(bHead, 0)];
				System.arraycopy(bHead, 0, bMsg, 0, HEADER_LEN);
				in.readFully(bMsg, HEADER_LEN, bMsg.length - HEADER_LEN);
				byte[] bReply = handle(bMsg);
				// A stop closes the port before the reply goes out, so no connection comes after it.
				if (bMsg[20] == TYPE_CONNECTION && bMsg[21] == 'b')
					stop();
				out.write(bReply);
				out.flush();
			}
		} catch (EOFException e) {
		} catch (IOException e) {
		}
	}

	/** Answers one request message with one reply packet, an error reply when the work fails. */
	byte[] handle(byte[] bMsg) {
		List<byte[]> lParts = new ArrayList<>();
		int nPos = HEADER_LEN;
		for (int i = 0; i < toInt(bMsg, 4); i++) {
			int nLen = toInt(bMsg, nPos);
			byte[] b = new byte[nLen];
			System.arraycopy(bMsg, nPos + 4, b, 0, nLen);
			lParts.add(b);
			nPos += nLen + 5;
		}
		Out o = new Out();
		byte[] bHead = new byte[HEADER_LEN];
		System.arraycopy(bMsg, 0, bHead, 0, HEADER_LEN);
		bHead[23] = 1;
		try {
			int nType = bMsg[20], nMode = bMsg[21];
			if (nType == TYPE_CONNECTION && nMode == 1) {
				connect(lParts, bHead);
			} else {
				Session oSession = mSessions.get(toInt(bMsg, 8));
				if (oSession == null)
					throw new SQLException("Connection not found", "08003");
				int nStmtId = toInt(bMsg, 16);
				if (nType == TYPE_STATEMENT && nMode == 97) {
					Stmt s = oSession.mStmts.get(nStmtId);
					if (s != null && s.oSt != null)
						s.oSt.cancel();
				} else {
					synchronized (oSession) {
						dispatch(oSession, nType, nMode, nStmtId, lParts, toInt(bMsg, 8), o);
					}
				}
			}
		} catch (Exception e) {
			String sState = "HY000";
			int nCode = 0;
			if (e instanceof SQLException) {
				SQLException x = (SQLException) e;
				if (x.getSQLState() != null && x.getSQLState().length() > 0)
					sState = x.getSQLState();
				nCode = x.getErrorCode();
			}
			o.reset();
			o.text("Exception:DBState:" + sState + ":DBVendorCode:" + nCode + ":" + e.getMessage());
			bHead[23] = 0;
		}
		byte[] bBody = o.toByteArray();
		byte[] bReply = new byte[4 + HEADER_LEN + bBody.length];
		fromInt(1, bReply, 0);
		fromInt(HEADER_LEN + bBody.length, bHead, 0);
		System.arraycopy(bHead, 0, bReply, 4, HEADER_LEN);
		System.arraycopy(bBody, 0, bReply, 4 + HEADER_LEN, bBody.length);
		return bReply;
	}

	/** Connect message: the data source (or ? and a connect string) names the database. */
	private void connect(List<byte[]> lParts, byte[] bHead) throws SQLException {
		String sSource = text(lParts.get(2));
		String sUser = text(lParts.get(3));
		Session oSession = new Session();
		oSession.oDb = DriverManager.getConnection("jdbc:hsqldb:mem:" + sSource.replaceAll("[^A-Za-z0-9]", "_"),
				sUser.isEmpty() ? "SA" : sUser, text(lParts.get(4)));
		oSession.bUnicode = text(lParts.get(6)).startsWith("1");
		int nId = nNextConnId.getAndIncrement();
		mSessions.put(nId, oSession);
		fromInt(nId, bHead, 12);
		byte[] bGuid = new byte[8];
		oRandom.nextBytes(bGuid);
		System.arraycopy(bGuid, 0, bHead, 26, 8);
	}

	private void dispatch(Session oSession, int nType, int nMode, int nStmtId, List<byte[]> lParts, int nConnId,
			Out o) throws Exception {
		Connection oDb = oSession.oDb;
		if (nType == TYPE_CONNECTION) {
			switch (nMode) {
			case 2: oDb.setAutoCommit(text(lParts.get(0)).equals("1")); break;
			case 3: oDb.commit(); break;
			case 4: oDb.rollback(); break;
			case 5: oDb.setTransactionIsolation(lParts.get(0)[0]); break;
			case 6: oDb.setReadOnly(text(lParts.get(0)).equals("1")); break;
			case 7: o.text(oDb.getCatalog()); break;
			case 8: o.text(oDb.nativeSQL(text(lParts.get(0)))); break;
			case 9:
				closeStatements(oSession);
				oDb.close();
				mSessions.remove(nConnId);
				break;
			case 10: closeStatements(oSession); break;
			case 11: oDb.setCatalog(text(lParts.get(0))); break;
			case 'b': break;
			default: throw new SQLException("Unknown connection message " + nMode, "HY000");
			}
		} else if (nType == TYPE_STATEMENT) {
			statement(oSession, nMode, nStmtId, lParts, o);
		} else if (nType == TYPE_RESULTSET) {
			resultSet(oSession.mStmts.get(nStmtId), nMode, nStmtId, lParts, oSession.bUnicode, o);
		} else if (nType == TYPE_RESULTSET_METADATA) {
			Stmt s = oSession.mStmts.get(nStmtId);
			ResultSetMetaData md = s.oRs != null ? s.oRs.getMetaData() : ((PreparedStatement) s.oSt).getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				o.text(md.getColumnLabel(i));
				o.text(md.getCatalogName(i));
				o.text("" + md.getColumnDisplaySize(i));
				o.text("" + md.getColumnType(i));
				o.text(md.getColumnTypeName(i));
				o.text("" + md.getPrecision(i));
				o.text("" + md.getScale(i));
				o.text(md.getSchemaName(i));
				o.text(md.getTableName(i));
				o.flag(md.isAutoIncrement(i));
				o.flag(md.isCaseSensitive(i));
				o.flag(md.isCurrency(i));
				o.flag(md.isDefinitelyWritable(i));
				o.text("" + md.isNullable(i));
				o.flag(md.isReadOnly(i));
				o.flag(md.isSearchable(i));
				o.flag(!md.isSigned(i));
				o.flag(md.isWritable(i));
			}
		} else if (nType == TYPE_DATABASE_METADATA) {
			databaseMetaData(oSession, nMode, nStmtId, lParts, o);
		} else {
			throw new SQLException("Unknown message type " + nType, "HY000");
		}
	}

	private void closeStatements(Session oSession) throws SQLException {
		for (Stmt s : oSession.mStmts.values())
			s.close();
		oSession.mStmts.clear();
	}

	/** Statement messages; parts 0 to 9 are the statement parameters and the SQL. */
	private void statement(Session oSession, int nMode, int nStmtId, List<byte[]> lParts, Out o) throws Exception {
		Connection oDb = oSession.oDb;
		Stmt s = oSession.mStmts.get(nStmtId);
		switch (nMode) {
		case 1: // execute
		case 4: // execute with data: bound parameters of a prepared statement, or meta parameters
		case 7: // batch
			if (nMode == 4 && s != null && s.bPrepared) {
				PreparedStatement ps = (PreparedStatement) s.oSt;
				setParams(ps, lParts);
				if (s.oRs != null)
					s.oRs.close();
				s.oRs = null;
				bind(s, ps, lParts, 10);
				execReply(s, ps.execute(), null, o);
				break;
			}
			if (s != null)
				s.close();
			s = new Stmt();
			oSession.mStmts.put(nStmtId, s);
			s.oSt = oDb.createStatement(cursorType(text(lParts.get(6))), concurrency(text(lParts.get(7))));
			setParams(s.oSt, lParts);
			s.sCursorName = text(lParts.get(4));
			if (nMode == 7) {
				for (int i = 10; i < lParts.size(); i++)
					s.oSt.addBatch(sql(lParts.get(i), oSession.bUnicode));
				for (int n : s.oSt.executeBatch())
					o.integer(n);
				break;
			}
			String[] sNames = null;
			if (nMode == 4) {
				sNames = new String[lParts.size() - 10];
				for (int i = 0; i < sNames.length; i++)
					sNames[i] = text(lParts.get(10 + i));
			}
			String sSql = sql(lParts.get(9), nMode == 1 && lParts.get(8).length > 0 && lParts.get(8)[0] == '1');
			execReply(s, s.oSt.execute(sSql), sNames, o);
			break;
		case 3: // prepare
		case 11: // prepare a call
			if (s != null)
				s.close();
			s = new Stmt();
			s.bPrepared = true;
			String sPrepared = sql(lParts.get(2), oSession.bUnicode);
			int nCursor = cursorType(text(lParts.get(0))), nConcur = concurrency(text(lParts.get(1)));
			s.oSt = nMode == 3 ? oDb.prepareStatement(sPrepared, nCursor, nConcur)
					: oDb.prepareCall(sPrepared, nCursor, nConcur);
			oSession.mStmts.put(nStmtId, s);
			ResultSetMetaData md = ((PreparedStatement) s.oSt).getMetaData();
			if (md != null && md.getColumnCount() > 0) {
				o.integer(-1);
				columns(md, null, o);
			} else {
				o.integer(0);
			}
			break;
		case 5: // output parameters
			CallableStatement cs = (CallableStatement) s.oSt;
			int nMax = 0;
			for (int n : s.mParams.keySet())
				nMax = Math.max(nMax, n);
			for (int i = 1; i <= nMax; i++) {
				int[] nParam = s.mParams.get(i);
				int nWire = nParam == null ? Types.NULL : wireType(nParam[0], oSession.bUnicode);
				o.text("" + nWire);
				o.value(nParam == null || nParam[1] == 0 ? null : cs.getObject(i), nWire);
			}
			break;
		case 8: // prepared batch
			PreparedStatement ps = (PreparedStatement) s.oSt;
			setParams(ps, lParts);
			for (int i = 10; i < lParts.size(); ps.addBatch())
				i = bind(s, ps, lParts, i);
			for (int n : ps.executeBatch())
				o.integer(n);
			break;
		case 9: // more results
			boolean bRs = s.oSt.getMoreResults();
			o.bundle(new byte[] { (byte) (bRs ? 1 : 0) }, false);
			execReply(s, bRs, null, o);
			break;
		case 2: // close
			if (s != null)
				s.close();
			oSession.mStmts.remove(nStmtId);
			break;
		default:
			throw new SQLException("Unknown statement message " + nMode, "HY000");
		}
	}

	/** Parts 0 to 5: max field size, max rows, timeout, escape processing, cursor name, fetch size. */
	private void setParams(Statement st, List<byte[]> lParts) throws SQLException {
		st.setMaxFieldSize(Integer.parseInt(text(lParts.get(0))));
		st.setMaxRows(Integer.parseInt(text(lParts.get(1))));
		st.setQueryTimeout(Integer.parseInt(text(lParts.get(2))));
		st.setEscapeProcessing(Boolean.parseBoolean(text(lParts.get(3))));
		st.setFetchSize(Integer.parseInt(text(lParts.get(5))));
	}

	/** Execute reply: the update count, or -1 and the column data of the result set. */
	private void execReply(Stmt s, boolean bRs, String[] sNames, Out o) throws SQLException {
		// HSQLDB answers false for a call that returns a result set, so the result set is asked for.
		s.oRs = s.oSt.getResultSet();
		if (s.oRs != null) {
			o.integer(-1);
			columns(s.oRs.getMetaData(), sNames, o);
		} else {
			o.integer(s.oSt.getUpdateCount());
		}
	}

	private void columns(ResultSetMetaData md, String[] sNames, Out o) throws SQLException {
		o.text("" + md.getColumnCount());
		for (int i = 1; i <= md.getColumnCount(); i++) {
			o.text(sNames != null && i <= sNames.length ? sNames[i - 1] : md.getColumnLabel(i));
			o.text("" + md.getScale(i));
		}
	}

	/**
	 * Binds the header and data pairs from part nFrom up to the end pair, on a statement or, with
	 * s null, as the changed columns of a result set's row. Returns the part after the end pair.
	 */
	private int bind(Stmt s, Object oTarget, List<byte[]> lParts, int nFrom) throws SQLException {
		if (s != null)
			s.mParams.clear();
		int i = nFrom;
		while (i + 1 < lParts.size()) {
			byte[] h = lParts.get(i), bData = lParts.get(i + 1);
			i += 2;
			if (h[4] == 99)
				break;
			int nIndex = ((h[0] & 0xFF) << 8) | (h[1] & 0xFF);
			int nType = (short) (((h[2] & 0xFF) << 8) | (h[3] & 0xFF));
			int nSqlType = isWide(nType) ? Types.VARCHAR : nType;
			Object v = (h[5] == 1 || h[4] == 1) ? null : toValue(nType, bData);
			// Binary data bound to a character column or parameter is its text, as ODBC converts it.
			int nTarget = oTarget instanceof ResultSet ? ((ResultSet) oTarget).getMetaData().getColumnType(nIndex)
					: ((PreparedStatement) oTarget).getParameterMetaData().getParameterType(nIndex);
			if (v instanceof byte[] && (nTarget == Types.CHAR || nTarget == Types.VARCHAR
					|| nTarget == Types.LONGVARCHAR || nTarget == Types.CLOB))
				v = text((byte[]) v);
			if (oTarget instanceof ResultSet) {
				if (v == null)
					((ResultSet) oTarget).updateNull(nIndex);
				else
					((ResultSet) oTarget).updateObject(nIndex, v);
				continue;
			}
			PreparedStatement ps = (PreparedStatement) oTarget;
			s.mParams.put(nIndex, new int[] { nSqlType, h[4] });
			if (h[4] != 0)
				((CallableStatement) ps).registerOutParameter(nIndex, nSqlType);
			if (h[4] == 1)
				continue;
			if (v == null)
				ps.setNull(nIndex, nSqlType);
			else
				ps.setObject(nIndex, v);
		}
		return i;
	}

	/** A parameter's value: text parsed to its JDBC type, UTF-16 for the wide types, binary as is. */
	private static Object toValue(int nType, byte[] b) {
		if (isWide(nType))
			return new String(b, StandardCharsets.UTF_16LE);
		switch (nType) {
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return b;
		}
		String s = text(b);
		switch (nType) {
		case Types.BIT:
		case Types.BOOLEAN: return s.equals("1") || s.equalsIgnoreCase("true");
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER: return Integer.valueOf(s);
		case Types.BIGINT: return Long.valueOf(s);
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE: return Double.valueOf(s);
		case Types.DECIMAL:
		case Types.NUMERIC: return new BigDecimal(s);
		case Types.DATE: return java.sql.Date.valueOf(s);
		case Types.TIME: return java.sql.Time.valueOf(s);
		case Types.TIMESTAMP: return java.sql.Timestamp.valueOf(s);
		default: return s;
		}
	}

	/** Result-set messages, on the result set kept under the owning statement's id. */
	private void resultSet(Stmt s, int nMode, int nStmtId, List<byte[]> lParts, boolean bUnicode, Out o)
			throws SQLException {
		if (s == null || s.oRs == null)
			throw new SQLException("No result set for statement " + nStmtId, "24000");
		ResultSet rs = s.oRs;
		switch (nMode) {
		case 1: // fetch
			int nRows = Integer.parseInt(text(lParts.get(0)));
			int nOrientation = Integer.parseInt(text(lParts.get(1)));
			int nOffset = Integer.parseInt(text(lParts.get(2)));
			boolean bOk = nOrientation == 4 ? rs.previous()
					: nOrientation == 5 ? rs.absolute(nOffset) : nOrientation == 6 ? rs.relative(nOffset) : rs.next();
			rows(rs, bOk, bOk && nOrientation == 1 ? nRows : 1, bUnicode, o);
			break;
		case 16: rows(rs, rs.first(), 1, bUnicode, o); break;
		case 17: rows(rs, rs.last(), 1, bUnicode, o); break;
		case 10: o.flag(rs.isBeforeFirst()); break;
		case 11: o.flag(rs.isAfterLast()); break;
		case 12: o.flag(rs.isFirst()); break;
		case 13: o.flag(rs.isLast()); break;
		case 14: rs.beforeFirst(); break;
		case 15: rs.afterLast(); break;
		case 18: o.text("" + rs.getRow()); break;
		case 3: o.text(s.sCursorName.isEmpty() ? "SQL_CUR" + nStmtId : s.sCursorName); break;
		case 4: // insert row
			rs.moveToInsertRow();
			bind(null, rs, lParts, 0);
			rs.insertRow();
			rs.moveToCurrentRow();
			break;
		case 5: // update row
			bind(null, rs, lParts, 0);
			rs.updateRow();
			break;
		case 6: rs.deleteRow(); break;
		case 2:
			rs.close();
			s.oRs = null;
			break;
		default:
			throw new SQLException("Unknown result set message " + nMode, "HY000");
		}
	}

	/**
	 * Fetch reply: the row count, a type per column, then the values row by row. bOk tells whether
	 * the cursor stands on a first row; up to nRows rows are read from there.
	 */
	private void rows(ResultSet rs, boolean bOk, int nRows, boolean bUnicode, Out o) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int nCols = md.getColumnCount();
		int[] nTypes = new int[nCols];
		for (int i = 1; i <= nCols; i++)
			nTypes[i - 1] = wireType(md.getColumnType(i), bUnicode);
		Out oValues = new Out();
		int nFetched = 0;
		while (bOk) {
			for (int i = 1; i <= nCols; i++)
				oValues.value(rs.getObject(i), nTypes[i - 1]);
			if (++nFetched >= nRows)
				break;
			bOk = rs.next();
		}
		o.integer(nFetched);
		for (int nType : nTypes)
			o.text("" + nType);
		o.write(oValues.toByteArray(), 0, oValues.size());
	}

	/**
	 * Database metadata: the method found by name and argument count, the arguments turned into
	 * its parameter types; a result set is kept under the statement id.
	 */
	private void databaseMetaData(Session oSession, int nMode, int nStmtId, List<byte[]> lParts, Out o)
			throws Exception {
		DatabaseMetaData md = oSession.oDb.getMetaData();
		Object oResult;
		if (nMode == 2) {
			oResult = md.getBestRowIdentifier(arg(lParts.get(0)), arg(lParts.get(1)), arg(lParts.get(2)),
					Integer.parseInt(text(lParts.get(3))), Boolean.parseBoolean(text(lParts.get(4))));
		} else {
			String sName = text(lParts.get(0));
			Method oMethod = null;
			for (Method m : DatabaseMetaData.class.getMethods())
				if (m.getName().equals(sName) && m.getParameterCount() == lParts.size() - 1)
					oMethod = m;
			if (oMethod == null)
				throw new SQLException("Unknown database metadata member " + sName, "HY000");
			Class<?>[] cTypes = oMethod.getParameterTypes();
			Object[] oArgs = new Object[cTypes.length];
			for (int i = 0; i < cTypes.length; i++) {
				String sArg = arg(lParts.get(i + 1));
				if (cTypes[i] == int.class) {
					oArgs[i] = Integer.parseInt(sArg);
				} else if (cTypes[i] == boolean.class) {
					oArgs[i] = Boolean.parseBoolean(sArg);
				} else if (cTypes[i] == String[].class) {
					oArgs[i] = sArg == null ? null : sArg.split(",");
				} else if (cTypes[i] == int[].class && sArg != null) {
					String[] sItems = sArg.split(",");
					int[] nItems = new int[sItems.length];
					for (int k = 0; k < sItems.length; k++)
						nItems[k] = Integer.parseInt(sItems[k]);
					oArgs[i] = nItems;
				} else {
					oArgs[i] = sArg;
				}
			}
			oResult = oMethod.invoke(md, oArgs);
		}
		if (oResult instanceof ResultSet) {
			Stmt s = oSession.mStmts.get(nStmtId);
			if (s != null)
				s.close();
			s = new Stmt();
			s.oRs = (ResultSet) oResult;
			oSession.mStmts.put(nStmtId, s);
			o.integer(-1);
			columns(s.oRs.getMetaData(), null, o);
		} else {
			o.text(String.valueOf(oResult));
		}
	}

	private static String arg(byte[] b) {
		String s = text(b);
		return s.equals("null") ? null : s;
	}

	private static int cursorType(String s) {
		int n = Integer.parseInt(s);
		return n == 0 ? ResultSet.TYPE_FORWARD_ONLY : n;
	}

	private static int concurrency(String s) {
		int n = Integer.parseInt(s);
		return n == 0 ? ResultSet.CONCUR_READ_ONLY : n;
	}

	private static boolean isWide(int nType) {
		return nType == -8 || nType == -9 || nType == -10;
	}

	/** On a Unicode connection character columns travel as the wide types. */
	private static int wireType(int nType, boolean bUnicode) {
		if (!bUnicode)
			return nType;
		switch (nType) {
		case Types.CHAR: return -8;
		case Types.VARCHAR: return -9;
		case Types.LONGVARCHAR: return -10;
		default: return nType;
		}
	}

	private static String sql(byte[] b, boolean bUnicode) {
		return bUnicode ? new String(b, StandardCharsets.UTF_16LE) : text(b);
	}

	private static String text(byte[] b) {
		return new String(b);
	}

	static int toInt(byte[] b, int n) {
		return ((b[n] & 0xFF) << 24) | ((b[n + 1] & 0xFF) << 16) | ((b[n + 2] & 0xFF) << 8) | (b[n + 3] & 0xFF);
	}

	static void fromInt(int v, byte[] b, int n) {
		b[n] = (byte) (v >> 24);
		b[n + 1] = (byte) (v >> 16);
		b[n + 2] = (byte) (v >> 8);
		b[n + 3] = (byte) v;
	}

	/** A reply body: bundles of a 4-byte length, a 0 byte, a null flag, then the bytes. */
	static class Out extends ByteArrayOutputStream {
		void bundle(byte[] b, boolean bNull) {
			byte[] h = new byte[6];
			fromInt(b.length, h, 0);
			h[5] = (byte) (bNull ? 1 : 0);
			write(h, 0, 6);
			write(b, 0, b.length);
		}

		void integer(int n) {
			byte[] b = new byte[4];
			fromInt(n, b, 0);
			bundle(b, false);
		}

		void text(String s) {
			if (s == null)
				bundle(new byte[0], true);
			else
				bundle(s.getBytes(), false);
		}

		void flag(boolean b) {
			text(b ? "1" : "0");
		}

		/** A value as the driver reads it for its type. */
		void value(Object v, int nType) throws SQLException {
			if (v instanceof Clob)
				v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
			if (v instanceof Blob)
				v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
			if (v == null)
				text(null);
			else if (v instanceof byte[])
				bundle((byte[]) v, false);
			else if (v instanceof Boolean)
				flag((Boolean) v);
			else if (v instanceof BigDecimal)
				text(((BigDecimal) v).toPlainString());
			else if (isWide(nType))
				bundle(v.toString().getBytes(StandardCharsets.UTF_16LE), false);
			else
				text(v.toString());
		}
	}
}
