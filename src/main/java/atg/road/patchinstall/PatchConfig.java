package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

//------------------------------------------------------------------------------

/**
 *  Class for holding the configuration of a patch product running on a given version.
 */

public class PatchConfig extends PatchConfigBase {

  //-------------------------------------
  // Constants
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION =
      "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfig.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Member Variables
  //-------------------------------------
  /** Change lists to be ignored */
  private Set mIgnoreChangeLists;
  /** Files to be ignored */
  private Set mIgnoreFiles;
  /** Directories to be ignored */
  private Set mIgnoreDirs;
  /** Files to be force added */
  private Set mForceAddFiles;
  /** Files to be force removed */
  private Set mForceRemoveFiles;
  /** Jar files to exclude from expanding **/
  private Set mNoExpandJarFiles = new TreeSet();
  /** Jar directories to exclude from expanding  **/
  private Set mNoExpandJarDirs = new TreeSet();

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   *  empty constructor
   */
  public PatchConfig() {
    // TreeSet keeps each list sorted and free of duplicates, which toString relies on for stable
    // output.
    mIgnoreChangeLists = new TreeSet();
    mIgnoreFiles = new TreeSet();
    mIgnoreDirs = new TreeSet();
    mForceAddFiles = new TreeSet();
    mForceRemoveFiles = new TreeSet();
  }

  //-------------------------------------
  // Properties
  //-------------------------------------
  /**
   *  Adds a change list to the ignore list of this PatchConfig object
   *
   *@param  pChangeList  The change list to be ignored
   */
  public void addIgnoreChangeList(String pChangeList) {
    mIgnoreChangeLists.add(pChangeList);
  }
  /**
   *  Gets the IgnoreChangeLists attribute of the PatchConfig object
   *
   *@return    The IgnoreChangeLists value
   */
  public Set getIgnoreChangeLists() {
    // The live set is returned, so callers that change it change this config.
    return mIgnoreChangeLists;
  }

  /**
   *  Adds a file to the ignore list of this PatchConfig object
   *
   *@param  pFile  The file to be ignored
   */
  public void addIgnoreFile(String pFile) {
    mIgnoreFiles.add(pFile);
  }
  /**
   *  Gets the IgnoreFiles attribute of the PatchConfig object
   *
   *@return    The IgnoreFiles value
   */
  public Set getIgnoreFiles() {
    return mIgnoreFiles;
  }

  /**
   *  Adds a directory to the ignore list of this PatchConfig object
   *
   *@param  pDir  The directory to be ignored
   */
  public void addIgnoreDir(String pDir) {
    mIgnoreDirs.add(pDir);
  }
  /**
   *  List of directories to be ignored...
   *
   *@return    The IgnoreDirs value
   */
  public Set getIgnoreDirs() {
    return mIgnoreDirs;
  }

  /**
   * Adds files to the forceAdd attribute of this PatchConfig object
   *
   * @param pFile The file to be force added
   */
  public void addForceAddFile(String pFile) {
    mForceAddFiles.add(pFile);
  }

  /**
   * Returns the live set of files to add regardless of other rules.
   */
  public Set getForceAddFiles() {
    return mForceAddFiles;
  }

  /**
   * Adds files to the forceRemove attribute of this PatchConfig object
   *
   * @param pFile The file to be force removed
   */
  public void addForceRemoveFile(String pFile) {
    mForceRemoveFiles.add(pFile);
  }

  /**
   * Returns the live set of files to remove regardless of other rules.
   */
  public Set getForceRemoveFiles() {
    return mForceRemoveFiles;
  }

  /**
   * Adds a JAR filename to exclude from expanding during a patch installation.
   *
   * @param pNoExpandJarFile The jar file to be excluded
   */
  public void addNoExpandJarFile(String pNoExpandJarFile) {
    mNoExpandJarFiles.add(pNoExpandJarFile);
  }

  /**
   * Returns the live set of jar names that are not to be expanded.
   */
  public Set getNoExpandJarFiles() {
    return mNoExpandJarFiles;
  }

  /**
   * Adds a directory of JAR files to exclude from expanding during a patch installation.
   *
   * @param pNoExpandJarDir The jar directory to be excluded
   */
  public void addNoExpandJarDir(String pNoExpandJarDir) {
    /* ensure the entry ends with a '/' so we can easily determine if an entry is in a specific dir */
    mNoExpandJarDirs.add(pNoExpandJarDir.endsWith("/") ? pNoExpandJarDir : pNoExpandJarDir + "/");
  }

  /**
   * Every entry ends with "/", so a path can be matched against a directory by prefix without also
   * matching sibling names like "lib2" for "lib".
   */
  public Set getNoExpandJarDirs() {
    return mNoExpandJarDirs;
  }

  //-------------------------------------
  // Methods
  //-------------------------------------
  /**
   *  this is useful mostly for debugging.
   *
   *@return    String
   */
  @Override
  public String toString(){
    String NEWLINE = "\n";
    StringBuffer buf = new StringBuffer();
    buf.append(super.toString());

    buf.append("Ignored Change Lists:" + NEWLINE);
    // The casts hold because the constructor creates every set as a TreeSet; replacing one with
    // another Set type would make these casts fail.
    Set set = (TreeSet) getIgnoreChangeLists();
    Iterator i = set.iterator();
    while (i.hasNext()){ buf.append( i.next() + NEWLINE ); }
    buf.append(NEWLINE);

    buf.append("Ignored Files:" + NEWLINE);
    set = (TreeSet) getIgnoreFiles();
    i = set.iterator();
    while (i.hasNext()){ buf.append( i.next() + NEWLINE ); }
    buf.append(NEWLINE);

    buf.append("Ignored Dirs:" + NEWLINE);
    set = (TreeSet) getIgnoreDirs();
    i = set.iterator();
    while (i.hasNext()){ buf.append( i.next() + NEWLINE ); }
    buf.append(NEWLINE);

    // These two sets are declared as TreeSet at the field, so no cast is needed.
    buf.append("No Expand Dirs:").append(NEWLINE);
    set = getNoExpandJarDirs();
    i = set.iterator();
    while (i.hasNext()) {
      buf.append(i.next()).append(NEWLINE);
    }
    buf.append(NEWLINE);

    buf.append("No Expand Files:").append(NEWLINE);
    set = getNoExpandJarFiles();
    i = set.iterator();
    while (i.hasNext()) {
      buf.append(i.next()).append(NEWLINE);
    }
    buf.append(NEWLINE);

    buf.append("Force Add Files:" + NEWLINE);
    set = (TreeSet) getForceAddFiles();
    i = set.iterator();
    while (i.hasNext()) {
      buf.append( i.next() + NEWLINE );
    }
    buf.append(NEWLINE);

    // The last section has no trailing blank line, unlike the others.
    buf.append("Force Remove Files:" + NEWLINE);
    set = (TreeSet) getForceRemoveFiles();
    i = set.iterator();
    while (i.hasNext()) {
      buf.append( i.next() + NEWLINE );
    }
    return buf.toString();
  }

}
