/*
 * Unchecked exception for a failed jardiff run that can carry the process exit status.
 */
package atg.road.patchinstall;

public class JardiffFailedException extends RuntimeException 
{

  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/JardiffFailedException.java#2 $$Change: 651448 $";

  private int mExitCode;

  public JardiffFailedException ()
  {
    mExitCode = 0;
  }

  public JardiffFailedException (String pMsg)
  {
    super (pMsg);
    mExitCode = 0;
  }

  public JardiffFailedException (int pExitCode)
  {
    mExitCode = pExitCode;
  }

  public JardiffFailedException (String pMsg, int pExitCode)
  {
    super (pMsg);
    mExitCode = pExitCode;
  }

  /**
   * A status of 0 means none and is never shown; e.g. "failed." with status 2 gives "failed.  Exit
   * status: 2".
   */
  public String getMessage ()
  {
    StringBuffer buff = new StringBuffer ();
    buff.append (super.getMessage ());
    if (mExitCode != 0)
    {
      buff.append ("  Exit status: " + mExitCode);
    }
    return buff.toString ();
  }


} // JardiffFailedException
