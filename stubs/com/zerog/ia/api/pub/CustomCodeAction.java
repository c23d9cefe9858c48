// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
  public abstract void install(InstallerProxy pProxy) throws InstallException;

  public abstract void uninstall(UninstallerProxy pProxy) throws InstallException;
}
