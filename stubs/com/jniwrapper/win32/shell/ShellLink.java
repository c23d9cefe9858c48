// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.shell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class ShellLink
{
  /** Makes the link file with its target and description */
  public static void createLink(File pTarget, File pLink, String pDescription) throws IOException
  {
    Properties link = new Properties();
    link.setProperty("target", pTarget.getPath());
    link.setProperty("description", pDescription);
    File parent = pLink.getAbsoluteFile().getParentFile();
    if (!parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Cannot make folder " + parent);
    }
    try (OutputStream out = new FileOutputStream(pLink)) {
      link.store(out, "shell link");
    }
  }
}
