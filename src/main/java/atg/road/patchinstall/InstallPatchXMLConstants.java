package atg.road.patchinstall;

/**
 * This file consists of constants used in xml file configuration.
 */

public interface InstallPatchXMLConstants {
  /** version information. @version$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/InstallPatchXMLConstants.java#2 $$Change: 651448 $
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/InstallPatchXMLConstants.java#2 $$Change: 651448 $";

  /** installpatch root element tag name.<p>*/
  public static String INSTALL_PATCH = "installpatch";

  /**
   * <code>classes</code> element.
   * <p> 
   * Described here <p>
   * <xmp>
   *    &lt;!ELEMENT classes (jarFile+) >; 
   *    &lt;!ATTLIST classes dir CDATA #REQUIRED >;
   *
   *    &lt;!ELEMENT jarFile (class+) >;
   *    &lt;!ATTLIST jarFile file CDATA #REQUIRED >;
   *   
   *    &lt;!ELEMENT class #PCDATA >;
   * 
   * </xmp>
   */
  public static String CLASSES = "classes";
  /** jar file element tag name.<p> see {@link #CLASSES CLASSES}*/
  public static String JARFILE = "jarFile";
  /** class element tag name.<p> see {@link #CLASSES CLASSES}*/
  public static String CLASS = "class";

  /**
   * <code>remove</code> element.
   * <p> 
   * Described here <p>
   * <xmp>
   *    &lt;!ELEMENT remove ( file*, jarFile* ) >; 
   *
   *    &lt;!ELEMENT jarFile (class+) >;
   *    &lt;!ATTLIST jarFile file CDATA #REQUIRED >;
   *    &lt;!ELEMENT class #PCDATA >;
   *    &lt;!ELEMENT file #PCDATA >;
   * 
   * </xmp>
   */
  public static String REMOVE = "remove";
  
  /**
   * <code>updateFile</code> element.
   * <p> 
   * Described here <p>
   * <xmp>
   *    &lt;!ELEMENT updateFile ( file* ) >; 
   *    &lt;!ELEMENT file #PCDATA >; 
   *
   * </xmp>
   */
  public static String UPDATE = "updateFile";
  
  /**
   * <code>newFile</code> element.
   * <p> 
   * Described here <p>
   * <xmp>
   *    &lt;!ELEMENT newFile ( file* ) >; 
   *    &lt;!ELEMENT file #PCDATA >; 
   *
   * </xmp>
   */
  public static String NEWFILE = "newFile";
  
  /** restore element tag name.<p>*/
  public static String RESTORE = "restore";

  /** config element tag name.<p>*/
  public static String CONFIG = "config";

}
