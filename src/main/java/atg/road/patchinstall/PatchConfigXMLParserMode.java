/*
 * Declares two distinct integer mode codes, one marking modified entries and one marking deleted
 * entries, for implementing classes.
 */
package atg.road.patchinstall;

/**
 * Mode constants for PatchConfigXMLParser: modified or deleted.
 */
public interface PatchConfigXMLParserMode 
{
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfigXMLParserMode.java#2 $$Change: 651448 $";
  
  public static final int MODIFIED = 1;
  public static final int DELETED = 2;
  

}
