// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException
{
  public FatalInstallException(String pMessage)
  {
    super(pMessage);
  }
}
