// Stand-in for the platform's application-server deployer atg.install.InstallPortals,
// which is not rebuilt here: it deploys nothing and reports on System.out what it was asked to deploy.
package atg.install;

public class InstallPortals
{
  public InstallPortals(String[] pArgs)
  {
    System.out.println("InstallPortals: atg.dynamo.root=" + System.getProperty("atg.dynamo.root"));
    for (int i = 0; i < pArgs.length; i++) {
      System.out.println("InstallPortals: argument " + pArgs[i]);
    }
  }
}
