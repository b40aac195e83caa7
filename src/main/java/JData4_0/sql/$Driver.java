/*
 * Registers an instance of itself with DriverManager when the class loads, then turns each
 * accepted URL into a $Connection opened with the caller's properties; version numbers come from a
 * freshly built $Connection.
 */
package JData4_0.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

public class $Driver implements Driver {

	static 
	{
		try 
		{
			DriverManager.registerDriver(new $Driver());
		}
		catch (Exception e) 
		{
		}
	}
	
	public $Driver() throws SQLException 
	{
	}
	
	public Connection connect (String url, java.util.Properties props) throws SQLException 
	{
		// Returning null rather than throwing lets DriverManager go on to other registered drivers
		// for a URL this one rejects.
		if (!acceptsURL(url)) 
		{
			return null;
		}
		
		$Connection conn = new $Connection();
		
		conn.Connect(url, props);
		
		return conn;
	}
	
	public boolean acceptsURL(String url) throws SQLException 
	{
		// Upper-casing and trimming make the prefix test ignore case and leading blanks.
		String upperCaseUrl = url.toUpperCase().trim();
		
		if (upperCaseUrl.startsWith("JDBC:JDATACONNECT"))
		{
			return true;
		}
		
		return false;
	}
	
	public boolean jdbcCompliant() 
	{
		return true;
	}
	
	public int getMajorVersion() 
	{
		$Connection conn = new $Connection();
		
		return conn.nMajorVersion;
	}
	
	public int getMinorVersion() 
	{
		$Connection conn = new $Connection();
		
		return conn.nMinorVersion;
	}

	public DriverPropertyInfo[] getPropertyInfo (String url, Properties p) throws SQLException 
	{
		return null;
	}

	public java.util.logging.Logger getParentLogger()
	{
		return null;
	}

}
