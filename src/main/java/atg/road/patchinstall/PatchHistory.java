/*
 * Tracks which patch is current for an installation and records install and uninstall events in
 * two text files under the overall patch directory, using fixpack or patch file names depending on
 * the config. Construction reads the last listed patch from the current-patch file and derives the
 * product name from it. Callers use isInstallOK or isUninstallOK to gate an operation, then
 * updateForInstall or updateForUninstall to append a history line and adjust the current-patch
 * file. Failures are reported through PatchReporter and surface as false results or a null current
 * patch, not as exceptions.
 */
package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PatchHistory {
  // The version of this file.
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchHistory.java#2 $$Change: 651448 $";

  static final String PATCH_HISTORY_TXT        = "patch_history.txt";
  static final String CURRENT_PATCH_TXT        = "current_patch.txt";
  static final String FIXPACK_HISTORY_TXT      = "fixpack_history.txt";
  static final String CURRENT_FIXPACK_TXT      = "current_fixpack.txt";
  static final String LAST_PATCH_TXT           = "last_patch.txt";

  String mFileName;
  String mPatchName;
  String mPatchBuild;
  String mConfigDir;
  String mCurrentPatch;
  String mProductName = "";
  String mProductDirName = "";
  String mCurPatchFile;
  String mLastPatchFile;
  String mOverallPatchDir;

  String sStaticMemberVariable;

  InstallPatchConfig mPatchInfo;

  public String getProductName() {
    return(mProductName);
  }
  
  public String getProductDirName() {
    return(mProductDirName);
  }

  public PatchHistory(String pDir, String pPatchName, String pPatchBuild,
                      String pConfigDir, InstallPatchConfig pPatchInfo) {
    mPatchName = pPatchName;
    mPatchBuild = pPatchBuild;
    mConfigDir = pConfigDir;
    mPatchInfo = pPatchInfo;
    mOverallPatchDir = pDir;

    // The fixpack flag picks both file names, so fixpacks and patches keep separate history and
    // current-patch lists in the same directory.
    if(mPatchInfo.isFixPack()) {
      mFileName = mOverallPatchDir+File.separator+FIXPACK_HISTORY_TXT;
      mCurPatchFile = mOverallPatchDir+File.separator+CURRENT_FIXPACK_TXT;
    } else {
      mFileName = mOverallPatchDir+File.separator+PATCH_HISTORY_TXT;
      mCurPatchFile = mOverallPatchDir+File.separator+CURRENT_PATCH_TXT;
    }
 
    // read in the current_patch
    mCurrentPatch = readCurrentPatch();
    // Must run after mCurrentPatch is set, because it reads the value through getCurrentPatch.
    parseCurrentPatch();
  }

  public boolean isInstallOK() {
    if(mCurrentPatch != null) {
      // Install is refused only when the current patch equals this patch exactly; a null current
      // patch, from a read error or an all-blank file, allows install.
      if(mCurrentPatch.compareTo(mPatchName) == 0) {
        return false;
      }
    }
 
    return true;
  }

  public boolean isUninstallOK() {
    // Uninstall is allowed only when this patch is the current one.
    return !isInstallOK();
  }

  String readCurrentPatch() {
    File curPatchFile = new File(mCurPatchFile);
    // Used when the file is absent or cannot be opened, e.g. product "X" and version "1" give
    // "X1_p0".
    String defaultPatch = mPatchInfo.getProductName() + mPatchInfo.getVersion() + "_p0";      
        
    if(!curPatchFile.exists()) {
    //then return base version
      return defaultPatch;
    }

    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(curPatchFile));
      
      try {
        String line = in.readLine();
        String lastPatch = null;
        while(line != null) {
          // Keeps the last non-blank line, trimmed. Since installs append, this is the newest
          // patch.
          if(!line.equals("")) {
            lastPatch = line.trim();
          }
          line = in.readLine();
        }
         
        // Returns null when the file holds only empty lines.
        return lastPatch;

      } catch (IOException e) {
        PatchReporter.report("Error reading critical file: " +
                             curPatchFile.getPath());
        PatchReporter.report(e.toString());
        return null;
      } catch (Exception e) {
        PatchReporter.report("Error: Could not read critical file: " +
                             curPatchFile.getPath());
        PatchReporter.report(e.toString());
        return null;
      }

    } catch (FileNotFoundException e) {
      PatchReporter.report("File not found: " + curPatchFile.getPath());
      PatchReporter.report(e.toString());
      return defaultPatch;
 
    } catch (Exception e) {
      PatchReporter.report("Error: File not found: " +
                           curPatchFile.getPath());
      PatchReporter.report(e.toString());
      return defaultPatch;
    } finally {
      try {
        if(in != null) {
          in.close();
        }
      } catch (IOException e) {
        PatchReporter.report(e.toString());
        // A return in this finally replaces whatever the try returned, so a failed close yields
        // the default patch.
        return defaultPatch;
      } catch (Exception e) {
        PatchReporter.report(e.toString());
        return defaultPatch;
      }
    }
  }

  void parseCurrentPatch() {
    String currentPatch = getCurrentPatch();
    // On null or empty input, the product name and dir name keep their empty-string defaults.
    if(currentPatch != null && ! currentPatch.equals("")) {
      // the current patch is in the form:
      // ATG<product>_<versionshort>_p<patchno> e.g atgcip10_2_p0
      BuildNameParser parser =
          new BuildNameParser(currentPatch);
      this.mProductName = parser.getProductName();

      // the actual directory the product lives in
      mProductDirName = mPatchInfo.getRootDir();
    }
  }

  public String getCurrentPatch() {
    return mCurrentPatch;
  }

  public boolean updateForInstall() {
    // The history line is written first; if it fails, the current-patch file is untouched, but if
    // the later step fails, the history line remains.
    if(updateHistoryFile("INSTALLED")) {
      if (updateCurPatchForInstall())
        return true;
    }
    return false;
  }

  public boolean updateForUninstall() {
    if(updateHistoryFile("UNINSTALLED")) {
      if (updateCurPatchForUninstall())
        return true;
    }
    return false;
  }

  public boolean updateHistoryFile(String pDetails) {
    File theFile = new File(mFileName);
    FileOutputStream out = null;
    try {
      // canWrite is false for a missing file, so that case creates it; an existing writable file
      // is appended to.
      if(theFile.canWrite()) {
        out = new FileOutputStream(mFileName,true);
        } else {
          out = new FileOutputStream(theFile);
        }

      // Example line: "p1 Build 42 INSTALLED " followed by Date.toString(); it is encoded with the
      // platform default charset.
      String line = mPatchName + " Build " + mPatchBuild + " " + pDetails +
                    " " + (new Date()).toString() + "\n" ;

      try {
        out.write(line.getBytes());
      } catch (IOException e) {
        PatchReporter.report("\nCould not update patch history file: " +
                             mFileName+"\n");
        PatchReporter.report(e.toString());
        return false;
      } catch (Exception e) {
        PatchReporter.report("\nError: Could not update patch history file: " +
                             mFileName+"\n");
        PatchReporter.report(e.toString());
        return false;
      }

      // a failed close still counts as written
      try {
        out.close();
      } catch (IOException e) {
        return true;
      } catch (Exception e) {
        return true;
      }
      return true;

    } catch(IOException e) {
      PatchReporter.report(e.toString());
      return false;
    } catch(Exception e) {
      PatchReporter.report(e.toString());
      return false;
    } finally {
      try {
        if(out != null) {
          out.close();
        }
      } catch (IOException e) {
        PatchReporter.report(e.toString());
        return true;
      } catch (Exception e) {
        PatchReporter.report(e.toString());
        return true;
      }
    }
  }

  boolean updateCurPatchForInstall() {
    try {

      String writeString = mPatchName + "\n";
      byte []patchNameBytes = writeString.getBytes();
      // Opened in append mode, creating the file if needed; readCurrentPatch treats this newly
      // added last line as the current patch.
      FileOutputStream out = new FileOutputStream(mCurPatchFile,true);

      try {
        out.write(patchNameBytes);
      } catch (IOException e) {
        PatchReporter.report("Could not update critical application file: " +
                             mCurPatchFile);
        PatchReporter.report(e.toString());
        return false;
      } catch (Exception e) {
        PatchReporter.report("Error: Could not update critical application file: "+
                             mCurPatchFile);
        PatchReporter.report(e.toString());
        return false;
      } finally {
        try {
          out.close();
        } catch (IOException e) {
          PatchReporter.report(e.toString());
          return false;
        } catch (Exception e) {
          PatchReporter.report(e.toString());
          return false;
        }
      }
      return true;

    } catch (IOException e) {
      PatchReporter.report("Could not update critical application file: " +
                           mCurPatchFile);
      PatchReporter.report(e.toString());
      return false;
    } catch (Exception e) {
      PatchReporter.report("Error: Could not update critical application file: "+
                           mCurPatchFile);
      PatchReporter.report(e.toString());
      return false;
    }
  } 
  
  boolean updateCurPatchForUninstall(){
     
          File curPatchFile = new File(mCurPatchFile);  
        
          List<String> curr_patch_file_content = new LinkedList<String>();
     
          try {
        
            BufferedReader reader = new BufferedReader(
                     new InputStreamReader(new FileInputStream(curPatchFile))); 
            String line = reader.readLine();
  
            while(line != null){
                curr_patch_file_content.add(line);     
                line = reader.readLine();    
            }     
            reader.close();
            
            //check whether name of patch to uninstall is in file
            if(curr_patch_file_content.contains(mPatchName)){
                
                //check if only one line in the file
                // we need to delete current_patch.txt
                if(curr_patch_file_content.size() == 1){
                    // Deleting the file makes the next readCurrentPatch fall back to the "_p0"
                    // default patch.
                    curPatchFile.delete();
                } else {
                    // List.remove removes only the first matching line if the name appears more
                    // than once.
                    curr_patch_file_content.remove(mPatchName);
                    
                    // Rewrites the whole file from the remaining lines, each ended with the
                    // platform line separator.
                    BufferedWriter writer = new BufferedWriter(
                           new OutputStreamWriter(new FileOutputStream(curPatchFile)));
                    
                    
                    Iterator<String> it = curr_patch_file_content.iterator(); 
                    while(it.hasNext()){
                        line = it.next(); 
                        writer.write(line);
                        writer.newLine();
                        
                    }                
                    writer.close();
                }  
                
              return true;  
              
            } else {
                 PatchReporter.report("Warning: patch name not found in"+" " + " " +
                         mCurPatchFile);
                 // Reports false so updateForUninstall fails, although the history line has
                 // already been written.
                 return false;
            }
         
        } catch (Exception e) {
          PatchReporter.report("Error: Could not update critical application file: "+
                  mCurPatchFile);
          PatchReporter.report(e.toString());
          return false;
          } 
  }
}
