package atg.road.patchinstall;

/**
 * Utility program to invoke the post install tasks.
 */
public class PITHInvoke {

  /**
   * Utility program to invoke the post install tasks.
   *
   * @args[0]  path to application setup_rules.xml
   * @args[1]  path to ATG platform config.xml
   * @args[2]  path to specific application config.xml
   * @args[3]  path to pith log file
   * @args[4]  do j2ee deploy? true/false
   */
  public static void main(String args[]) {

    final String USAGE =
      "PITHInvoke "
        + "<path to application setup_rule.xml> "
        + "<path to ATG config.xml> "
        + "<path to application config.xml> "
        + "<path to pithlog.txt> "
        + "<run J2EE deploy boolean>";

    if (args.length < 5)
      throw new RuntimeException(USAGE);

    boolean runJ2EEDeploy;
    // Only "true" or "false", in any case, is accepted; anything else fails with the usage text.
    if (args[4].equalsIgnoreCase("true")) {
      runJ2EEDeploy = true;
    } else if (args[4].equalsIgnoreCase("false")) {
      runJ2EEDeploy = false;
    } else {
      throw new RuntimeException(USAGE);
    }

    PostInstall.invoke(
      args[0],
      args[1],
      args[2],
      args[3],
      runJ2EEDeploy);
  }
}
