// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.com.types;

/** The context a COM object runs in */
public class ClsCtx
{
  public static final ClsCtx INPROC_SERVER = new ClsCtx();
}
