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
        // Each byte becomes a char through a signed byte. 0x41 stays 'A', but 200 becomes -56 and
        // then char 0xFFC8.
        clob.overwrite(offset, (char)((byte)b)) ;
		offset++ ;
        }
}
