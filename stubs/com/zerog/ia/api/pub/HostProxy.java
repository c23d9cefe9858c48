// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the five proxy types share: one variable store for the whole run,
 * started from the JVM's system properties, the string resources and the services.
 */
public class HostProxy
{
  /** The installer variables of this run, by bare name */
  static final Map mVariables = new HashMap(System.getProperties());

  /** The string resources the screens read */
  static final Properties mResources = new Properties();

  static {
    try (InputStream in = HostProxy.class.getResourceAsStream("/custom_code_strings.properties")) {
      if (in != null) {
        mResources.load(in);
      }
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The services, made on first use */
  static final Map mServices = new HashMap();

  private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s]+)\\$");

  /**
   * Replaces each $NAME$ in pText with the variable's value, "" when it is unset.
   */
  public String substitute(String pText)
  {
    Matcher m = VARIABLE.matcher(pText);
    StringBuffer out = new StringBuffer();
    while (m.find()) {
      Object value = mVariables.get(m.group(1));
      m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
    }
    m.appendTail(out);
    return out.toString();
  }

  /**
   * Sets a variable; "$NAME$" and "NAME" name the same one.
   */
  public void setVariable(String pName, Object pValue)
  {
    mVariables.put(pName.replace("$", ""), pValue);
  }

  /** Returns the string resource of that key, or null */
  public String getValue(String pKey)
  {
    return mResources.getProperty(pKey);
  }

  /** Returns the service asked for */
  public Object getService(Class pService)
  {
    synchronized (mServices) {
      Object service = mServices.get(pService);
      if (service == null) {
        try {
          service = pService.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalArgumentException("No service " + pService.getName(), e);
        }
        mServices.put(pService, service);
      }
      return service;
    }
  }

  /** Ends the run with that exit code */
  public void abortInstallation(int pExitCode)
  {
    throw new AbortException(pExitCode);
  }

  /** Thrown by abortInstallation; the runner ends with its exit code */
  public static class AbortException extends RuntimeException
  {
    public final int mExitCode;

    AbortException(int pExitCode)
    {
      super("Installation aborted with exit code " + pExitCode);
      mExitCode = pExitCode;
    }
  }
}
