/*
 * Writes character runs into a clob through setString, advancing its position by the count
 * setString returns so later writes follow earlier ones; flush and close do nothing.
 */
package JData4_0.sql;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

class $cWriter extends Writer 
{
    private $Clob       clob ;
    int                 offset ;
    
    public $cWriter($Clob clob, int offset)
                {
        // The position is kept one above the given offset, so offset 0 begins at position 1.
        this.offset = offset + 1 ; 
        this.clob = clob ;
        }            
    
    public void write(char[] cbuf, int off, int len) throws IOException 
    {
        try
            {
            offset += clob.setString(offset, new String(cbuf, off, len)) ;
            }
        catch (SQLException e)
            { throw new IOException(e) ; }
    }

    public void flush() throws IOException 
        {
        }
    
    public void close() throws IOException 
        {
        }
}
