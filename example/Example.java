/*
 * Runs the driver from start to finish. Class.forName loads the driver class before DriverManager
 * is asked for a connection. The server part of the URL comes from the first argument, or a
 * default when there is none. One prepared statement is reused, with new values for each insert,
 * before a query reads the rows back.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Loads the driver, connects to a running data server, makes a table, fills it and prints it. */
public class Example {
	public static void main(String[] args) throws Exception {
		Class.forName("JData4_0.sql.$Driver");
		String sUrl = "jdbc:JDataConnect://" + (args.length > 0 ? args[0] : "127.0.0.1:1150") + "/example:sa:";
		try (Connection c = DriverManager.getConnection(sUrl)) {
			Statement st = c.createStatement();
			st.executeUpdate("CREATE TABLE IF NOT EXISTS fruit (id INT PRIMARY KEY, name VARCHAR(20))");
			// Emptying the table first lets a rerun insert ids 1, 2 and 3 again without primary
			// key clashes, since each id is i + 1 in array order.
			st.executeUpdate("DELETE FROM fruit");
			PreparedStatement ps = c.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
			String[] sNames = { "apple", "pear", "plum" };
			for (int i = 0; i < sNames.length; i++) {
				ps.setInt(1, i + 1);
				ps.setString(2, sNames[i]);
				ps.executeUpdate();
			}
			ResultSet rs = st.executeQuery("SELECT id, name FROM fruit ORDER BY id");
			while (rs.next())
				System.out.println(rs.getInt("id") + " " + rs.getString("name"));
		}
	}
}
