// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel
{
  public abstract boolean setupUI(CustomCodePanelProxy pProxy);

  public boolean okToContinue()
  {
    return true;
  }

  public boolean okToGoPrevious()
  {
    return true;
  }

  public String getTitle()
  {
    return "";
  }
}
