// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

import java.awt.Frame;

/** Hands the panels the installer's frame */
public class GUIAccess
{
  /** The frame the runner shows panels in */
  static Frame mFrame;

  public Frame getFrame()
  {
    if (mFrame == null) {
      mFrame = new Frame();
      mFrame.addNotify();
    }
    return mFrame;
  }
}
