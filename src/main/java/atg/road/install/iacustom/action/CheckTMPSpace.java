/*
 * Installer custom action that reads a whitespace-separated text report from the file named by
 * $FILE_TMP$, takes the free-space column from its data line and sets $ENOUGH_TMP_SPACE$ to "true"
 * when that value is at least 1.7. Which column is read, and whether a unit letter is stripped,
 * depends on $ATG_OS_NAME$.
 */
package atg.road.install.iacustom.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CheckTMPSpace extends CustomCodeAction
{
  public void install(InstallerProxy ip) throws InstallException
  {
    // Threshold in the unit the column is read in. Values ending in T are scaled up to that unit
    // before the comparison.
    double required_space = 1.7;
    String pathToFile = ip.substitute("$FILE_TMP$");
    String OS_name = ip.substitute("$ATG_OS_NAME$");
    String delims = "[ ]+";
    String line = null;
    String[] tokens;
    // On other systems, shift moves the free-space column from index 2 to 3 and g_position strips
    // one trailing unit letter. On AIX both are zero, so neither happens.
    int shift = 1;
    int g_position = 1;
    if (OS_name.equalsIgnoreCase("AIX"))
    {
      shift--;
      g_position--;
    }
    File newFile = new File(pathToFile);
    BufferedReader in = null;

    try {
      in = new BufferedReader(new FileReader(newFile));
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
      throw new NonfatalInstallException("Error: CheckTMPSpace " + e1.getMessage());
    }
    // Keeps only the second line. The first one is read and dropped.
    for (int i = 0; i < 2; i++)
    {
      try {
        line = in.readLine();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    tokens = line.split(delims);
    // A line with a single token is taken as wrapped, and the next line holds the figures. Its
    // leading spaces give an empty first token, so the index stays the same: "   20G 12G 7.5G 62%
    // /tmp" still has 7.5G at index 3.
    if (tokens.length == 1)
    {
      try {
        line = in.readLine();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    tokens = line.split(delims);
    // On Linux, a free-space value without "G" or "T" is below a gigabyte, so it fails without
    // parsing, e.g. "512M".
    if (OS_name.equalsIgnoreCase("Linux") && !tokens[2+shift].contains("G") && !tokens[2+shift].contains("T")) {
      ip.setVariable("$ENOUGH_TMP_SPACE$", "false");
    } else {
      // Worked: on Linux "7.5G" becomes "7.5", and 7.5 >= 1.7 gives true. On AIX nothing is
      // stripped, so the token must already be a plain number.
      String free_space = tokens[2+shift].substring(0, tokens[2+shift].length() - g_position);
      double tmp_size = Double.parseDouble(free_space);
      // A terabyte is 1024 gigabytes.
      if (tokens[2+shift].endsWith("T"))
        tmp_size *= 1024;
      if (tmp_size < required_space) {
        ip.setVariable("$ENOUGH_TMP_SPACE$", "false");
      } else {
        ip.setVariable("$ENOUGH_TMP_SPACE$", "true");
      }
    }
    try
    {
      in.close();
    }
    catch (IOException e2)
    {
      e2.printStackTrace();
    }
    catch (Exception e2)
    {
      e2.printStackTrace();
    }
  }

  public void uninstall(UninstallerProxy up) throws InstallException
  {
  }

  public String getInstallStatusMessage()
  {
    return "ExecuteInstallCommand";
  }

  public String getUninstallStatusMessage()
  {
    return "ExecuteUninstallCommand";
  }
}
