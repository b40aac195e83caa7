/*
 * Keeps a BLOB's bytes in memory, with SQL byte positions starting at 1. bData is the backing
 * array and bLength the count of valid bytes; overwrite can leave bData longer than bLength, so
 * getBytes squeezes it to size before handing out the whole array. setBytes replaces or extends
 * the data, setBinaryStream gives a $bOutputStream this blob and a start offset, and truncate and
 * free shrink or drop the array, leaving bData null and bLength 0 when emptied.
 */
package JData4_0.sql;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;

public class $Blob implements Blob, Serializable
{
   /**
    * May be null after a null constructor argument, truncate to 0 or free, and may be longer than
    * bLength.
    */
   private byte bData[];
   /**
    * Count of valid bytes in bData; 0 whenever bData is null.
    */
   private int bLength;

   public $Blob(byte [] b)
   {
      bData = b;
      bLength = (b == null ? 0 : bData.length);
   }

   private void squeeze()
   {
      // Trims bData to exactly bLength bytes; nothing is copied when they already match.
      if(bLength == bData.length)
      {
         return;
      }

      byte r[] = new byte[bLength];
      System.arraycopy(bData, 0, r, 0, bLength);
      bData = r;
   }

   /**
    * Accepts offsets up to bLength; offset == bLength appends one byte. Null or empty data starts
    * at 256 bytes, and a full buffer doubles, 256 to 512.
    */
   protected void overwrite(int offset, byte b) throws IOException
   {
      if(offset > bLength)
      {
          throw new IOException("Invalid position: " + offset);
      }
      if(bData == null || bData.length == 0) {
         bData = new byte[256];
      }
      if(offset == bData.length) {
         byte t[] = new byte[bData.length * 2];
         System.arraycopy(bData, 0, t, 0, bData.length);
         bData = t;
      }
      // A write below bLength replaces a byte; only a write at bLength extends the length.
      if(offset == bLength) {
         bLength++;
      }
      bData[offset] = b;
   }

   public InputStream getBinaryStream() throws SQLException
   {
     return getBinaryStream(1, bLength);
   }

   public InputStream getBinaryStream(long pos, long length) throws SQLException
   {
      // Null data gives a null stream rather than an empty one.
      if(bData == null)
         return null;

      // Position 1 is valid on an empty blob too, for a stream of no bytes.
      if(pos <= 0 || pos > Math.max(bLength, 1))
         throw new SQLException("Invalid position: " + pos);

      int offset = (int)(pos - 1); //BLOB starts from 1 in SQL
      // A range past the end is an error here, while getBytes shortens it: bLength 10, pos 8,
      // length 5 throws.
      if(length < 0 || (offset + length) > bLength)
         throw new SQLException("Invalid length: " + length);

      if(length == 0)
         return new ByteArrayInputStream(new byte[0]);

      // The stream wraps bData from offset without copying it.
      return new ByteArrayInputStream(bData, offset, (int)length);
   }

   public byte [] getBytes(long pos, int length) throws SQLException
   {
      if(bData == null)
         return null;

      if(pos <= 0 || pos > Math.max(bLength, 1))
         throw new SQLException("Invalid position: " + pos);

      if(length < 0)
         throw new SQLException("Invalid length: " + length);

      if(length == 0)
         return new byte[0];

      // A request for everything from position 1 returns the backing array itself after trimming,
      // so changing the returned array changes the blob.
      if(pos == 1 && length >= bLength)
      {
         squeeze();
         return bData;
      }

      int offset = (int)(pos - 1); //BLOB starts from 1 in SQL
      // Reads past the end are shortened: bLength 10, pos 8, length 5 gives offset 7 and 3 bytes.
      if((offset + length) > bLength)
         length = bLength - offset;

      byte [] r = new byte[length];
      System.arraycopy(bData, offset, r, 0, length);
      return r;
   }

   public long length() throws SQLException
   {
      return bLength;
   }

   public long position(Blob pattern, long start) throws SQLException
   {
      if(pattern == null)
         return -1L;

      // Reads the whole pattern blob from position 1, then searches for its bytes.
      return position(pattern.getBytes(1, (int)pattern.length()), start);
   }

   public long position(byte [] pattern, long start) throws SQLException
   {
     if(start <= 0)
         throw new SQLException("Invalid start: " + start);

      if(bData == null || pattern == null || pattern.length == 0 || start > bLength)
         return -1;

      // Last offset where the pattern still fits: bLength 10 and a 3-byte pattern scan offsets
      // start-1 to 7; a pattern longer than the data scans nothing and gives -1.
      int last_offset = bLength - pattern.length + 1;

      for(int offset = (int)(start - 1); offset < last_offset; offset++)
      {
         boolean found = true;
         for(int k = 0; k < pattern.length; k++)
         {
            if(bData[offset + k] != pattern[k])
            {
               found = false;
               break;
            }
         }

         if(found)
            return offset + 1; //Byte positions in SQL start from 1
      }

      return -1;
   }

   public void truncate(long len) throws SQLException
   {
      if(len < 0)
         throw new SQLException("Invalid length: " + len);

      // A length at or above the current one leaves the blob as is; 0 drops the array entirely.
      if(bLength <= len)
         return;

      if(len > 0)
      {
         byte tmp[] = new byte[(int)len];
         System.arraycopy(bData, 0, tmp, 0, (int)len);
         bData = tmp;
         bLength = bData.length;
      }
      else
      {
         bData = null;
         bLength = 0;
      }
   }

   public OutputStream setBinaryStream(long pos) throws SQLException
   {
      int offset = (int)(pos - 1); //BLOB starts from 1 in SQL
      // pos may be bLength + 1, to start writing right after the last byte.
      if(offset >= 0 && offset <= bLength)
        return new $bOutputStream(this, offset);
      else
         throw new SQLException("Invalid position: " + pos);
   }

    public int setBytes(long pos,
                         byte[] bytes)
                  throws SQLException
    {
       return setBytes(pos, bytes, 0, bytes.length);
    }

    public int setBytes(long pos,
                         byte[] bytes,
                         int offset,
                         int len)
                  throws SQLException
    {
       int p = (int)(pos - 1);
       // p may equal bLength, so a write can start just past the end and append.
       if(p >= 0 && p <= bLength)
       {
         // A null array clears the whole blob and reports 0 bytes written, whatever the position.
         if(bytes == null)
         {
            bData = null;
            bLength = 0;
            return 0;
         }

         if(offset < 0 || offset > bytes.length)
            throw new SQLException("Invalid offset: " + offset);

         if(len < 0 || len > (bytes.length - offset))
            throw new SQLException("Invalid length:" + len);

         if(bData == null)
         {
            bData = new byte[len];
            System.arraycopy(bytes, offset, bData, 0, len);
            bLength = len;
         }
         else
         {

            // If the write fits inside the current length it is copied in place and bLength stays;
            // otherwise a new array of exactly p+len bytes keeps the first p old bytes, so bLength
            // 4, pos 3, len 5 gives a 7-byte blob.
            if(bLength >= p + len)
              //No extra mem allocations will be required
              System.arraycopy(bytes, offset, bData, p, len);
            else
            {
               //just alloc mem instead of array copy
               byte [] r = new byte[p + len];
               if(p > 0)
                  System.arraycopy(bData, 0, r, 0, p);
               System.arraycopy(bytes, offset, r, p, len);
               bData = r;
               bLength = bData.length;
            }
         }

         return len;
       }
       else
         throw new SQLException("Invalid position: " + pos);
    }

    public void free() throws SQLException
    {
	bData = null;
	bLength = 0;
    }

}
