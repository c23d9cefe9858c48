package atg.road.install.iacustom.common;

import atg.road.patchinstall.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class InstallUtils
  implements PlatformInstallConstants
{
  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/common/InstallUtils.java#2 $$Change: 651448 $";

  /**
   * Validates that the content of the string is a valid port
   * number. A valid port range is 0 to 65535.
   * @param pPort String which is read in from the GUI
   * @return true on success, false on failure
   */
  public static boolean validPortValue( String pPort )
  {
    int port;
    try
    {
      port = Integer.parseInt( pPort );
    }
    catch( NumberFormatException e )
    {
      return false;
    }
    return validPortValue( port );
  }

  /**
   * Validates that the given number is a valid port
   * number. A valid port range is 0 to 65535.
   * @param pPort port number to check
   * @return true on success, false on failure
   */
  public static boolean validPortValue( int pPort )
  {
    if ( pPort >= MIN_PORT_VALUE && pPort <= MAX_PORT_VALUE )
      return true;
    return false;
  }

  /**
   * Validates that the content of the string points to a
   * dynamo root directory, the easiest way to do that is
   * to identify the presence of the <tt>config.xml</tt> file
   * in the PLATFORM_INSTALLCONFIG directory below it
   * @param pDir is the string which is read in from the GUI
   * @return true on success, false on failure
   */
  public static boolean validDynamoRoot( String pDir )
  {
    if( pDir == null ) return false;

    File configXMLFile = new File( pDir + File.separator + PLATFORM_INSTALLCONFIG + File.separator + "config.xml" );
    if( configXMLFile.exists() )
      return true;
    return false;
  }

  /**
   * Checks validity of a given string as being a potential BEA home directory
   * @param pDir directory to check
   * @return true on success, false on failure
   */
  public static boolean validBEAHome( String pDir )
  {
    if( pDir == null ) return false;

    File beaHome = new File( pDir );
    if( beaHome.isDirectory() )
      return true;
    return false;
  }

  public static boolean validWebLogicHome( String pDir )
  {
    if( pDir == null ) return false;

    File weblogicHome = new File( pDir );
    if( weblogicHome.isDirectory() )
      return true;
    return false;
  }


  public static boolean validWebLogicDomain( String pDir )
  {
    if( pDir == null ) return false;
    if( FileUtils.exists(
         pDir + File.separator + "config" + File.separator + "config.xml") )
      return true;
    return false;
  }

  /**
   * A null pDir is not rejected. It becomes the text "null" in the path and so is reported as
   * missing.
   */
  public static boolean validJDKHome( String pDir )
  {
    String platform = System.getProperty("os.name");
    if( platform.startsWith( "Windows" ) )
    {
      if( FileUtils.exists( pDir + File.separator + "bin" + File.separator +
                 "java.exe" ) )
        return true;
    }
    else
    {
      if( FileUtils.exists( pDir + File.separator + "bin" + File.separator +
                 "java" ) )
        return true;
    }
    return false;
  }

  /**
   * As with validJDKHome, a null pDir turns into "null" in the path and is not rejected early.
   */
  public static boolean validWebSphereHome( String pDir )
  {
    if(FileUtils.exists(
      pDir + File.separator + "properties" + File.separator + "ibm-was-version.properties")) {
      return true;
    }
    return false;

  }

  public static boolean validJBossHome( String pDir )
  {
    if( pDir == null ) return false;

    File subDir = new File( pDir + File.separator + "server" + File.separator + "default" );
    if( subDir.isDirectory() )
      return true;
    return false;
  }

  /**
   * Only rejects null. The empty string passes.
   */
  public static boolean validString( String nonNullString )
  {
    if( nonNullString != null ) return true;
    return false;
  }


  public static boolean validWebSphereCell( String pCell )
  {
    if( validString( pCell ) && !pCell.equals( "" ) ) return true;
    return false;
  }


  public static boolean validWebSphereProfile( String pProfile )
  {
    if( validString( pProfile ) && !pProfile.equals( "" ) ) return true;
    return false;
  }


  public static boolean validWebSphereProfilePath( String pProfilePath )
  {
    if( validString( pProfilePath ) && !pProfilePath.equals( "" ) ) return true;
    return false;
  }

  /**
   * the dispatch function for validating input data from a text field.
   * To add to this, pick a new value to identify the type of
   * comparison to do, then define a validation method to perform the
   * check, and add a case for the value in here, passing the
   * data to the validatioin method which returns true or false.
   *
   * @param installData the input data from the text field to be validated
   * @param whichCheck the constant which tells the method which data
   * validation to perform
   * @return true or false
   */
  public static boolean validate( String installData, int whichCheck )
  {
    switch( whichCheck )
    {
      case VALID_DYNAMO_ROOT:
        return InstallUtils.validDynamoRoot( installData );

      case VALID_PORT_STRING:
        return InstallUtils.validPortValue( installData );

      case VALID_BEA_HOME:
        return InstallUtils.validBEAHome( installData );

      case VALID_WEBLOGIC_DOMAIN:
        return InstallUtils.validWebLogicDomain( installData );

      case VALID_JDK_HOME:
        return InstallUtils.validJDKHome( installData );

      case VALID_WEBSPHERE_HOME:
        return InstallUtils.validWebSphereHome( installData );

      case VALID_WEBSPHERE_NODE_STRING:
        return InstallUtils.validString( installData );

      case VALID_WEBSPHERE_SERVER_STRING:
        return InstallUtils.validString( installData );

      case VALID_WEBSPHERE_CELL:
        return InstallUtils.validWebSphereCell( installData );

      case VALID_WEBLOGIC_HOME:
        return InstallUtils.validWebLogicHome( installData );

      case VALID_JBOSS_HOME:
        return InstallUtils.validJBossHome( installData );
        
      case VALID_WEBSPHERE_PROFILE:
        return InstallUtils.validWebSphereProfile( installData );

      default:
        throw new IllegalArgumentException( "Data validation dispatch constant not valid:" + Integer.toString( whichCheck ) );
    }
  }

  /**
   * Returns only the subdirectory names, joined by the delimiter. It returns "" if pRootDir is
   * missing or not a directory, and the order is whatever File.list() gives.
   */
  public static String getDirectoryList( String pRootDir, String pDelimiter )
  {
    String dirList = "";
    File rootDir = new File( pRootDir );
    String[] allList = rootDir.list();
    if( allList == null )
      return "";

    for( int i = 0; i < allList.length; i++ )
    {
      File dirListItem =
        new File( pRootDir + File.separator + allList[i] );
      if( dirListItem.isDirectory() )
      {
        if( dirList.equals( "" ) )
          dirList = dirListItem.getName();
        else
          dirList = dirList + pDelimiter + dirListItem.getName();
      }
    }
    return dirList;
  }

  public static String getDirectoryList( String pRootDir )
  {
    return getDirectoryList( pRootDir, ":" );
  }

  /**
   * Returns null, not an empty array, when there are no subdirectories. A directory name
   * containing ':' is split into two entries.
   */
  public static String[] getDirectoryListStringArray( String pRootDir )
  {
    String delimiter = ":";
    String subDirsStr = getDirectoryList( pRootDir, delimiter );
    if( subDirsStr.equals( "" ) )
      return null;

    return subDirsStr.split( delimiter );
  }

  public static String[] getWebSphereProfilesStringArray( String pWASHomeDir )
  {
    return getDirectoryListStringArray( pWASHomeDir + File.separator + "profiles" );
  }



  public static String[] getWebSphereCellStringArray( String pWASHome, String pProfileName )
  {
    String cellDir = pWASHome + File.separator + "profiles" + File.separator + pProfileName +
                     File.separator + "config" + File.separator + "cells";
    return getDirectoryListStringArray( cellDir );
  }

  /**
   * Returns the WebSphere profile names of the given set as an array,
   * with the "default" profile placed at the top if present.
   *
   * @param pWASProfile set of profile names
   * @return array of profile names
   */


  public static String[] getWebSphereProfilesStringArray ( Set pWASProfile)
  {

    String profileName ;
    String[] profiles= new String[pWASProfile.size()];
    Iterator it = pWASProfile.iterator();
    int index =0;

    if(pWASProfile.contains("default"))
    {
      profiles[0] = "default";
      index++;
      while(it.hasNext())
      {
        profileName= it.next().toString();
        if(profileName.equals("default"))
          continue;
        else
        {
          profiles[index]=profileName;
          index++;
        }
      }
    }
    else
    {
      while(it.hasNext())
      {
        profileName= it.next().toString();
        profiles[index]=profileName;
        index++;
      }
    }

    return profiles;

  }

  /**
   * This method will get the profile XML file from the WASHome directory
   * this always refer to the Default profiles XML file from the ../properties directory
   *
   * @param pWASHome WebSphere home directory
   * @return the file object corresponding to the ProfileXML
   */

  public static File getWSStandardProfileXMLFile(String pWASHome)
  {
    return new File(pWASHome,"properties"+File.separator+"profileRegistry.xml");
  }


  /**
   * gets the first cell directory below config/cells
   * of the selected profile
   *
   * @param pSelectedProfilePath Selected profile's directory
   * @return path of the cell directory, or "" if there is none
   */

  public static String getWebSphereCellDir (File pSelectedProfilePath)
  {
    String cellDir = "" ;
    File[] childNode;

    File file = new File (pSelectedProfilePath.getAbsolutePath(),"config"+ File.separator + "cells");

    if (file.exists())
    {
      // Throws NullPointerException if the path exists but is not a directory, since listFiles()
      // then returns null.
      if(file.listFiles().length >= 1)
      {
        childNode = file.listFiles();
        cellDir = childNode[0].getAbsolutePath();
      }
    }

    return cellDir;
  }


  /**
   * given the cellDir path , return the nodeDir :
   * this will be used in getting the node setting for the WAS
   *
   * @param pWSCellDir cell directory
   * @return path of the first node directory, or "" if there is none
   */
  public static String getWebSphereNodeDir (String pWSCellDir)
  {
    String nodeDir="";
    File[] childNode;
    File file = new File (pWSCellDir+File.separator+"nodes");
    if (file.exists())
    {
      if(file.listFiles().length >= 1)
      {
        childNode = file.listFiles();
        nodeDir = childNode[0].getAbsolutePath();
      }
    }

    return nodeDir;
  }


  /**
   * gets the WAS Server Name from the list
   * @param pWSNodeDir node directory
   * @return name of the first server, or "" if there is none
   */
  public static String getWebSphereServerName (String pWSNodeDir)
  {
    String serverName = "" ;
    File[] childNode;
    File file = new File (pWSNodeDir+File.separator+"servers");
    if (file.exists())
    {
      if(file.listFiles().length >= 1)
      {
        childNode = file.listFiles();
        serverName = childNode[0].getName();
      }
    }

    return serverName;
  }

  /**
   * Returns true if the appserver version being detected is same or greater than what we want
   * for example
   *   if the appserver version is 6.1.0.11 and we want to perform the code for appserver version 6.1 or higher
   *   then this method should return true
   *
   *   if the appserver version is 6.0.0.5 and we want to perform the code for appserver version 7.0 or higher
   *   then the mehtod will have to return false
   *
   * @param digs Appserver version string
   * @param version Appserver version string that we are checking
   * @return true if the appserver version is the same or greater, false otherwise
   */
  public static boolean parseAppServerVersion ( String[] digs, int[] version )
  {
    int i;
    for ( i = 0; i < digs.length && i < version.length; i++ )
    {
      // A part that is not a number throws NumberFormatException.
      if ( Integer.parseInt( digs[i] ) > version[i] )
      {
        // appserver version is greater than version
        return true;
      }
      else if ( Integer.parseInt( digs[i] ) < version[i] )
      {
        // Appserver version is less than version
        break;
      }
    }
    // check to see if all compared elements of the arrays were equal.

    if ( i == digs.length || i == version.length )
    {
      // appserver version is equal to version
      return true;
    }

    // appserver version is less than version
    return false;
  }

}
