package atg.road.install.iacustom.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OtherUtils
{
  /**
   * provide a new buffer for each copy, in case multiple threads call this method
   * (performance could be increase if strict thread safety was eliminated)
   *
   * @param is inputstream to read from
   * @param os outputstream to write to
   * @param bufferSizeInBytes byte size of buffer
   * @exception IOException file read/write error
   */
  public static long bufStreamCopy( InputStream is, OutputStream os, int bufferSizeInBytes )
    throws IOException
  {
    byte[] b = new byte[ bufferSizeInBytes ];
    return bufStreamCopy( is, os, b );
  }


  private final static int BUFFER_SIZE = 64 * 1024;

  /**
   * Created lazily on the first shared copy and reused after that.
   */
  private static byte[] BUFFER = null;

  /**
   * uses a shared pre-allocated buffer for each copy; this method guards against
   * multi-threaded access to the buffer, and blocks using synchronization
   * if a copy is already in progress
   *
   * @param is inputstream to read from
   * @param os outputstream to write to
   * @exception IOException file read/write error
   */
  public static long bufStreamCopy( InputStream is, OutputStream os )
    throws IOException
  {
    // The buffer is made under the class lock, so threads making their first call at the same time
    // all get the same one.
    synchronized ( OtherUtils.class )
    {
      if ( BUFFER == null )
      {
        BUFFER = new byte[ BUFFER_SIZE ];
      }
    }

    synchronized ( BUFFER )
    {
      return bufStreamCopy( is, os, BUFFER );
    }
  }


  /**
   * copies the input stream to the output stream using the given buffer
   *
   * @param is inputstream to read from
   * @param os outputstream to write to
   * @param b buffer for holding bytes
   * @exception IOException file read/write error
   */
  public static long bufStreamCopy( InputStream is, OutputStream os, byte[] b )
    throws IOException
  {
    int read;
    long bytes = 0;
    // Reads until end of stream. The total is a long, so copies larger than 2 GB are counted
    // correctly. Neither stream is closed.
    for ( read = is.read( b, 0, b.length ); read != -1; read = is.read( b, 0, b.length ) )
    {
      os.write( b, 0, read );
      bytes += read;
    }
    os.flush();
    return bytes;
  }

  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/common/OtherUtils.java#2 $$Change: 651448 $";
}
