/*
 * Checks ATGPlatformMinimumVersionCheck against config.xml files that name one installed product,
 * with a comma list of versions as the parameter. The rule passes when the product is missing or
 * below the listed versions, as 9.0 against 9.1 or 10.0 against a list ending in 10.1. It fails at
 * or above them, as 9.1 against 9.1 or 9.2 against 9.0, 9.1.
 */
package atg.road.install.iacustom.rule;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ATGPlatformMinimumVersionCheckTest
{
  @Rule
  public TemporaryFolder mTmp = new TemporaryFolder();

  boolean evaluate(String pConfigXml, String pVersions) throws Exception
  {
    InstallerProxy proxy = new InstallerProxy();
    proxy.setVariable("INSTALLER_TEMP_DIR", mTmp.getRoot().getPath());
    File config = new File(mTmp.getRoot(), "config.xml");
    if (pConfigXml != null) {
      Files.write(config.toPath(), pConfigXml.getBytes());
    }
    proxy.setVariable("ATG_PARAM_MINVER_PRODUCT", "ATG Adaptive Scenario Engine");
    proxy.setVariable("ATG_PARAM_MINVER_PRODUCT_VERSION", pVersions);
    proxy.setVariable("ATG_PARAM_MINVER_CONFIG_XML_FILE", config.getPath());
    return new ATGPlatformMinimumVersionCheck().evaluateRule();
  }

  static String installed(String pName, String pVersion)
  {
    // Builds a config in which pName at pVersion is installed and marked to be configured.
    return "<config><systemEnv><rootDir>/x</rootDir></systemEnv><install><product name=\"" + pName
      + "\" version=\"" + pVersion + "\"><configure>TRUE</configure></product></install></config>";
  }

  @Test
  public void belowAtAndAboveTheMinimum() throws Exception
  {
    assertTrue(evaluate(installed("ATG Adaptive Scenario Engine", "9.0"), "9.1"));
    assertFalse(evaluate(installed("ATG Adaptive Scenario Engine", "9.1"), "9.1"));
    // A space after a comma in the version list is accepted.
    assertFalse(evaluate(installed("ATG Adaptive Scenario Engine", "9.2"), "9.0, 9.1"));
    assertTrue(evaluate(installed("ATG Adaptive Scenario Engine", "10.0"), "9.0,9.1,10.1"));
  }

  @Test
  public void notInstalledOrNoConfigPasses() throws Exception
  {
    assertTrue(evaluate(installed("Other Product", "1.0"), "9.1"));
    assertTrue(evaluate(null, "9.1"));
  }
}
