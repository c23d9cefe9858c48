// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

public class InstallerResources
{
  /** Chooses the install bundles, a comma-separated list */
  public void setChosenInstallBundles(String pBundles)
  {
    new HostProxy().setVariable("CHOSEN_INSTALL_BUNDLE_LIST", pBundles);
  }
}
