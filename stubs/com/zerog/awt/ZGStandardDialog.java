// Stand-in for the installer-builder host's dialog com.zerog.awt.ZGStandardDialog, which cannot be
// had here: a modal dialog with a message and one button.
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;

public class ZGStandardDialog extends Dialog
{
  private Button mButton = new Button("OK");

  private int mLastButtonPressed = 0;

  public ZGStandardDialog(Frame pOwner, String pMessage, String pTitle)
  {
    super(pOwner, pTitle, true);
    add(new Label(pMessage), BorderLayout.CENTER);
    add(mButton, BorderLayout.SOUTH);
    mButton.addActionListener(e -> {
      mLastButtonPressed = 1;
      setVisible(false);
    });
    pack();
  }

  public void setDefaultButtonLabel(String pLabel)
  {
    mButton.setLabel(pLabel);
    pack();
  }

  /** 1 once the button was pressed */
  public int getLastButtonPressed()
  {
    return mLastButtonPressed;
  }
}
