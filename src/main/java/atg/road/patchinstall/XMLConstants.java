/*
 * Holds shared string constants, mostly XML element and attribute names for products, modules,
 * builds, patches and messages. The class above gets them unqualified by implementing this
 * interface.
 */
package atg.road.patchinstall;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * Constants for XML elements.
 */
public interface XMLConstants
{
  /**
   * Like every field here it is implicitly public, static and final, even without the final
   * keyword.
   */
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/XMLConstants.java#2 $$Change: 651448 $";

  public static final String DEFAULT_NS = "*";
  public static final String EMPTY_STRING = "";
  public static final String NEWLINE = "\n";
  public static final String PRODUCT = "product";
  public static final String NAME = "name";
  public static final String VERSION = "version";
  public static final String DIR_NAME = "dirName";
  public static final String PATCHABLE_BUILDS = "patchableBuilds";
  public static final String OPTIONAL_PATCHES = "optionalPatches";
  public static final String BUILD = "build";
  public static final String BASE_LEVEL = "baseLevel";
  public static final String PATCH_LEVEL = "patchLevel";
  public static final String PATCH_NUMBER = "patchNumber";
  public static final String NEW_PRODUCTS = "newProducts";
  public static final String NEW_MODULES = "newModules";
  public static final String MODULE = "module";
  public static final String FILE = "file";
  public static final String LOCALIZED = "localized";
  public static final String DIR = "dir";
  public static final String LOCALE = "locale";
  public static final String MESSAGE = "message";
  public static final String LINE = "line";
  public static final String BLANKLINE = "blankline";
  public static final String PATCH_CHANGE = "patchChange";
  public static final String PATCH_DATE = "patchDate";
  public static final String PATCH_TIME = "patchTime";
  public static final String PATCH_BUILD = "patchBuild";
  public static final String PATCH_VERSION = "patchVersion";
  /**
   * Both separators are a fixed forward slash, not File.separator, so names joined with them look
   * the same on every platform.
   */
  public static final String SUBMODULE_SEPARATOR = "/";
  public static final String SUBFILE_SEPARATOR = "/";
  public static final String PRODUCT_CONFIG_PATH = "product_config_path";
}
