// Stand-in for the Windows COM wrapper com.jniwrapper, which no registry here serves: only the
// members the shortcut actions call; a shell link is a properties file.
package com.jniwrapper.win32.shell.impl;

import com.jniwrapper.Int;
import com.jniwrapper.Str;
import com.jniwrapper.UInt16;
import com.jniwrapper.win32.com.types.ClsCtx;
import java.util.Properties;

/** A shell link held in memory: its fields by name */
public class IShellLinkImpl
{
  private final Properties mLink = new Properties();

  public IShellLinkImpl(ClsCtx pContext)
  {
  }

  /** The link's fields, which IPersistFileImpl loads and saves */
  public Properties getLink()
  {
    return mLink;
  }

  public void setAutoDelete(boolean pAutoDelete)
  {
  }

  public void setArguments(Str pArguments)
  {
    mLink.setProperty("arguments", pArguments.toString());
  }

  public void setIconLocation(Str pIconFile, Int pIndex)
  {
    mLink.setProperty("icon", pIconFile + "," + pIndex);
  }

  public void setDescription(Str pDescription)
  {
    mLink.setProperty("description", pDescription.toString());
  }

  public void setHotkey(UInt16 pHotKey)
  {
    mLink.setProperty("hotkey", pHotKey.toString());
  }

  public void setShowCmd(Int pShowCommand)
  {
    mLink.setProperty("showCmd", pShowCommand.toString());
  }

  public void setWorkingDirectory(Str pDirectory)
  {
    mLink.setProperty("workingDirectory", pDirectory.toString());
  }

  public void release()
  {
  }
}
