package atg.road.install.iacustom.common;

import atg.road.patchinstall.PatchReporter;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Date;

public class InstallReporter
  implements PlatformInstallConstants
{
  public static final String CLASS_VERSION =
  "$Change: 651448 $$DateTime: 2011/06/07 13:55:45 $$Author: builder $";

  /**
   * Static, so a header set by one init call applies to every later log line until init is called
   * again.
   */
  private static String mMessageHeader = "";

  /**
   * The pMessageHeader is only required if you are planning to use this
   * class in different Install Classes within the same installer project.
   * If you want to use variable message header in a class, make sure that
   * you call this method each time you want to use this class because the
   * same message header will be around as long as the project is running.
   *
   * @param pLogFile - fully qualified path to the log file
   * @param pMessageHeader - the message that should appear before all messages
   *                         logged by this class
   */
  public static void init( String pLogFile, String pMessageHeader )
  {
    mMessageHeader = pMessageHeader;
    PatchReporter.init( pLogFile );
  }


  public static void init( String pLogFile )
  {
    init( pLogFile, "" );
  }

  /**
   * The log file is the ATG install log name placed inside the installer temp directory. The four
   * overloads that follow build the same path from other proxy types.
   */
  public static void init( CustomCodeConsoleProxy pProxy,
                           String pMessageHeader )
  {
    String logFileName =
      pProxy.substitute( "$INSTALLER_TEMP_DIR$" ) + File.separator +
      pProxy.substitute( "$ATG_INSTALL_LOG$" );
    init( logFileName, pMessageHeader );
  }

  public static void init( CustomCodePanelProxy pProxy,
                           String pMessageHeader )
  {
    String logFileName =
      pProxy.substitute( "$INSTALLER_TEMP_DIR$" ) + File.separator +
      pProxy.substitute( "$ATG_INSTALL_LOG$" );
    init( logFileName, pMessageHeader );
  }

  public static void init( CustomCodeRuleProxy pProxy,
                           String pMessageHeader )
  {
    String logFileName =
      pProxy.substitute( "$INSTALLER_TEMP_DIR$" ) + File.separator +
      pProxy.substitute( "$ATG_INSTALL_LOG$" );
    init( logFileName, pMessageHeader );
  }

  public static void init( InstallerProxy pProxy,
                           String pMessageHeader )
  {
    String logFileName =
      pProxy.substitute( "$INSTALLER_TEMP_DIR$" ) + File.separator +
      pProxy.substitute( "$ATG_INSTALL_LOG$" );
    init( logFileName, pMessageHeader );
  }

  public static void init( UninstallerProxy pProxy,
                           String pMessageHeader )
  {
    String logFileName =
      pProxy.substitute( "$INSTALLER_TEMP_DIR$" ) + File.separator +
      pProxy.substitute( "$ATG_INSTALL_LOG$" );
    init( logFileName, pMessageHeader );
  }

  /**
   * Logs an error message, preceded by an ERROR line holding the
   * message header and the current time stamp
   *
   * @param pErrorMsg - the error message to log
   */
  public static void logError( String pErrorMsg )
  {
    PatchReporter.report( "ERROR: " + mMessageHeader + " " +
                                   getCurrTimeStamp() );
    PatchReporter.report( pErrorMsg );
  }

  /**
   * Logs an info message, preceded by an INFO line holding the
   * message header and the current time stamp
   *
   * @param pInfoMsg - the info message to log
   */
  public static void logInfo( String pInfoMsg )
  {
    PatchReporter.report( "INFO: " + mMessageHeader +
                           " " + getCurrTimeStamp() );
    PatchReporter.report( pInfoMsg );
  }

  /**
   * Uses Date.toString(), which is in the local time zone and not meant to be parsed back.
   */
  private static String getCurrTimeStamp()
  {
    Date date = new Date(System.currentTimeMillis());
    return date.toString();
  }

}
