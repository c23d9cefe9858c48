package atg.road.patchinstall;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * General interface for comparing product versions.
 */
public interface VersionValidator
{
  /**
   * Implementations are compared by equals/hashCode and rendered as version strings by toString.
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/VersionValidator.java#2 $$Change: 651448 $";

  /**
   * @return the hash code of this version validator
   */
  int hashCode();

  /**
   * @return true if the objects are the same
   */
  boolean equals(Object pObject);

  /**
   * Generate version string from this version validator
   */
  String toString();

}
