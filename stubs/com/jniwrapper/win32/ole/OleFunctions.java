// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.ole;

/** COM needs no set-up here */
public class OleFunctions
{
  public static void oleInitialize()
  {
  }

  public static void oleUninitialize()
  {
  }
}
