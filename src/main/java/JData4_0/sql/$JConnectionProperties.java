package JData4_0.sql;

import java.util.Properties;

/**
 * Exposes a connection's Properties without naming the concrete connection class.
 */
public interface $JConnectionProperties {



	/**
	* Get the connection properties contained in this connection.
	*/
	public Properties getProperties();
}
