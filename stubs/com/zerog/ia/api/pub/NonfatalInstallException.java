// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

public class NonfatalInstallException extends InstallException
{
  public NonfatalInstallException(String pMessage)
  {
    super(pMessage);
  }
}
