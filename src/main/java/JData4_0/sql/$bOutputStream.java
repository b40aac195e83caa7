/*
 * Streams bytes into a blob by overwriting one position per write, starting at the offset given to
 * the constructor.
 */
package JData4_0.sql;

import java.io.IOException;
import java.io.OutputStream;

/**
* $bOutputStream implements blob output streams.
*/
class $bOutputStream extends OutputStream
{
    private $Blob      blob ;
	int                 offset ;

    public $bOutputStream($Blob blob, int offset)
                                {
        this.blob = blob ;
        this.offset = offset ;
        }

    public void write(int b) throws IOException
                                {
        blob.overwrite(offset, (byte)b) ;
		// Advancing after each overwrite makes successive writes fill consecutive positions.
		offset++ ;
        }
}
