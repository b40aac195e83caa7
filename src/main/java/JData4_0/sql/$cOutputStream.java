package JData4_0.sql;

import java.io.IOException;
import java.io.OutputStream;

/**
* $cOutputStream implements clob output streams.
*/
class $cOutputStream extends OutputStream
{
    private $Clob      clob ;
	int                 offset ;

    public $cOutputStream($Clob clob, int offset)
                                {
        this.clob = clob ;
        this.offset = offset ;
        }

    public void write(int b) throws IOException
                                {
        // Each byte becomes the char of the same value: 0x41 stays 'A' and 200 becomes char 0xC8.
        clob.overwrite(offset, (char)(b & 0xFF)) ;
		offset++ ;
        }
}
