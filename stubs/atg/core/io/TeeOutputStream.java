// Stand-in for the platform's atg.core.io.TeeOutputStream, which is not available here:
// it hands every byte on to both streams through commons-io's TeeOutputStream.
package atg.core.io;

import java.io.OutputStream;

public class TeeOutputStream extends org.apache.commons.io.output.TeeOutputStream
{
  public TeeOutputStream(OutputStream pOut, OutputStream pBranch)
  {
    super(pOut, pBranch);
  }
}
