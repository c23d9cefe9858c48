package atg.road.patchinstall;

/**
 * Interface used to indicate that a class is dealing with the PatchConfig.xml
 * document; its element names are listed.
 */
public interface PatchConfigXMLConstants 
{
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfigXMLConstants.java#2 $$Change: 651448 $";
  
  /**
   * Root element name that PatchConfigXMLParser requires in xmlReader.
   */
  public static final String PATCHCONFIG = "patchconfig";
  
  /**
   * These tag names are looked up in any namespace by the parser.
   */
  public static final String IGNORE_CHANGE = "ignoreChangeLists";
  public static final String CHANGE_LIST = "changeList";
  public static final String IGNORE = "ignore";
  public static final String FORCE_ADD = "forceAdd";
  public static final String FORCE_REMOVE = "forceRemove";
  public static final String NO_EXPAND_JAR = "noExpandJar";
}
