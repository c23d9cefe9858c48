// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction
{
  /** The same proxy as consoleProxy, set by the host before setup() */
  protected CustomCodeConsoleProxy cccp;

  protected CustomCodeConsoleProxy consoleProxy;

  public boolean setup()
  {
    return true;
  }

  public abstract void executeConsoleAction() throws PreviousRequestException;
}
