// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the folders native libraries are looked up in; nothing native is loaded here */
public class DefaultLibraryLoader
{
  private static final DefaultLibraryLoader sInstance = new DefaultLibraryLoader();

  private final List mPaths = new ArrayList();

  public static DefaultLibraryLoader getInstance()
  {
    return sInstance;
  }

  public void addPath(String pPath)
  {
    mPaths.add(pPath);
  }
}
