package atg.road.patchinstall;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * String utility methods.
 */
public class Utils
{
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/Utils.java#2 $$Change: 651448 $";

  /**
   * Remove all whitespace characters from a string.
   * @param pString the string from which to remove whitespaces
   * @return the string without whitespaces
   */
  public static String removeWhitespaces(String pString)
  {
    // Throws NullPointerException on null; whitespace follows Character.isWhitespace, so tabs and
    // line breaks are removed too.
    int len = pString.length();

    StringBuffer noSpaces = new StringBuffer(len);

    for (int i = 0; i <= len - 1; i++)
    {
      char currentChar = pString.charAt(i);
      if (!Character.isWhitespace(currentChar))
        noSpaces.append(currentChar);
    }

    return noSpaces.toString();
  }
}
