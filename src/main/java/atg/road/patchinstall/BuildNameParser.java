package atg.road.patchinstall;

/**
 * Breaks a string into the product version information.
 * parsing is based on an established format.
 *
 **/
public class BuildNameParser {

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/BuildNameParser.java#2 $$Change: 651448 $";
  String mProductName;
  String mVersion;
  String mPatchNumber="0";
  String mBuildNumber;
  String mFixPackNumber;

  /**
   * A non-empty patch name contributes everything after its last 'p'; an empty one leaves the
   * patch number at "0", unless the build name itself yields a patch.
   */
  public BuildNameParser (String buildName, String patchName) {
    if (!patchName.equals("")) {
      mPatchNumber = patchName.substring(patchName.lastIndexOf('p')+1);
    }
    parser(buildName);
  }

  public BuildNameParser (String buildName) {
    parser(buildName);
  }

  public String getProductName() {
    return mProductName;
  }

  public String getVersion() {
    return mVersion;
  }

  public String getPatchNumber() {
    return mPatchNumber;
  }

  public String getBuildNumber() {
    return mBuildNumber;
  }

  public String getFixPackNumber() {
    return mFixPackNumber;
  }

  public boolean isFixPack() {
    if ( getFixPackNumber() != null && ! getFixPackNumber().equals("0") )
      return true;
    else
      return false;
  }

  /**
   * Breaks the buildName input value into internal fields.
   *
   * @param buildName     full name of the product, including version information
   */
  private void parser (String buildName) {

    int firstUnderscoreLoc = buildName.indexOf("_");
    int lastUnderscoreLoc = buildName.lastIndexOf("_");

    // Requires "_p" rather than any "p", so a platform token such as CW_ALPHA is not mistaken for
    // the patch marker.
    int patchCharacterLoc = buildName.indexOf("_p");   // need to exclude platform names like CW_ALPHA
    int fixPackdotLoc = buildName.lastIndexOf(".");    // allows 1 "." which is between patch and fixpack version numbers

    // A dot before the patch marker belongs to the version, not to a fix pack, so it is ignored.
    if (fixPackdotLoc < patchCharacterLoc) { // don't select platform version number as fixPackdotLoc
      fixPackdotLoc = -1;             
    }
    
    // Look for the first character in the name which is numeric
    int firstNumberLoc=0;    
    for (int i=0; i < buildName.length(); i++) {
      if (Character.isDigit(buildName.charAt(i))) {
        firstNumberLoc = i;
        break;
      }
    }

    // With no digit, or a digit at index 0, the product name stays null and no version is parsed.
    if (firstNumberLoc > 0) {
      mProductName = buildName.substring(0,firstNumberLoc);     // Assume that name is first, version is next...
    }

    if (( firstNumberLoc>0 ) && (patchCharacterLoc>0) && (lastUnderscoreLoc>0) && (fixPackdotLoc >0)) { 
      mVersion = buildName.substring(firstNumberLoc,patchCharacterLoc);
      // Only when the patch marker is not the last underscore is there a patch number between it
      // and the build number.
      if (patchCharacterLoc < lastUnderscoreLoc) {
        mPatchNumber = buildName.substring(patchCharacterLoc + 2,fixPackdotLoc);
        mFixPackNumber = buildName.substring(fixPackdotLoc + 1,lastUnderscoreLoc);
      }
    } else if (( firstNumberLoc>0 ) && (patchCharacterLoc>0) && (lastUnderscoreLoc>0)) {
      mVersion = buildName.substring(firstNumberLoc,patchCharacterLoc);
      if (patchCharacterLoc < lastUnderscoreLoc) {
        mPatchNumber = buildName.substring(patchCharacterLoc + 2,lastUnderscoreLoc);
      }
    } else if (( firstNumberLoc>0 ) && (lastUnderscoreLoc>0)) {   // When version number has no patch number
      mVersion = buildName.substring(firstNumberLoc,lastUnderscoreLoc);
    }

    // Everything after the last underscore is the build number, even when no version was found.
    if (lastUnderscoreLoc>0)
      mBuildNumber = buildName.substring(lastUnderscoreLoc+1,buildName.length());
  }
}
