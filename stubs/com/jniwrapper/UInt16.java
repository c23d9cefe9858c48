// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper;

public class UInt16
{
  private final int mValue;

  public UInt16(int pValue)
  {
    mValue = pValue;
  }

  public String toString()
  {
    return String.valueOf(mValue);
  }
}
