// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.com.impl;

import com.jniwrapper.win32.automation.OleStr;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.shell.impl.IShellLinkImpl;
import com.jniwrapper.win32.stg.types.StgMode;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Loads a shell link from its file and saves it back */
public class IPersistFileImpl
{
  private final IShellLinkImpl mLink;

  public IPersistFileImpl(IShellLinkImpl pLink)
  {
    mLink = pLink;
  }

  public void setAutoDelete(boolean pAutoDelete)
  {
  }

  /**
   * Ignores pMode, which IPersistFile::Load opens the file with.
   */
  public void load(OleStr pPath, StgMode pMode) throws IOException
  {
    try (InputStream in = new FileInputStream(pPath.toString())) {
      mLink.getLink().load(in);
    }
  }

  public void save(OleStr pPath, VariantBool pRemember) throws IOException
  {
    try (OutputStream out = new FileOutputStream(pPath.toString())) {
      mLink.getLink().store(out, "shell link");
    }
  }

  public void release()
  {
  }
}
