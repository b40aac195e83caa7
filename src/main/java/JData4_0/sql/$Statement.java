package JData4_0.sql;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* $Statement - The JDBC Statement class
*/
public class $Statement extends $Base implements java.sql.Statement
{
    
/** Statement - Update count (number of rows affected) of the last result */
protected int                   nUpdateCount ;

/** Statement - Maximum field size */
private int                     nMaxFieldSize ;

/** Statement - Maximum number of rows */
private int                     nMaxRows ;

/** Statement - Query timeout */
private int                     nQueryTimeout ;

/** Statement - Escape processing flag */
private boolean                 bEscapeProcessing = true ;

/** Statement - Cursor name */
private String                  sCursorName = "" ;

/** Statement - Current result set */
protected $ResultSet         rsCurrentResultSet = null ;

/** Statement - Number of columns to be returned for current Statement (-1 indicates unknown)   */
public int                   nCols ;

/** Statement - Column name array */
public String                sColName[] ;

/** Statement - Number of decimal digits for each column */
public int                   nColScale[] ;

/** Statement - Statement meta parameters (absolute or native) */
private String                  sMetaParams[] ;

/** Statement - Bound parameters */
public $BoundParams oBound ;

/** Statement - Either ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, * or ResultSet.TYPE_SCROLL_SENSITIVE */
public int                   nCursorType ;

/** Statement - Either ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE */
public int                   nCursorConcur ;

/** Statement - 0 means driver chooses size - don't have control */
public int                   nFetchSize ;

/** Statement - Fetch direction must be ResultSet.FETCH_FORWARD * ResultSet.FETCH_REVERSE or ResultSet.FETCH_UNKNOWN */
public int                   nFetchDirection ; 

/** Statement - Batch vector used for batch processing */
protected Vector             vBatch ;

// Warnings not yet implemented

protected  $Statement() { } 

/** Statement - Number of parameters included in the statement argument */
protected final int         STATEMENT_PARAMS = 10 ;

/** Statement - SQL sent from the interface by the user of the query */
protected String            sUserSQL ;

/** Statement - Closed flag */
private boolean             bClosed ;

/**
* $Statement constructor to create a Statement with a connection.
* @param cConnection $Connection
* @param nCursorType int
* @param nCursorConcur 
*/
public $Statement($Connection cConnection, int nCursorType, int nCursorConcur)
                                {
    // The object id comes from the connection's id counter and also serves as the statement id.
    this.cConnection = cConnection ;
    this.nObjectId = this.cConnection.NextId(true) ;
    this.nStatementId = this.nObjectId ;
    this.nObjectType = TYPE_STATEMENT ;
    this.nCursorType = nCursorType ;
    this.nCursorConcur = nCursorConcur ;
    oBound       = null ;
    // Starts from the connection's fetch size; setFetchSize can override it for this statement
    // alone.
    nFetchSize   = cConnection.nFetchSize ;
    vBatch       = new Vector() ;
    }

/**
* Overrides Object.finalize.  When this object is garbage collected,
* free the server resources.
*/
protected void finalize()
                                {
    // close errors are dropped because nothing can handle them during garbage collection.
    try
        { close() ; }
    catch (SQLException e)
        {}
    }

/**
* GetNumColumns gets the number of columns for this statement.
* @return the number of columns
* @exception java.sql.SQLException - On database error
*/
protected int GetNumColumns() throws java.sql.SQLException
                                {
    // Send sets -1 before each request, so the column count is parsed lazily from the latest
    // reply, starting at its first bundle.
    if (nCols == -1)
        GetColumnData(0) ;
    return nCols ;
    }

/**
* isForwardOnly returns true if the result set is forward only.
* @return true if the result set is forward only.
* @exception java.sql.SQLException
*/
public boolean isForwardOnly() throws java.sql.SQLException
                                {
    // A cursor type of 0 counts as forward only, the same as TYPE_FORWARD_ONLY.
    if (nCursorType == 0)
        return true ;
    else if (nCursorType == ResultSet.TYPE_FORWARD_ONLY)
        return true ;
    else
        return false ;
    }


/**
* PackStatementParams packs all the Statement specific parameters into the
* byte array packed.
* <BR>
* 0: Maximum field size<BR>
* 1: Maximum rows<BR>
* 2: Query timeout<BR>
* 3: Escape processing<BR>
* 4: Cursor name<BR>
* 5: Fetch size<BR>
* 6: Cursor Type<BR>
* 7: Cursor Concurrency<BR>
* 8: Statement id or unicode flag, depending on the driver type<BR>
* 9: The SQL statement<BR>
* 10 and up: Statement parameters, then bound parameters<BR>
* @param packed byte array to hold pack the parameters into
* @param sStatement - SQL String
* @param bUtf - true if the SQL string is to be passed in Utf
* @param Statement parameters <BR>
* @param $BoundParams List of bound parameters
* @exception java.sql.SQLException
*/
protected void PackStatementParams(byte packed[][], String sStatement, boolean bUtf, 
                                String sStatementParams[], $BoundParams oBound)
                                    throws java.sql.SQLException 
        {
        // The caller must size packed as STATEMENT_PARAMS plus the statement parameters plus
        // oBound.getPackLength(). Slots 0 to 9 are always filled, in the order listed above, with
        // numbers and flags as decimal or "true"/"false" text in the platform charset.
        packed[0] = String.valueOf(nMaxFieldSize).getBytes() ;
        packed[1] = String.valueOf(nMaxRows).getBytes() ;
        packed[2] = String.valueOf(nQueryTimeout).getBytes() ;
        packed[3] = String.valueOf(bEscapeProcessing).getBytes() ;
        packed[4] = sCursorName.getBytes() ;
        packed[5] = String.valueOf(nFetchSize).getBytes() ;
        packed[6] = String.valueOf(nCursorType).getBytes() ;
        packed[7] = String.valueOf(nCursorConcur).getBytes() ;
        // Driver type 1 sends a fresh id in slot 8. Other drivers send an eight-character field
        // whose first character is '1' for a Unicode connection; the rest keep the char default.
        if (driverType == 1)
        {
            packed[8] = String.valueOf(cConnection.NextId(false)).getBytes() ;
        }
        else
        {
            char cc[] = new char[8] ;
            if (cConnection.isUnicode())
                cc[0] = '1' ;
            packed[8] = new String(cc).getBytes() ;
        }
        if (bUtf)
            packed[9] = unicodeBytes(sStatement) ;
        else
            packed[9] = sStatement.getBytes() ;
        int nPacked = STATEMENT_PARAMS ;
        if (sStatementParams != null)
        {
            int nLen = sStatementParams.length ;
            for (int i = 0; i < nLen; i++)
            {
                // Null entries are replaced with the text "null" in the caller's own array before
                // packing.
                if (sStatementParams[i] == null)
                    sStatementParams[i] = "null" ;
                // Statement parameters follow the SQL from slot 10 on. Afterwards nPacked points
                // to the first slot for bound data.
                packed[nPacked++] = sStatementParams[i].getBytes() ;
            }
        }
        if (oBound != null)  // We have upload/download data
            oBound.packParams(packed, nPacked, false) ;
    }

/**
* Send sends a request to perform an action on the database.
* @param tokenType token specifying the request type
* @param packed the packed request parameters
* @exception java.sql.SQLException on database error
*/
protected void Send(byte tokenType, byte packed[][])
                                throws java.sql.SQLException
    {
    // Marks the column count unknown so GetNumColumns parses it again from the new reply.
    nCols = -1 ;
    cConnection.ToServer(this, tokenType, packed, null, null) ;
    }


/**
* GetUpdateCount gets the update count (number of rows affected). 
* @param nOffset index into the received bytes to the publicize the data from
* @return the update count
* @exception java.sql.SQLException on database error
*/
protected int GetUpdateCount(int nOffset) throws java.sql.SQLException
                                {
    // With no reply the count is 0. Otherwise the bundle at nOffset holds the count as a binary
    // int.
    nUpdateCount = 0 ;
    if (bReceive == null)
        return nUpdateCount ;
    byte aBytes[] = Unbundle(bReceive, nOffset) ;
    nUpdateCount = BytesToInt(aBytes, 0) ;
    return nUpdateCount ;
    }

/**
* initColNames initializes name and scale arrays for nCols columns.
* @param int
*/
public void initColNames(int nCols)
                                {
    sColName  = new String[nCols] ;
    nColScale = new int[nCols] ; 
    }


/**
* GetColumnData gets the column names and receiver bytes.
* @return boolean true if column data was gotten
* @param nOffset index into the received bytes to the publicize the data from
* @exception java.sql.SQLException on database error
*/
protected boolean GetColumnData(int nOffset) throws java.sql.SQLException
                                {
    // The reply holds an update count bundle, then the column count as decimal text, then a name
    // bundle and a scale bundle for each column. Each bundle takes its length plus 6 bytes, so a
    // 4-byte count at offset 0 puts the next bundle at offset 10.
    if (bReceive == null)
        return false ;
    int nLen, nIndex = nOffset ;
    nLen = BytesToInt(bReceive, nIndex) ;
    byte aBytes[] = Unbundle(bReceive, nIndex) ;
    nIndex += nLen + DATA_VALUE_OFFSET ;
    // If nothing follows the update count there are no columns, and nCols stays -1.
    if (nIndex >= bReceive.length)
        return false ;
    aBytes = Unbundle(bReceive, nIndex) ;
    String sCols = new String(aBytes) ;
    nCols = Integer.parseInt(sCols) ;
    initColNames(nCols) ;
    for (int i = 0; i < nCols; i++)
        {
        // nIndex still points at the previous bundle, so its length is read again to step past it.
        nLen = BytesToInt(bReceive, nIndex) + DATA_VALUE_OFFSET ;
        nIndex = nIndex + nLen ;
        aBytes = Unbundle(bReceive, nIndex) ;
        sColName[i] = new String(aBytes) ;
        nLen = BytesToInt(bReceive, nIndex) + DATA_VALUE_OFFSET ;
        nIndex = nIndex + nLen ;
        aBytes = Unbundle(bReceive, nIndex) ;
        try
            {
            // A scale that is not a number leaves that column's scale at 0.
            nColScale[i] = Integer.parseInt(new String(aBytes)) ;
            }
        catch (java.lang.NumberFormatException e)
            {}
        }
    return true ;
    }

/**
* executeQuery executes the given SQL statement, which returns a single 
* $ResultSet object.
* @param sSQL String containing a SQL query string (SELECT ....).
* @return $ResultSet A result Set instance.
* @exception java.sql.SQLException on database error
*/
public java.sql.ResultSet executeQuery(String sSQL)
        throws java.sql.SQLException
                                {
    // This local shadows the field. getUpdateCount reads the field, which only GetUpdateCount
    // sets.
    int nUpdateCount ;
    boolean bResultSet ;
    if (bClosed)
        throw new java.sql.SQLException("Statement is closed") ;
    // For driver type 1, a negative count from DoExecute means the first result is a result set.
    if (driverType == 1)
    {
        bResultSet = false ;
        nUpdateCount = DoExecute(sSQL) ;
        if (nUpdateCount < 0)
            bResultSet = true ;
        // While the latest update count is non-negative, the next result is fetched, and any
        // result set found marks success. The loop ends once getMoreResults leaves a negative
        // count.
        while (true)
        {
            nUpdateCount = getUpdateCount() ;
            if (nUpdateCount >= 0)
            {
                boolean bMore = getMoreResults() ;
                if (bMore)
                    bResultSet = true ;
                if (bMore || nUpdateCount != -1)
                    continue ;
            }
            break ;
        }
        // This throws only after all results are drained, and only if none of them was a result
        // set.
        if (!bResultSet)
            throw new java.sql.SQLException(
            "Statement::executeQuery This statement did not return a result set") ;
    }
    else
    {
        // Here the first reply decides. A non-negative count returns null; a negative one returns
        // the result set that DoExecute created.
        while (true)
            {
            int nRet = DoExecute(sSQL) ;
            if (nRet >= 0)
            { //Update count
                if (driverType == 1)
                {
                    if (getMoreResults())
                        break ;
                    if (nRet == -1)
                        break ;
                }
                else
                    return null ;
            }
            else 
                break ;
             }
        }
    return rsCurrentResultSet ;
    }

/**
  * DoExecute actually sends the statement to the server.
  * @param sSQL the SQL statement to execute.
  * @return the update count
  */
private int DoExecute(String sSQL)   throws java.sql.SQLException
                                {
        // Meta parameters switch to the non-standard path: the SQL is packed in platform bytes
        // rather than Unicode, and the parameters go in slots 10 and up.
        boolean bStandard = true ;
        if (sMetaParams != null)
            bStandard = false ;
        int nUpdateCount, nLen = STATEMENT_PARAMS ;
        if (sMetaParams != null)
            nLen += sMetaParams.length ;
        if (oBound != null)
            nLen += oBound.getPackLength() ;
        byte packed[][] = new byte[nLen][] ;
        PackStatementParams(packed, sSQL, bStandard 
                                    && cConnection.isUnicode(), sMetaParams, oBound) ;
        // STAT_EXECUTE is used whenever bound data is present.
        byte tokenType = STAT_EXECDIRECT ;
        if (oBound != null)
            tokenType = STAT_EXECUTE ;
        if (!bStandard)
        {
            // Meta parameters apply to one execution only. They are cleared after packing, so the
            // next call takes the standard path.
            sMetaParams = null ;
            if (driverType != 1)
                tokenType = STAT_EXECUTE ;
        }
        // The previous result set is no longer the current result once this one runs.
        rsCurrentResultSet = null ;
        Send(tokenType, packed) ; 
        nUpdateCount = GetUpdateCount(0) ;
        // A negative count means the reply carries column data. The result set is created only if
        // that data is present.
        if (nUpdateCount < 0)
        {
            if (GetColumnData(0))
                createResultSet() ;
        }
        return nUpdateCount ;
    }



/**
  * createResultSet simply creates a result set.
  */
protected void createResultSet() throws java.sql.SQLException
                                {
    // Replaces any earlier result set reference with one built on this statement's column data.
    rsCurrentResultSet = new $ResultSet(cConnection, this) ;
    }



/**
* executeMetaQuery executes the given SQL statement, which returns a single 
* $ResultSet object with a user defined meta format.
* @param sSQL String containing a SQL query string (SELECT ....).
* @param sMetaQuery:  ColumnName -> name can be used for record column
* identification rather than the column position.
* @return $ResultSet A result Set instance.
* @exception java.sql.SQLException
*/
public java.sql.ResultSet executeMetaQuery(String sSQL, 
                String sOneMetaParamPerColumn[]) throws java.sql.SQLException
    {
    // A null array is replaced by a single placeholder entry. sMetaParams is then non-null, so
    // DoExecute still takes the meta path.
    if (sOneMetaParamPerColumn == null)
        {
        sOneMetaParamPerColumn = new String[1] ;
        sOneMetaParamPerColumn[0] = "x" ;
        }
    sMetaParams = sOneMetaParamPerColumn ;
    return executeQuery(sSQL) ;
    }


/**
* cancel cancels this Statement object if both the DBMS and
* driver support aborting an SQL statement.  This method
* can be used by one thread to cancel a statement that
* is being executed by another thread.
* @exception java.sql.SQLException
*/
public void cancel() throws java.sql.SQLException
    {
    try {
        // Goes over its own socket to the same server and port, not the connection's stream, which
        // the executing thread may be using.
        Socket oSocket = new Socket(cConnection.serverName, 
                cConnection.nConnectPort) ;
        DataInputStream oInStream = new DataInputStream(oSocket.getInputStream());
        DataOutputStream oOutStream = new DataOutputStream(oSocket.getOutputStream());
        cConnection.ToServer(this, STAT_CANCEL, null, 
                oOutStream, oInStream) ;
        oSocket.close() ;
    }
    catch (IOException oe)
    {
        // The IOException detail is not carried into the SQLException.
        throw new java.sql.SQLException("Cannot cancel statement") ;
    }
    }


/**
* clearWarnings clears all accumulated warnings for this Statement object.
* @exception java.sql.SQLException
* Warnings not yet supported
*/
public void clearWarnings() throws java.sql.SQLException
                                {
    return ;
    }

/**
* close releases this Statement object's database and JDBC 
* resources immediately instead of waiting for this to happen
* when it is automatically closed.  It
* is generally good practice to release resources as soon as
* you are finished with them to avoid tying up database
* resources.
* <BR><BR>
* <B>Note:</B>$Statements are automatically closed when they are
* garbage collected.
* @exception java.sql.SQLException
*/
public void close() throws java.sql.SQLException
    {
    // Closing does nothing once the connection or the statement is closed, so repeated calls and
    // finalize do no harm.
    if (cConnection.isClosed())
        return ;
    if (bClosed)
        return ;
    // A server error on close is ignored, and the statement is marked closed regardless.
    try
        { cConnection.ToServer(this, STAT_CLOSE, null) ; }
    catch  (java.sql.SQLException e)
        {  }
    bClosed = true ;
    }

/**
* execute executes the given SQL statement, which may return multiple 
* results
* @param sSQL String containing a SQL query string (INSERT ....).
* @return boolean Result.
* @exception java.sql.SQLException
*/
public boolean execute(String sSQL)
        throws java.sql.SQLException
                                {
    int nUpdateCount = DoExecute(sSQL) ;
    // A negative count means a result set reply. The method returns true only if a current result
    // set exists.
    if (nUpdateCount < 0)
        return (rsCurrentResultSet != null) ;
    return false ;
    }

/**
* executeUpdate executes the given SQL statement, which may be an INSERT, 
* UPDATE, or DELETE statement or an SQL statement that returns nothing, 
* such as a SQL DDL statement.
* @param sSQL String containing a SQL query string (INSERT ....).
* @return int Result; either the row count for INSERT, UPDATE, or DELETE
* or 0 for SQL statements that return nothing.
* @exception java.sql.SQLException
*/
public int executeUpdate(String sSQL)
        throws java.sql.SQLException
                                {
    int nUpdateCount = DoExecute(sSQL) ;
    // A result set reply is reported as 0 rows affected.
    if (nUpdateCount < 0)
        return 0 ;
    return nUpdateCount ;
    }

/**
* getMaxFieldSize returns the maximum number of bytes allowed for any 
* column value. This limit is the maximum number of bytes that can be 
* returned for any column value. The limit applies only to BINARY, VARBINARY,
* LONGVARBINARY, CHAR, VARCHAR, and LONGVARCHAR columns.  If the limit is
* exceeded, the excess data is silently discarded.
* @return int   The current maximum column size limit; zero means unlimited.
* @exception java.sql.SQLException
*/
public int getMaxFieldSize() throws java.sql.SQLException
                                {
    return nMaxFieldSize ;
    }

/**
* getMaxRows returns the maximum number of rows that a 
* $ResultSet can contain.  If the limit is exceeded, the excess 
* rows are silently dropped.
* @return int   The current maximum row limit; zero means unlimited.
* @exception java.sql.SQLException
*/
public int getMaxRows() throws java.sql.SQLException
                                {
    return nMaxRows ;
    }

/**
* getMoreResults moves to a Statement's next result.  It returns true if
* this result is a $ResultSet object.  This method also implicitly
* closes any current $ResultSet obtained with getResultSet.
* @return boolean True if the next element exists and is a $ResultSet
* @exception java.sql.SQLException
*/
public boolean getMoreResults() throws java.sql.SQLException
                                {
    byte aBytes[], packed[][] ;
    // The current result set reference is dropped before moving to the next result.
    rsCurrentResultSet = null ;
    // STAT_MORE_RESULTS with a fresh id from the connection asks for the next result.
    packed = new byte[1][1] ;
    packed[0] = String.valueOf(cConnection.NextId(false)).getBytes() ;   
    /* Use status uid to identify statement parent */
    Send(STAT_MORE_RESULTS, packed) ;
    int nLen ;
    if (bReceive != null)
        {
        aBytes = Unbundle(bReceive, 0) ;
        // The first bundle is a flag; zero means only an update count follows. Both branches read
        // from the bundle right after the flag, at nLen + 6.
        boolean bCountOnly = (aBytes[0] == 0) ;
        nLen = BytesToInt(bReceive, 0) ;
        if (bCountOnly)
            {
            GetUpdateCount(nLen + DATA_VALUE_OFFSET) ;
            return false ;
            }
        else
            {
            GetColumnData(nLen + DATA_VALUE_OFFSET) ;
            createResultSet() ;
            // The count is read from the same offset as the column data, because that data starts
            // with the update count bundle.
            GetUpdateCount(nLen + DATA_VALUE_OFFSET) ;
            return true ;
            }
        }
    // With no reply there are no further results, so the update count is -1 as well.
    nUpdateCount = -1 ;
    return false ;
    
    }

/**
* getQueryTimeout returns the number of seconds the driver will
* wait for a query to execute.  If the limit is exceeded, a
* SQLException is thrown.
* @return int   The current query timeout limit in seconds; zero means unlimited.
* @exception java.sql.SQLException
*/
public int getQueryTimeout() throws java.sql.SQLException
                                {
    return nQueryTimeout ;
    }

/**
* getResultSet returns the current result as a $ResultSet object. 
* This method should be called only once per result.  However,
* if a $Statement is re-executed, a new result set will be returned.
* @return $ResultSet The current result as a $ResultSet object or 
* null if the result is an update count or there are no more results 
* @exception java.sql.SQLException
*/
public java.sql.ResultSet getResultSet() throws java.sql.SQLException
                                {
    return rsCurrentResultSet ;
    }

/**
* getUpdateCount returns the current result as an update count; if the result
* is a $ResultSet or there are no more results -1 is returned
* This method should be called only once per result.
* @return int @return int   The current result as an update count; -1 if
* the current result is a $ResultSet object or there are no more results.
* @exception java.sql.SQLException
*/
public int getUpdateCount() throws java.sql.SQLException
                                {
    return nUpdateCount ;
    }

/**
* getWarnings returns the first SQLWarning reported or
* null if no warnings have been reported.
* <BR><BR>
* Subsequent warnings will be chained to the first one and can be 
* retrieved by calling its getNextException method.
* @return SQLWarning Warning object
* @exception java.sql.SQLException
* @see SQLWarning
* Feature not yet supported
*/
public java.sql.SQLWarning getWarnings() throws java.sql.SQLException
                                {
    return null ;
    }

/**
* setCursorName sets the SQL cursor name.This name can then be used in SQL
* positioned update/delete statements to identify the current row in the
* $ResultSet generated by this statement.
* <BR><BR>
* <B>Note:</B>By definition, positioned update/delete execution must be
* done using a different statement than the one which generated
* the $ResultSet being used for positioning.  Also, cursor names must
* be unique within a Connection.
* @param sName cursor name
* @exception java.sql.SQLException
*/
public void setCursorName(String sName) throws java.sql.SQLException
                                {
    sCursorName = sName ;
    }

/**
* setEscapeProcessing sets escape processing on or off.  This depends
* on the $Statement. 
* 
* @param flag true designates enabling and false disabling escape processing.
* @exception java.sql.SQLException
*/
public void setEscapeProcessing(boolean bFlag) throws java.sql.SQLException
                                {
    bEscapeProcessing = bFlag ;
    }

/**
* setMaxFieldSize sets the limit for the maximum number of bytes in a column 
* to the given number of bytes. This is the maximum number of bytes that can
* be returned for any column value. This limit applies only to BINARY, VARBINARY,
* LONGVARBINARY, CHAR, VARCHAR, and LONGVARCHAR columns.  If the limit is
* exceeded, the excess data is silently discarded.
* @param nBytes int.
* @exception java.sql.SQLException
*/
public void setMaxFieldSize(int nBytes) throws java.sql.SQLException
                                {
    if (nBytes < 0)
        throw new java.sql.SQLException("Max field size cannot be negative") ;
    nMaxFieldSize = nBytes ;
    }

/**
* setMaxRows sets the limit for the maximum number of rows in a $ResultSet
* to the given number. If the limit is exceeded, the excess rows are 
* silently dropped.
* @param nMax int which is the maximum number of rows allowed.
*
* @exception java.sql.SQLException
*/
public void setMaxRows(int nMax) throws java.sql.SQLException
                                {
    if (nMax < 0)
        throw new java.sql.SQLException("Max rows cannot be negative") ;
    nMaxRows = nMax ;
    }

/**
* setQueryTimeout sets the limit for the maximum number of seconds the driver 
* will wait for a Query to execute to the given number of seconds.
* If the limit is exceeded, a SQLException is thrown. A JDBC driver
* must apply this limit to both $Statement and $ResultSet methods.
* (that is, on execute, executeQuery, executeUpdate and the ResultSet next method).
* @param nSeconds int which is the maximum number of seconds allowed; 
* zero means unlimited.
* @exception java.sql.SQLException
*/
public void setQueryTimeout(int nSeconds) throws java.sql.SQLException
                                {
    if (nSeconds < 0)
        throw new java.sql.SQLException("Query timeout cannot be negative") ;
    nQueryTimeout = nSeconds ;
    }

/**
* @exception java.sql.SQLException
*/
public void setFetchSize(int rows) throws java.sql.SQLException
                                {
    // Zero is stored as 100, so getFetchSize never returns 0 after this call.
    if (rows > 0)
        this.nFetchSize = rows ;
    else if (rows == 0)
        nFetchSize = DEF_FETCHSIZE ;
    else
        throw new java.sql.SQLException("Fetch size cannot be negative") ;
    }

/**
* @exception java.sql.SQLException
*/
public int getFetchSize() throws java.sql.SQLException
                                {
    return nFetchSize ;
    }


/**
* @exception java.sql.SQLException
*/
public void setFetchDirection(int nDirection) throws java.sql.SQLException
                                {
    // Only the three ResultSet constants are accepted. getFetchDirection passes the stored value
    // through mapFetchDirection.
    if (!(nDirection == ResultSet.FETCH_FORWARD || 
                nDirection == ResultSet.FETCH_REVERSE || 
                nDirection == ResultSet.FETCH_UNKNOWN))
        throw new java.sql.SQLException("Invalid fetch direction") ;
    nFetchDirection = nDirection ;
    }

/**
* @exception java.sql.SQLException
*/
public int getFetchDirection() throws java.sql.SQLException
                                {
    return mapFetchDirection(nFetchDirection) ;
    }
    

public int getResultSetType() throws java.sql.SQLException
                                {
    return mapType(nCursorType) ;
    }

public int getResultSetConcurrency() throws java.sql.SQLException
                                {
    return mapConcur(nCursorConcur) ;
    }

public void addBatch(String sql) throws java.sql.SQLException
                                {
    // Statements are only queued here; nothing reaches the server until executeBatch.
    vBatch.addElement(sql) ;
    }

public void clearBatch() throws java.sql.SQLException
                                {
    vBatch = new Vector() ;
    }

protected boolean isSelectSyntax(String sSql) 
                                {
    if (sSql == null)
        return false ;
    // The quick check finds "select" in any case.
    if (sSql.toUpperCase().indexOf("SELECT") < 0)
        return false ;
    // Spaces are the only delimiters and come back as tokens. So " SELECT x" yields " " first and
    // returns false, while "SELECT * FROM t" returns true.
    StringTokenizer oTokens = new StringTokenizer(sSql, " ", true) ;
    if (!oTokens.hasMoreTokens())
        return false ;
    String sFirst = oTokens.nextToken() ;
    return sFirst.equalsIgnoreCase("SELECT") ;
    }

public int[] executeBatch() throws java.sql.SQLException, java.sql.BatchUpdateException
                                {
    // A null or empty batch sends nothing and returns an empty array.
    if (vBatch == null)
        return new int[0] ;
    if (vBatch.size() == 0)
        return new int[0] ;
    int nLen = vBatch.size() ;
    String sError = null ;
    int i ;
    /* Determine the number of parameters
       based on the size of the vector SQL statements */
    for (i = 0; i < vBatch.size(); i++)
        if (isSelectSyntax((String)vBatch.elementAt(i)))
            nLen-- ; //Selects are not permitted in the batch
    /* Normal batch parameters are STATEMENT_PARAMS
       + 1 for the batch terminator when driverType is 1
       + nLen to cover other batch statements */
    nLen = STATEMENT_PARAMS + nLen ;
    // The slot count is STATEMENT_PARAMS plus the non-select statements, plus a terminator slot
    // for driver type 1. Three statements with one select give 10 + 2 + 1 = 13.
    if (driverType == 1)
        nLen++ ;  //Include the batch terminator
    byte batches[][] = new byte[nLen][] ;
    int nBatches ;
    // Slot 9 carries an empty SQL string; batch statements start at slot 10.
    PackStatementParams(batches, "", cConnection.isUnicode(), null, null) ;
    nBatches = 0 ;
    String sBatch ;
    for (i = 0; i < vBatch.size(); i++)
    {
        sBatch = (String)vBatch.elementAt(i) ;
        // A select is skipped and recorded as an error, but the other statements are still sent.
        if (isSelectSyntax(sBatch))
            sError = "SELECTS are not permitted in the batch" ;
        else
        {
            if (cConnection.isUnicode())
                batches[nBatches+STATEMENT_PARAMS] = unicodeBytes(sBatch) ;
            else
                batches[nBatches+STATEMENT_PARAMS] = sBatch.getBytes() ;
            nBatches++ ;
        }
    }
    /* Batch terminator */
    if (driverType == 1)
    {
        // Driver type 1 expects a one-byte terminator after the last statement.
        byte tByte[] = new byte[1] ;
        tByte[0] = 99 ;
        batches[nBatches+STATEMENT_PARAMS] = tByte ;
    }
    try
        {
        Send(STAT_BATCH, batches) ; 
        }
    catch (java.sql.SQLException e)
        {
        // A send failure is recorded so it can be reported together with whatever row counts the
        // reply holds.
        sError = e.toString() ;
        }
    // The batch is cleared before returning or throwing, whether or not the send succeeded.
    clearBatch() ;
    if (sError != null)
        {
        // Counts cover only the statements sent, not the skipped selects.
        throw new java.sql.BatchUpdateException(sError, GetRowCounts(nBatches)) ;
        }
    else
        {
        return GetRowCounts(nBatches) ;
        }
    }


protected int[] GetRowCounts(int nBatches)
                                {
    // Every entry starts as SUCCESS_NO_INFO, so counts missing from the reply keep that value.
    int[] nArray = new int[nBatches] ;
    for (int i = 0; i < nBatches; i++)
        nArray[i] = $Statement.SUCCESS_NO_INFO ;
    if (bReceive == null)
        return nArray ;
    int nLen, nOffset = 0 ;
    for (int i = 0; i < nArray.length; i++)
        {
        try
            {
            byte aBytes[] = Unbundle(bReceive, nOffset) ;
            nLen = BytesToInt(bReceive, nOffset) + DATA_VALUE_OFFSET ;
            nOffset = nOffset + nLen ;
            if (aBytes != null)
                {
                // A bundle of up to 4 bytes is a binary int; a longer one holds the count as
                // decimal text.
                if (aBytes.length <= 4)
                {
                    // This also sets the field, so getUpdateCount afterwards returns the last
                    // count read.
                    nUpdateCount = BytesToInt(aBytes, 0) ;
                    nArray[i] = nUpdateCount ;
                }
                else
                {
                    String sCount = new String(aBytes) ;
                    try
                        {
                        // Text that does not parse ends the scan, and the remaining entries stay
                        // SUCCESS_NO_INFO.
                        nUpdateCount = Integer.parseInt(sCount) ;
                        nArray[i] = nUpdateCount ;
                        }
                    catch (NumberFormatException e)
                        { return nArray ; }
                }
                }
            }
        catch (java.sql.SQLException e)
            { return nArray ; }
        }
    return nArray ;
    }


public java.sql.Connection getConnection()
                     throws SQLException
        { return cConnection ; }


/**
 * These overloads ignore their arguments, send nothing to the server and return fixed values.
 */
public final boolean execute(String arg0, int arg1) throws SQLException
        {
        return false ;
        }
    
