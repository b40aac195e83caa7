package JData4_0.sql;

/**
 * Holds one column value: its type, the raw server bytes and the null flag.
 */
public class $ColumnData {

	public int nType;				// data type of the column
	public byte[] b;				// bytes for this column as returned from the server
	public boolean wasNull;			// return true if there was a null value return in the column



}
