// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.automation;

public class OleStr
{
  private final String mValue;

  public OleStr(String pValue)
  {
    mValue = pValue;
  }

  public String toString()
  {
    return String.valueOf(mValue);
  }
}
