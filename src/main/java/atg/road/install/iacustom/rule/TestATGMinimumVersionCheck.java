/*
 * Builds the minimum-version check, sets its test-mode flag, and evaluates the rule once,
 * discarding the result.
 */
package atg.road.install.iacustom.rule;

public class TestATGMinimumVersionCheck {
  public static void main(String[] args) {
    ATGPlatformMinimumVersionCheck myVersionCheck= new ATGPlatformMinimumVersionCheck();
    myVersionCheck.mTestMode=true;
    myVersionCheck.evaluateRule();
    
  }
}
