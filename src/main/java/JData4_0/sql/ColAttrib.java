/*
 * Plain holder for one column's attributes, with public fields for size, type, naming and
 * nullability, package-private boolean flags, and no methods, so callers set and read the fields
 * directly.
 */
package JData4_0.sql;

/**
ColAttrib - Class to store attributes about a column
*/
class ColAttrib
{
    public int          nColumnDisplaySize ;

    public int          nColumnType ;

    public String       strColumnLabel ;

    public String       strSchemaName ;

    public String       strCatalogName ;

    public int          nScale ;

    public String       strColumnTypeName ;

    public String       strTableName ;

    public int          nPrecision ;

    /**
     * Nullability also has a boolean form, bNullable; nothing here keeps the two in step.
     */
    public int          nNullable ;


    boolean             bAutoIncrement ;

    boolean             bCaseSensitive ;

    boolean             bCurrency ;

    boolean             bNullable ;

    boolean             bDefiniteWriteable ;

    boolean             bWriteable ;

    boolean             bReadOnly ;

    boolean             bSearchable ;

    boolean             bSigned ;

}
