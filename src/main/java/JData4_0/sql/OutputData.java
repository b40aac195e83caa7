package JData4_0.sql;

// OutputData class - output bytes with their type and null flag
class OutputData
{
    /**
     * A plain holder. Nothing here ties wasNull or nType to the contents of b.
     */
    public byte b[] ;
	
    boolean wasNull ;
    
    int nType ;
}
