/*
 * Holds the fixed element names of config.xml and the keys of its system environment entries.
 * Config writes INSTALL and SYSTEM_ENV as sections under the root and a CONFIGURE child in each
 * product, and ConfigWriter matches the first column of each properties line against INSTALL and
 * SYSTEM_ENV.
 */
package atg.road.patchinstall;

public interface ConfigXMLConstants {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ConfigXMLConstants.java#2 $$Change: 651448 $";

  public static final String CONFIG = "config";
  public static final String CONFIGURE = "configure";
  public static final String INSTALL = "install";
  public static final String SYSTEM_ENV = "systemEnv";

  /**
   * These keys are matched exactly, case included, when looking up a system environment value by
   * name or expanding a $(name) reference.
   */
  public static final String ROOTDIR = "rootDir";
  public static final String PLATFORM = "platform";
  public static final String APPSERVER = "appServer";
  public static final String ADMIN_PORT = "adminPort";
  public static final String PROGRAM_FOLDER = "programFolder";
  public static final String DAS_ROOT = "dasRoot";
  public static final String WEBLOGIC_HOME = "weblogicHome";
  public static final String WEBLOGIC_DOMAIN = "weblogicDomain";
  public static final String BEA_HOME = "beaHome";
  public static final String WEBSPHERE_NODE_NAME = "websphereNodeName";
  public static final String WEBSPHERE_SERVER_NAME = "websphereServerName";
  public static final String WEBSPHERE_HOME = "websphereHome";
  public static final String RMI_PORT = "rmiPort";
  public static final String WEBSPHERE_LISTEN_PORT = "websphereListenPort";
  public static final String WEBLOGIC_LISTEN_PORT = "weblogicListenPort";
  public static final String JBOSS_LISTEN_PORT = "jBossListenPort";
  public static final String DYNAMO_ROOT = "dynamoRoot";
  public static final String JBOSS_HOME = "jBossHome";
}
