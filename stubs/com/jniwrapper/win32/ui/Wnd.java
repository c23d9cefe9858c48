// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.ui;

public class Wnd
{
  /** The Win32 show-window commands the shortcuts use */
  public static class ShowWindowCommand
  {
    public static final ShowWindowCommand SHOWNORMAL = new ShowWindowCommand(1);
    public static final ShowWindowCommand SHOWMINNOACTIVE = new ShowWindowCommand(7);

    private final int mValue;

    private ShowWindowCommand(int pValue)
    {
      mValue = pValue;
    }

    public int getValue()
    {
      return mValue;
    }
  }
}
