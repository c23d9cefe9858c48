package atg.road.patchinstall;

import java.util.StringTokenizer;

/**
 * Orders JVM versions by major, minor, point and maintenance numbers; the access text after a dash
 * takes no part in ordering or equality.
 */
public class JVMVersionValidator 
  implements Comparable, VersionValidator 
{

  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/JVMVersionValidator.java#2 $$Change: 651448 $";

  /*
   * JVM version strings have the following general format:
   *
   *   <major>.<minor>.<point>[_<maintenance>][-<access>]
   *
   *  Only the digits of <maintenance> are used.
   *
   */

  
  private static final String POINT_TOKEN = ".";
  private static final String UNDERSCORE_TOKEN = "_";
  private static final String DASH_TOKEN = "-";
  /**
   * Delimiters are returned as tokens (third constructor argument true), so the parser can tell
   * which field the next number belongs to.
   */
  private static final String JVM_VERSION_TOKEN = "._-";

  private int mMajorVersion;
  private int mMinorVersion;
  private int mPointVersion;
  private int mMaintenanceVersion;
  private String mAccessVersion;  // the text following a '-'
  private String mJVMVersion;



  /**
   * Constructor
   *
   * @param	pJVMVersion	- JVM version string
   */
  public JVMVersionValidator( String pJVMVersion ) 
  {
    mJVMVersion = pJVMVersion;

    mMajorVersion = 0;
    mMinorVersion = 0;
    mPointVersion = 0;
    mMaintenanceVersion = 0;
    mAccessVersion = "";

    parse();
  }
  
  /** 
   * Parse the JVM version string
   */
  private void parse() 
  {
    // Any field missing from the string stays 0, so "1.5" compares equal to "1.5.0_0".
    int versionCount = 0; // 0 (major)
                          // 1 (minor)
                          // 2 (point)
                          // 3 (maintenance)
                          // 4 (access)

    StringTokenizer st = new StringTokenizer(mJVMVersion, JVM_VERSION_TOKEN, true);

    
    while( st.hasMoreTokens() ) {

      String token = st.nextToken();

      if( token.equals(POINT_TOKEN) ) {

        // A fourth dot moves the count to 4 and the next number is stored as access text, not
        // maintenance.
        versionCount++;
        continue;

      } else if( token.equals(UNDERSCORE_TOKEN) ) {

        // An underscore always jumps to maintenance, whatever fields came before it.
        versionCount = 3;
        continue;

      } else if( token.equals(DASH_TOKEN) ) {

        versionCount = 4;
        continue;

      }

      try {

        switch(versionCount) {

        case 0:
          mMajorVersion = Integer.parseInt(token);
          break;

        case 1:
          mMinorVersion = Integer.parseInt(token);
          break;

        case 2:
          mPointVersion = Integer.parseInt(token);
          break;

        case 3:
          // Non-digits are dropped, so "11b" becomes 11; a token with no digits gives an empty
          // string and fails to parse.
          mMaintenanceVersion = Integer.parseInt(getDigits(token));
          break;

        case 4:
          mAccessVersion = token;
          break;

        default:
          // Only reached once five or more dots have been seen; the process exits rather than
          // throwing out of the constructor.
          throw new JVMVersionValidatorException("unrecognized JVM version: " + mJVMVersion);
        }

      } catch( NumberFormatException nfe ) {

        System.out.println("Incorrect number format: " + nfe.getMessage());
        // A bad number ends the whole JVM with status 1 instead of reporting back to the caller.
        System.exit(1);

      } catch( JVMVersionValidatorException jve ) {
        System.out.println("ERROR: " + jve.getMessage());
        System.exit(1);
      }

    }

  }

  
  /**
   * Find and return any digits in a token
   *
   * @param	pToken
   */
  private String getDigits( String pToken )
  {
    char[] tokens = pToken.toCharArray();
    StringBuffer digitsOnly = new StringBuffer();
    
    for( int i = 0; i < tokens.length; i++ ) 
    {
      char currChar = tokens[i];

      // only add the char if it's a digit
      if( Character.isDigit(currChar) ) 
      {
        digitsOnly.append( tokens[i] );
      }
    }

    return( digitsOnly.toString() );
  }



  // ----------------------------------------------
  // Comparable implementation
  // ----------------------------------------------

  /**
   * Compares this object with the specified object for order.
   */
  public int compareTo( Object pObj ) 
  {       
    // determine which is greater
    JVMVersionValidator argJVMVersion = (JVMVersionValidator) pObj;

    // inequality short-circuits

    // major
    if( mMajorVersion < argJVMVersion.mMajorVersion )
    {
      return( -1 );

    } else if( mMajorVersion > argJVMVersion.mMajorVersion ) {

      return( 1 );

    }

    // minor
    if( mMinorVersion < argJVMVersion.mMinorVersion )
    {
      return( -1 );

    } else if( mMinorVersion > argJVMVersion.mMinorVersion ) {

      return( 1 );

    }

    // point
    if( mPointVersion < argJVMVersion.mPointVersion )
    {
      return( -1 );

    } else if( mPointVersion > argJVMVersion.mPointVersion ) {

      return( 1 );

    }

    // maintenance
    if( mMaintenanceVersion < argJVMVersion.mMaintenanceVersion )
    {
      return( -1 );

    } else if( mMaintenanceVersion > argJVMVersion.mMaintenanceVersion ) {

      return( 1 );

    }

    // the two JVM versions are equal
    return( 0 );
  }


  /**
   * Returns a hash code for this object.
   */
  public int hashCode() 
  {
    // Fields of 10 or more collide: 1.10.0 and 2.0.0 both hash to 2000. Equal versions still hash
    // alike, which is all the contract needs.
    return( (mMajorVersion * 1000) +
	    (mMinorVersion * 100) +
	    (mPointVersion * 10) +
	    mMaintenanceVersion );
  }

 
  /** Indicates whether some other object is "equal to" this one. */
  public boolean equals( Object pObj )
  {
    // Equality uses compareTo, so two strings differing only in access text are equal.
    if( (pObj != null) &&
	(pObj instanceof JVMVersionValidator) &&
	(compareTo(pObj) == 0) ) 
    {
      return( true );
    }

    return( false );
  }


  public String toString() 
  {
    // Returns the string as given, not a rebuilt one.
    return mJVMVersion;
  }


  /**
   * Checks a JVM version string given on the command line against the
   * minimum supported JVM version. Exits with -1 if it is lower, else 0.
   */
  public static void main(String[] argv)
  {
    // minumim supported JVM version
    final String MINIMUM_JVM_VERSION = "1.5.0_11";

    // usage
    final String usage = "Usage: JVMVersionValidator <version string>";

    int status = 1;

    if( argv.length < 1 ) {

      System.err.println(usage);
      System.exit(1);

    }

    try {
      JVMVersionValidator jvmVersion = new JVMVersionValidator( argv[0] );
      JVMVersionValidator minimumJVMVersion = new JVMVersionValidator( MINIMUM_JVM_VERSION );
      
      // If the status is -1 then the current JVM (argument passed) version is
      // lower than the minimum supported JVM
      status = jvmVersion.compareTo( minimumJVMVersion );

      // compareTo returns only -1, 0 or 1, so -1 here means older than the minimum; the process
      // exit code for -1 is seen by the shell as 255.
      if( status == -1 ) {
        System.exit(status);
      }

      // version OK
      System.exit(0);

    } catch( JVMVersionValidatorException e ) {

      System.err.println(e.getMessage());
      System.exit(1);
    }

  }

}