        public final boolean execute(String arg0, int[] arg1) throws SQLException
        {
        return false ;
        }
    
        public final boolean execute(String arg0, String[] arg1) throws SQLException
        {
        return false ;
        }
        
        public final int executeUpdate(String arg0, int arg1) throws SQLException
        { 
        return 0 ;
        }
        
        public final int executeUpdate(String arg0, int[] arg1) throws SQLException
        {
        return 0 ;
        }
        
        public final int executeUpdate(String arg0, String[] arg1) throws SQLException
        {
        return 0 ;
        }
    
        public final ResultSet getGeneratedKeys() throws SQLException
        {
        return null ;
        }
        
        public final int getResultSetHoldability() throws SQLException
        {
        return 0 ;
        }
    
        public final boolean getMoreResults(int arg0) throws SQLException
        { 
        return false ;
        }
    
        @Override
        public boolean isClosed() throws SQLException {
            return false;
        }
    
        @Override
        public void setPoolable(boolean arg0) throws SQLException {
        }
    
        @Override
        public boolean isPoolable() throws SQLException {
            return false;
        }
    
        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException {
            return null;
        }
    
        @Override
        public boolean isWrapperFor(Class<?> iface) throws SQLException {
            return false;
        }

        public void closeOnCompletion() throws SQLException {
        }

        public boolean isCloseOnCompletion() throws SQLException {
            return false;
        }
}
