package JData4_0.sql;

import stubs.DataServer;

/** Starts the stand-in data server once, on free loopback ports, for all the tests. */
final class StandIn {
	static final DataServer SERVER;

	static {
		try {
			SERVER = new DataServer(0, 0);
			SERVER.start();
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String url(String sPath) {
		return "jdbc:JDataConnect://127.0.0.1:" + SERVER.getPort() + "/" + sPath;
	}

	private StandIn() {
	}
}
