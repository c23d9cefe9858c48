// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper;

public class Int
{
  private final long mValue;

  public Int()
  {
    this(0);
  }

  public Int(long pValue)
  {
    mValue = pValue;
  }

  public String toString()
  {
    return String.valueOf(mValue);
  }
}
