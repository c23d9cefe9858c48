package atg.road.patchinstall;

import java.util.StringTokenizer;

/**
 * A utility class used to represent a patch level.  A patch level contains
 * dot separated tokens in the format:  MAJOR.MINOR.MAINTENANCE.pPATCH.PATCHPATCH.
 * This class compares patch levels and includes methods for accessing each
 * component of a patch level.
 */
public class PatchLevel implements Comparable {
    /**
     * Revision information
     */
    public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchLevel.java#2 $$Change: 651448 $";

    /**
     * StringTokenizer uses each character of ".p" as a delimiter, and returns the delimiters as
     * tokens.
     */
    private static final String PATCH_LEVEL_TOKEN = ".p";
    private static final String POINT_TOKEN = ".";
    private static final String PATCH_TOKEN = "p";

    private int mMajorVersion;
    private int mMinorVersion;
    private int mMaintenanceVersion;
    private int mPatchVersion;
    private int mFixPackVersion;
    private String mPatchLevel;

    /**
     * Construct a new PatchLevel object based on the a String patch
     * level.
     * @param pPatchLevel - A patch level in the form MAJOR.MINOR.MAINTENANCE.pPATCH.PATCHPATCH
     */
    public PatchLevel (String pPatchLevel) {
	// Fields not named in the string stay 0, so "9.1" compares equal to "9.1.0.p0.0".
	mPatchLevel = pPatchLevel;
	mMajorVersion = 0;
	mMinorVersion = 0;
	mMaintenanceVersion = 0;
	mPatchVersion = 0;
	mFixPackVersion = 0;

	parse();
    }

    /**
     * Parse the patch level specified by the constructor.  This will
     * populate the respective versioning fields in the object.
     */
    private void parse() {
	// Each "." moves to the next field; "p" jumps straight to the patch field. For "9.1.2.p3.4",
	// the dot after 2 gives 3, and "p" sets 3 again, then ".4" gives 4.
	int versionCount = 0;
	StringTokenizer st = new StringTokenizer(mPatchLevel, PATCH_LEVEL_TOKEN, true);
	while (st.hasMoreTokens()) {
	    String token = st.nextToken();

	    if (token.equals(POINT_TOKEN)) {
		// update version counter
		versionCount++;
	    } else if (token.equals (PATCH_TOKEN)) {
		// Since the dot before "p" has already counted up to 3, "p" resets the position and makes
		// the patch field independent of how many dots came first.
		versionCount = 3;
	    } else {
		// assign value to proper patch level field
		switch (versionCount) {
		case 0:
		    // A non-numeric token throws NumberFormatException, not PatchLevelException.
		    mMajorVersion = Integer.parseInt(token);
		    break;
		case 1:
		    mMinorVersion = Integer.parseInt(token);
		    break;
		case 2:
		    mMaintenanceVersion = Integer.parseInt(token);
		    break;
		case 3:
		    mPatchVersion = Integer.parseInt(token);
		    break;
		case 4:
		    mFixPackVersion = Integer.parseInt(token);
		    break;
		default:
		    // Thrown when the string has more than five numeric fields.
		    throw new PatchLevelException("invalid patch version: " + mPatchLevel);
		}
	    }
	}
    }

    /**
     * Compares field by field, from major to fix pack; a non-PatchLevel argument throws
     * ClassCastException.
     */
    public int compareTo(Object pObj) {
	PatchLevel argPatchLevel = (PatchLevel)pObj;

	if (mMajorVersion < argPatchLevel.mMajorVersion) {
	    return -1;
	} else if (mMajorVersion > argPatchLevel.mMajorVersion) {
	    return 1;
	}

	if (mMinorVersion < argPatchLevel.mMinorVersion) {
	    return -1;
	} else if (mMinorVersion > argPatchLevel.mMinorVersion) {
	    return 1;
	}

	if (mMaintenanceVersion < argPatchLevel.mMaintenanceVersion) {
	    return -1;
	} else if (mMaintenanceVersion > argPatchLevel.mMaintenanceVersion) {
	    return 1;
	}

	if (mPatchVersion < argPatchLevel.mPatchVersion) {
	    return -1;
	} else if (mPatchVersion > argPatchLevel.mPatchVersion) {
	    return 1;
	}

	if (mFixPackVersion < argPatchLevel.mFixPackVersion) {
	    return -1;
	} else if (mFixPackVersion > argPatchLevel.mFixPackVersion) {
	    return 1;
	}

	return 0;
    }

    public int hashCode() {
	// Fields equal under compareTo give equal hashes; values of ten or more can make different
	// levels collide, which is allowed.
	return mMajorVersion*10000 + mMinorVersion*1000 + mMaintenanceVersion*100 + mPatchVersion*10 + mFixPackVersion;
    }

    public boolean equals(Object pObj) {
	if (pObj != null &&
	    pObj instanceof PatchLevel &&
	    compareTo(pObj) == 0) {

	    return true;
	}

	return false;
    }

    public String toString() {
        return mPatchLevel;
    }

    public int getMaintenanceVersion() {
	return mMaintenanceVersion;
    }

    public int getMajorVersion() {
	return mMajorVersion;
    }

    public int getMinorVersion() {
	return mMinorVersion;
    }

    public int getPatchVersion() {
	return mPatchVersion;
    }

    public int getFixPackVersion() {
	return mFixPackVersion;
    }
}
