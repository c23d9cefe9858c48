/*
 * Installer custom action that, for each comma-separated name in the $ATG_VERSION_PRUNE_MODULES$
 * variable, takes the names ModuleUtil.getModules returns for it, sorts them by the version text
 * that follows the module name, and backs up the META-INF/MANIFEST.MF of every entry except the
 * last. install drives the lookup, the sort and the loop, and doBackup renames one manifest. An
 * IOException from either step ends the action with a FatalInstallException. uninstall does
 * nothing.
 */
package atg.road.install.iacustom.action;

import atg.road.install.util.ModuleUtil;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A class that handles the backup of duplicate ATG Modules.  For each module
 * name given, it finds the versioned copies of that module in the installation
 * directory and, for every version but the newest, simply renames the
 * MANIFEST.MF file found in the META-INF subdirectory.
 */
public class BackupModules extends CustomCodeAction
{
  public static String CLASS_VERSION =
      "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/BackupModules.java#2 $" +
      "$Change: 651448 $";

  /**
   * Installer variable names are resolved through InstallerProxy.substitute. The module list is
   * split on MODULE_LIST_SEPERATOR and version text on VERSION_SEPERATOR.
   */
  public static final String MODULE_LIST_VAR_NAME = "$ATG_VERSION_PRUNE_MODULES$";
  public static final String MODULE_BACKUP_SUFFIX_VAR_NAME = "$ATG_VERSION_PRUNE_SUFFIX$";
  public static final String USER_INSTALL_DIR_VAR_NAME = "$USER_INSTALL_DIR$";
  public static final String MODULE_LIST_SEPERATOR = ",";
  public static final String VERSION_SEPERATOR = ".";

  /**
   * Used when the suffix variable substitutes to an empty string, so a manifest becomes
   * MANIFEST.MF.bak.
   */
  public static final String DEFAULT_BACKUP_SUFFIX = ".bak";

  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
   */
  public void install(InstallerProxy ip) throws InstallException
  {
    System.out.println("Starting backup...");
    String moduleNames = ip.substitute(MODULE_LIST_VAR_NAME);

    // An empty list is rejected as non-fatal before any directory is touched.
    if(moduleNames.equals(""))
    {
      throw new NonfatalInstallException("Module name must be provided. ");
    }

    String backupSuffix = ip.substitute(MODULE_BACKUP_SUFFIX_VAR_NAME);
    // The install directory is the base both for ModuleUtil's lookup and for resolving each
    // returned name in doBackup.
    String userInstallDir = ip.substitute(USER_INSTALL_DIR_VAR_NAME);

    if(backupSuffix.equals(""))
    {
      backupSuffix = DEFAULT_BACKUP_SUFFIX;
    }

    try
    {
      ModuleUtil mu = new ModuleUtil(userInstallDir);

      // StringTokenizer skips empty tokens, so "A,,B" yields only A and B. Names are not trimmed,
      // so a space after a comma stays part of the name.
      StringTokenizer st = new StringTokenizer(moduleNames, MODULE_LIST_SEPERATOR);
      while(st.hasMoreTokens())
      {
        String moduleName = st.nextToken();
        String[] modules = mu.getModules(moduleName);

        // With zero or one entries there is no older copy, so nothing is renamed.
        if (modules.length > 1)
        {
          // Sorts in ascending version order so the newest entry ends up last. The module name is
          // cut off each entry by its length, so every entry must start with it. Worked: for DAS
          // with DAS10.0.2 and DAS10.0.10, the segments 10 and 0 match, then "2" is shorter than
          // "10", so DAS10.0.2 sorts first.
          Arrays.sort(modules, new Comparator()
          {
            public int compare(Object obj1, Object obj2)
            {
              String version1 = ((String)obj1).substring(moduleName.length());
              String version2 = ((String)obj2).substring(moduleName.length());

              StringTokenizer st1 = new StringTokenizer(version1,VERSION_SEPERATOR);
              StringTokenizer st2 = new StringTokenizer(version2,VERSION_SEPERATOR);

              List list1 = new ArrayList();
              List list2 = new ArrayList();

              while (st1.hasMoreTokens())
              {
                list1.add(st1.nextToken());
              }
              while (st2.hasMoreTokens())
              {
                list2.add(st2.nextToken());
              }

              // Loop Through finding differences and returning results.
              for (int i = 0;
                   i < Math.min(list1.size(), list2.size());
                   i++)
              {
                String ver1 = (String)list1.get(i);
                String ver2 = (String)list2.get(i);

                if (ver1.equals(ver2))
                {
                  continue;
                }

                // Equal-length segments compare as text, which matches numeric order for digit
                // strings of the same width. Otherwise the shorter segment sorts first, so "9"
                // comes before "10".
                if (ver1.length() == ver2.length())
                {
                  return ver1.compareTo(ver2);
                }
                else
                {
                  return (ver1.length() - ver2.length());
                }
              } // end for
              // All shared segments matched, so the entry with fewer segments sorts first: 10.0
              // precedes 10.0.1.
              return (list1.size() - list2.size());
            } // end compare(...)
          }); // end new Comparator

          // Stops one short of the end so the last, newest entry keeps its manifest.
          for (int i = 0; i < modules.length - 1; i++)
          {
            doBackup(userInstallDir, modules[i], backupSuffix);
          }
        } // end if (modules.length > 1)

      } // end StringTokenizer
    }
    catch(IOException ioe)
    {
      // Only the message is kept. A failed rename stops the whole action.
      throw new FatalInstallException(ioe.getMessage());
    }
  }

  /**
   * Renames the directory's META-INF/MANIFEST.MF to the same path plus the suffix, picking a
   * numbered name if that one is taken. A directory with no manifest file is skipped without
   * error. A failed rename throws IOException.
   */
  private void doBackup(String userInstallDir, String module, String backupSuffix) throws IOException
  {
    File moduleRoot = new File(userInstallDir, module);
    System.out.println("Found "+moduleRoot.getAbsolutePath());
    File moduleMF = new File(moduleRoot, "META-INF"+File.separator + "MANIFEST.MF");
    File backup = new File(moduleMF.getAbsolutePath()+backupSuffix);
    if(moduleMF.isFile())
    {
      if(backup.exists())
      {
        int count=1;
        File temp=null;
        for(;;)
        {
          // Worked: if MANIFEST.MF.bak and MANIFEST.MF.bak.1 both exist, the loop stops at count 2
          // and the backup becomes MANIFEST.MF.bak.2.
          temp = new File(backup.getAbsolutePath()+"."+count);
          if(!temp.exists()) break;
            count++;
        }
        backup = temp;
      }

      System.out.println("Renaming "+moduleMF.getAbsolutePath() +
                         " to " + backup.getAbsolutePath());
      if(!moduleMF.renameTo(backup))
      {
        System.err.println("Fail to rename " + moduleMF.getAbsolutePath() +
                           " to " + backup.getAbsolutePath());
        throw new IOException("Fail to rename " + moduleMF.getAbsolutePath() +
                              " to " + backup.getAbsolutePath());
      }
    }

  }
  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
   */
  public void uninstall(UninstallerProxy up) throws InstallException {

  }

  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
   */
  public String getInstallStatusMessage() {
    return "";
  }

  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
   */
  public String getUninstallStatusMessage() {
    return "";
  }

}
