/*
 * Base class that holds the byte codes naming each message and request kind, and turns received
 * message bytes into Java values. Unbundle reads one field from a received buffer, records in
 * bWasNull whether it was SQL NULL and returns the payload. The BytesTo... converters check
 * bWasNull first, so a field must be unbundled, or bWasNull set, before it is converted.
 * BytesToObject picks a converter from a java.sql.Types code. The big-endian int and long helpers
 * write and read the fixed-width numbers in messages, and the static cts fields hold values shared
 * by all instances.
 */
package JData4_0.sql;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class $Base {

  public int nObjectId;

  public int nStatementId;

  public int nObjectType;

  protected $Connection cConnection;

  // Message Types

  protected static final byte TYPE_CONNECTION = 1;

  protected static final byte TYPE_STATEMENT = 2;

  protected static final byte TYPE_RESULTSET = 3;

  protected static final byte TYPE_RESULTSET_METADATA = 4;

  protected static final byte TYPE_DATABASE_METADATA = 5;

  // DbMeta data types

  protected static final byte DBMETA_DATA = 1;

  protected static final byte DBMETA_BEST_ROW_IDENTIFIER = 2;

  protected static final byte TRACE = (byte) 99;

  // Connection data types

  protected static final byte CONN_CONNECT = 1;

  protected static final byte CONN_AUTOCOMMIT = 2;

  protected static final byte CONN_COMMIT = 3;

  protected static final byte CONN_ROLLBACK = 4;

  protected static final byte CONN_ISOLATION = 5;

  protected static final byte CONN_READONLY = 6;

  protected static final byte CONN_CATALOG = 7;

  protected static final byte CONN_NATIVE = 8;

  protected static final byte CONN_CLOSE = 9;

  protected static final byte CONN_CLOSE_STATEMENTS = 10;

  protected static final byte CONN_SET_CATALOG = 11;

  protected static final byte CONN_PING = (byte) 99;

  // Statement data types

  protected static final byte STAT_EXECDIRECT = 1;

  protected static final byte STAT_CLOSE = 2;

  protected static final byte STAT_PREPARE = 3;

  protected static final byte STAT_EXECUTE = 4;

  protected static final byte STAT_GETOUTPARAMS = 5;

  protected static final byte STAT_BATCH = 7;

  protected static final byte STAT_BATCH_PREPARED = 8;

  protected static final byte STAT_MORE_RESULTS = 9;

  protected static final byte STAT_GET_ROWCOUNT = 10;

  protected static final byte STAT_PREPARE_CALL = 11;

  protected static final byte STAT_CANCEL = (byte) 97;

  // ResultSet data types

  protected static final byte RS_FETCH = 1;

  protected static final byte RS_CLOSE = 2;

  protected static final byte RS_GET_CURSOR_NAME = 3;

  protected static final byte RS_INSERT_ROW = 4;

  protected static final byte RS_UPDATE_ROW = 5;

  protected static final byte RS_DELETE_ROW = 6;

  protected static final byte RS_IS_BEFORE_FIRST = 10;

  protected static final byte RS_IS_AFTER_LAST = 11;

  protected static final byte RS_IS_FIRST = 12;

  protected static final byte RS_IS_LAST = 13;

  protected static final byte RS_BEFORE_FIRST = 14;

  protected static final byte RS_AFTER_LAST = 15;

  protected static final byte RS_FIRST = 16;

  protected static final byte RS_LAST = 17;

  protected static final byte RS_STATUS = 18;

  public static final boolean CTS31_KLUDGE_JPROXY = false; // Specific to JProxy driver!

  public static final boolean CTS31_KLUDGE_JDATA = false; // Specific to JData driver!

  protected static final int DEF_FETCHSIZE = 100;

  public static final int MAX_LOB_SIZE = (1024 * 1024 * 1024);

  public static final int UNICODE_CHAR = -8;

  /**
   * Always throws, so calling it ends the caller with a SQLException.
   */
  protected void NotSupported() throws SQLException {
    throw new SQLException("Not Supported");
  }

  /** For the given String, return the a byte array in Unicode format */

  byte[] unicodeBytes(String str) {
    // Writes each char as two bytes, low byte first, which is the UTF-16LE layout BytesToString
    // decodes for wide types; "AB" gives 41 00 42 00, and an empty string gives an empty array.
    int len = str.length();
    byte bbb[] = new byte[len * 2];
    for (int i = 0; i < len; i++) {
      short b = (short) str.charAt(i);
      bbb[i * 2] = (byte) (b & 0x00FF);
      bbb[i * 2 + 1] = (byte) ((b & 0xFF00) >> 8);
    }
    return bbb;
  }

  /**
   * Matches only the exact, case-sensitive name "Unicode"; null, empty or "unicode" give false.
   */
  public boolean isUnicode(String encoding) {
    if (encoding == null)
      return false;
    if (encoding.length() == 0)
      return false;
    return encoding.equals("Unicode");
  }

  /**
   * Check if the type is defined character type or not
   */
  protected boolean isUnicode(int nType) {
    // True for UNICODE_CHAR and five other fixed type codes, which BytesToString then decodes as
    // UTF-16LE; every other code gives false.
    switch (nType) {
    case UNICODE_CHAR:
    case -9:
    case -10:
      return true;
    case -95:
    case -96:
    case -97:
      return true;
    }
    return false;
  }

  // *****************************************************************************
  /** Takes an integer and populates four bytes at an offset */
  // *****************************************************************************
  protected void IntToBytes(int nVal, byte[] bAry, int nOffset) {
    // Big-endian, most significant byte first: 258 becomes 00 00 01 02. The caller must supply at
    // least four bytes from nOffset.
    bAry[nOffset + 0] = (byte) ((nVal & 0xFF000000) >> 24);
    bAry[nOffset + 1] = (byte) ((nVal & 0x00FF0000) >> 16);
    bAry[nOffset + 2] = (byte) ((nVal & 0x0000FF00) >> 8);
    bAry[nOffset + 3] = (byte) (nVal & 0x000000FF);
  }

  // *****************************************************************************
  /**
   * Return an integer based on the four bytes.
   */
  // *****************************************************************************
  protected int BytesToInt(byte[] bAry, int nOffset) {
    // A buffer too short for four bytes yields 0, which callers cannot tell apart from a stored
    // zero.
    if (bAry.length < (nOffset + 4))
      return (0);

    // Masking each byte with 0xFF stops sign extension, so byte FF adds 255 rather than -1; 00 00
    // 01 02 reads as 258.
    return (((0xFF & bAry[nOffset + 0]) << 24) | ((0xFF & bAry[nOffset + 1]) << 16)
        | ((0xFF & bAry[nOffset + 2]) << 8) | (0xFF & bAry[nOffset + 3]));
  }

  // *****************************************************************************
  /** takes eight bytes and returns a long */
  // *****************************************************************************
  public static long BytesToLong(byte[] bAry, int nOffset) {
    int sz;

    // Reads the big-endian layout LongToBytes writes: the byte at nOffset+7 lands in bits 0-7 and
    // the byte at nOffset in bits 56-63.
    int shift[] = {0, 8, 16, 24, 32, 40, 48, 56};
    long total = 0;
    for (sz = 0; sz < 8; sz++) {
      // The shift binds before the mask, and masking with 0xFF at the same shift drops the sign
      // bits a negative byte brings when widened to long.
      total |= (long) bAry[nOffset + 7 - sz] << shift[sz] & (long) 0xFF << shift[sz];
    }
    return (total);
  }

  // *****************************************************************************
  /** takes a long and put it into eight bytes at the offset */
  // *****************************************************************************
  protected void LongToBytes(long nVal, byte[] bAry, int nOffset) {
    // Eight-byte big-endian counterpart of IntToBytes, read back by BytesToLong.
    bAry[nOffset + 0] = (byte) ((nVal & 0xFF00000000000000L) >> 56);
    bAry[nOffset + 1] = (byte) ((nVal & 0x00FF000000000000L) >> 48);
    bAry[nOffset + 2] = (byte) ((nVal & 0x0000FF0000000000L) >> 40);
    bAry[nOffset + 3] = (byte) ((nVal & 0x000000FF00000000L) >> 32);
    bAry[nOffset + 4] = (byte) ((nVal & 0x00000000FF000000L) >> 24);
    bAry[nOffset + 5] = (byte) ((nVal & 0x0000000000FF0000L) >> 16);
    bAry[nOffset + 6] = (byte) ((nVal & 0x000000000000FF00L) >> 8);
    bAry[nOffset + 7] = (byte) (nVal & 0x00000000000000FFL);
  }

  /**
   * Set by Unbundle and read by the BytesTo... converters, so it describes the field most recently
   * unbundled unless a caller changes it.
   */
  protected boolean bWasNull;

  protected byte[] bReceive; // Incoming message data

  protected final byte DATA_VALUE_OFFSET = 6; // Where in the message the second header starts

  protected final int LENGTH_SIZE = 4; // Size of a length field

  // Creates a new byte array based on the specified n where the indx offset
  // points to the first length field in the incoming streams byte array.
  protected byte[] Unbundle(byte[] bIn, int nIndx) throws SQLException {
    byte[] bResult;
    int nLen;
    if (bIn == null)
      throw new SQLException("Null data received");
    // Field layout at nIndx: a four-byte big-endian length, a flag byte at nIndx+5 where 1 marks
    // SQL NULL, then the payload from nIndx+DATA_VALUE_OFFSET.
    nLen = BytesToInt(bIn, nIndx);
    if (bIn[nIndx + 5] == 1)
      bWasNull = true;
    else
      bWasNull = false;

    if (bWasNull == true) {
      // A NULL field returns an empty array, so callers must check bWasNull, not the array length,
      // to tell NULL from an empty value.
      return (new byte[0]);
    }

    bResult = new byte[nLen];

    // Example: length 3 at offset 0 copies buffer bytes 6 to 8; a zero length returns an empty
    // array with bWasNull false.
    if (nLen > 0)
      System.arraycopy(bIn, nIndx + DATA_VALUE_OFFSET, bResult, 0, nLen);
    return (bResult);
  }

  /**
   * -1 gives 255 and -128 gives 128; non-negative bytes come back unchanged.
   */
  protected int toUnsigned(byte b) {
    if (b < 0)
      return 256 + b;
    return b;
  }

  static public int driverType = 0;

  // **********************************************************************
  /** Convert the received bytes to a string and then to a Time. */
  // **********************************************************************
  Time BytesToTime(byte[] b) {
    // A NULL field or fewer than 8 bytes gives null.
    if (bWasNull)
      return (null);
    Time tTime;
    if (b.length < 8) {
      return (null);
    }
    String str = new String(b);

    int offset = 0;

    // Text of 19 or more non-blank characters is taken as yyyy-mm-dd hh:mm:ss, so the time is read
    // from position 11; otherwise hh:mm:ss starts at 0.
    if (str.trim().length() >= 19) {
      offset = 11;
      int year = Integer.parseInt(str.substring(0, 4));
    }

    // Fixed positions: "12:34:56" gives hour 12, minute 34, second 56; a non-digit there throws
    // NumberFormatException, which this method does not catch.
    int hour = Integer.parseInt(str.substring(offset, offset + 2));
    int min = Integer.parseInt(str.substring(offset + 3, offset + 5));
    int sec = Integer.parseInt(str.substring(offset + 6, offset + 8));
    tTime = new Time(hour, min, sec);
    return tTime;
  }

  // **********************************************************************
  /** take the bytes received and return a BigDecimal */

  // **********************************************************************
  BigDecimal BytesToBigDec(byte[] cBuff, int scale) throws SQLException {
    if (bWasNull)
      return (null);
    int nIndx;

    // The text ends at the first zero byte or at the end of the array.
    for (nIndx = 0; nIndx < cBuff.length && cBuff[nIndx] != 0; nIndx++);

    String cNew = new String(cBuff, 0, nIndx);
    nIndx = cNew.indexOf('.');

    // Trailing zeros after the point are dropped, so "12.3400" becomes "12.34"; a value with no
    // point, such as "5", gets one appended and loses no zeros.
    if (nIndx != -1) {
      // remove excess zeros at the end
      int nIndx2 = 0;
      do {
        nIndx2 = cNew.length();
        if (cNew.substring(nIndx2 - 1).compareTo("0") != 0)
          break;
        cNew = cNew.substring(0, cNew.length() - 1);
      } while (true);
    } else {
      nIndx = cNew.length();
      cNew += ".";
    }

    int n = cNew.length();

    // n counts digits after the point: 2 for "12.34", 0 for "5.".
    n = n - nIndx - 1;

    // A scale of -1 keeps however many digits the value has.
    if (scale == -1)
      scale = n;

    // Pads with zeros or cuts digits to reach scale, without rounding: "5." at scale 3 becomes
    // "5.000", and "1.239" at scale 1 becomes "1.2".
    if (n <= scale) {
      for (int i = n; i < scale; i++)
        cNew += "0";
    } else
      cNew = cNew.substring(0, cNew.length() - (n - scale));

    // An empty buffer leaves only the point, which is read as 0.
    if (cNew.equals("."))
      cNew = "0";

    return (new BigDecimal(cNew));
  }

  // **********************************************************************
  /** Takes the bytes received and return a timestamp */
  // **********************************************************************
  Timestamp BytesToTimestamp(byte[] dd) throws SQLException {
    Timestamp tTime = null;

    try {

      if (bWasNull)
        return (null);
      int nMillis = 0;
      String cTemp = new String(dd);
      // Fewer than the 19 characters of yyyy-mm-dd hh:mm:ss gives null; only the digit positions
      // are read, and the separators are not checked.
      if (dd.length < 19)
        return (null);
      // parse the date: YYYY/MM/DD HH:MM:SS.FFF
      int nYear = Integer.parseInt(cTemp.substring(0, 4));
      nYear = nYear - 1900; // start from 0

      int nMonth = Integer.parseInt(cTemp.substring(5, 7));
      
      nMonth = nMonth - 1; // start from 0

      int nDay = Integer.parseInt(cTemp.substring(8, 10));
      int nHour = Integer.parseInt(cTemp.substring(11, 13));
      int nMin = Integer.parseInt(cTemp.substring(14, 16));
      int nSec = Integer.parseInt(cTemp.substring(17, 19));
      int nLen = dd.length;
      // From 21 bytes on, the fraction after position 20 is read as three digits, padded on the
      // right with zeros: ".5" becomes "500" and ".123456" is cut to "123".
      if (nLen >= 21) {

        if (nLen > 23)
          nLen = 23;

        String szSec = cTemp.substring(20, nLen);
        for (int i = nLen; i < 23; i++)
          szSec = szSec + '0';
        // The last Timestamp constructor argument is in nanoseconds, hence the factor 1000000 on
        // the three-digit fraction: "500" gives 500000000.
        if (szSec.trim().length() != 0)
          nMillis = 1000000 * Integer.parseInt(szSec);
      }
      tTime = new Timestamp(nYear, nMonth, nDay, nHour, nMin, nSec, nMillis);
    } catch (NumberFormatException n) {
      // A non-numeric field is an error for the caller, not a made-up timestamp.
      throw new SQLException("Timestamp:" + n.toString());
    }
    return tTime;
  }

  // **********************************************************************
  /**
   * Conversions that $ResultSet and $CallableStatement share. Like the ones above they read
   * bWasNull, so the caller sets it from the value first. The wide types carry UTF-16, low byte
   * first; the other values are text in the platform charset, binary values raw bytes.
   */
  // **********************************************************************
  String BytesToString(byte[] b, int nType) {
    if (bWasNull)
      return (null);
    if (isUnicode(nType))
      return new String(b, java.nio.charset.StandardCharsets.UTF_16LE);
    return new String(b);
  }

  boolean BytesToBoolean(byte[] b, int nType) {
    String s = BytesToString(b, nType);
    // Only "1" or "true" in any case, after trimming, count as true; NULL, "0", "yes" and any
    // other text give false.
    return s != null && (s.trim().equals("1") || s.trim().equalsIgnoreCase("true"));
  }

  long BytesToIntegral(byte[] b, int nType) throws SQLException {
    String s = BytesToString(b, nType);
    // NULL yields 0, as JDBC numeric getters do; bWasNull tells the caller it was NULL.
    if (s == null)
      return (0);
    try {
      // Going through BigDecimal accepts decimal and exponent text and drops the fraction toward
      // zero: "12.9" gives 12, "-1.5" gives -1, "1E3" gives 1000.
      return new BigDecimal(s.trim()).longValue();
    } catch (NumberFormatException n) {
      throw new SQLException("Not a number:" + s);
    }
  }

  double BytesToDouble(byte[] b, int nType) throws SQLException {
    String s = BytesToString(b, nType);
    if (s == null)
      return (0);
    try {
      // NULL has already returned 0; Double.parseDouble also accepts forms such as "1e3" and
      // "NaN".
      return Double.parseDouble(s.trim());
    } catch (NumberFormatException n) {
      throw new SQLException("Not a number:" + s);
    }
  }

  /** Reads yyyy-mm-dd from the start, so a timestamp gives its date. */
  java.sql.Date BytesToDate(byte[] b) {
    if (bWasNull || b.length < 10)
      return (null);
    // Date.valueOf throws IllegalArgumentException unless the first ten characters are in
    // yyyy-[m]m-[d]d form, and that exception is not turned into a SQLException.
    return java.sql.Date.valueOf(new String(b, 0, 10));
  }

  Object BytesToObject(byte[] b, int nType, int scale) throws SQLException {
    if (bWasNull)
      return (null);
    // Each Types code picks one converter; scale matters only for DECIMAL and NUMERIC, and
    // unlisted types fall through to text.
    switch (nType) {
    case Types.BIT:
    case Types.BOOLEAN:
      return Boolean.valueOf(BytesToBoolean(b, nType));
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
      // TINYINT and SMALLINT also come back as Integer, with the long narrowed by a plain int
      // cast.
      return Integer.valueOf((int) BytesToIntegral(b, nType));
    case Types.BIGINT:
      return Long.valueOf(BytesToIntegral(b, nType));
    case Types.REAL:
      return Float.valueOf((float) BytesToDouble(b, nType));
    case Types.FLOAT:
    case Types.DOUBLE:
      return Double.valueOf(BytesToDouble(b, nType));
    case Types.DECIMAL:
    case Types.NUMERIC:
      return BytesToBigDec(b, scale);
    case Types.DATE:
      return BytesToDate(b);
    case Types.TIME:
      return BytesToTime(b);
    case Types.TIMESTAMP:
      return BytesToTimestamp(b);
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
    case Types.BLOB:
      // Binary types return the received array itself.
      return b;
    }
    return BytesToString(b, nType);
  }

  /**
   * The calendar's raw zone offset, which the Calendar forms of the getters add back where the
   * setters of $PreparedStatement take it off.
   */
  long CalendarShift(java.util.Calendar cal) {
    // A null calendar gives 0, and a zone at UTC+1 gives 3600000 ms; ZONE_OFFSET leaves out
    // daylight saving.
    return cal == null ? 0 : cal.get(java.util.Calendar.ZONE_OFFSET);
  }

  int mapConcur(int concur) {
    // 0 is taken as unset and mapped to the JDBC default; any other value passes through with no
    // range check.
    if (concur == 0)
      return ResultSet.CONCUR_READ_ONLY;

    return concur;
  }

  int mapType(int type) {
    // 0 maps to TYPE_FORWARD_ONLY; other values pass through unchanged.
    if (type == 0)
      return ResultSet.TYPE_FORWARD_ONLY;

    return type;
  }

  int mapFetchDirection(int fetchDirection) {
    // 0 maps to FETCH_FORWARD; other values pass through unchanged.
    if (fetchDirection == 0)
      return ResultSet.FETCH_FORWARD;

    return fetchDirection;
  }

  protected static int getDriverTypeOld() {
    return driverType;
  }

  public static String storeMin;

  public static String storePMax;

  public static String storeNMax;

  public static String getMin;

  public static String getPMax;

  public static String getNMax;

  static boolean ctsStopRegister = false;

  public static int ctsObjectType = 0;

  public static String ctsGetResult = null;

  public Object mapcts(Object value, boolean isCallable) {
    // Returns its input unchanged for every value and flag.
    return value;
  }

  static boolean ctsMapResult;

  public static Object ctsGetResult() {

      // When ctsMapResult is false this returns an Exception object instead of throwing it;
      // otherwise it parses the static ctsGetResult text by ctsObjectType, returning the string
      // itself for unlisted types.
      if (ctsMapResult == false)
        return new Exception("not mapped");

      if (ctsGetResult == null)
        return null;

      switch (ctsObjectType) {
      case Types.DECIMAL:
        BigDecimal bd = new BigDecimal(ctsGetResult);
        return bd;
      case Types.BIGINT:
        Long l = new Long(Long.parseLong(ctsGetResult));
        return l;
      case Types.INTEGER:
        return new Integer(Integer.parseInt(ctsGetResult));

      case Types.SMALLINT:
        return new Short(Short.parseShort(ctsGetResult));
      case Types.FLOAT:
        return new Float(ctsGetResult);
      case Types.DOUBLE:
        return new Double(ctsGetResult);

      // DATE accepts yyyy-mm-dd, optionally followed by hh:mm:ss from position 11; the fields are
      // read in local time, the intermediate Date is printed to standard output, and the result
      // keeps any time of day.
      case Types.DATE:
        int nYear = Integer.parseInt(ctsGetResult.substring(0, 4));
        nYear = nYear - 1900;
        int nMonth = Integer.parseInt(ctsGetResult.substring(5, 7));
        nMonth = nMonth - 1;
        int nDay = Integer.parseInt(ctsGetResult.substring(8, 10));
        Date d = null;
        if (ctsGetResult.length() > 10) {
          int nHour = Integer.parseInt(ctsGetResult.substring(11, 13));
          int nMinute = Integer.parseInt(ctsGetResult.substring(14, 16));
          int nSecond = Integer.parseInt(ctsGetResult.substring(17, 19));
          d = new java.util.Date(nYear, nMonth, nDay, nHour, nMinute, nSecond);
          System.out.println("==>" + d);
        } else {
          d = new Date(nYear, nMonth, nDay);
        }
        return new java.sql.Date(d.getTime());

      case Types.TIME:
        // Time.valueOf needs hh:mm:ss and throws IllegalArgumentException otherwise.
        return Time.valueOf(ctsGetResult);

      default:
        return ctsGetResult;
      } // switch
  }

  static public boolean ctsRegister(int resultSetId, int columnType) {
    // Every type gives false unless ctsStopRegister is set; then only BIT, INTEGER and SMALLINT
    // give true.
    if (!ctsStopRegister) {
      return false;
    }

    switch (columnType) {
    case Types.BIT:
      return true;
    case Types.INTEGER:
      return true;
    case Types.SMALLINT:
      return true;
    default:
      return false;

    }
  }

}
