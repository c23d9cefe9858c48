package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class will contain the information that defines the server
 * installation being patched - such as the product, the version and the list
 * of 'patchable_build' installations that the patch should apply to.
 */

public abstract class PatchConfigBase {

  /**
   * class version string
   */

  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchConfigBase.java#2 $$Change: 651448 $";

  //......................
  // instance variables
  //......................

  /**
   * The name of the product being patched.
   */

  protected String mProductName = null;

  /**
   * The version of the Server being patched.
   */

  protected String mVersion = null;

  /**
   * The root directory where the Server has been installed.
   */

  protected String mRootDir = null;

  /**
   * The set of PatchableBuild objects describing the builds that the patch
   * should be applied to.
   */

  protected Set mPatchableBuilds = new TreeSet();

  /**
   * The set of optional patches.
   */

  protected Set mOptionalPatches = new TreeSet();

  /**
   * The patch number of the patch. The patch number is text, and cannot be
   * compared.
   */

  protected String mPatchNumber = null;

  /**
   * Sets of NewProductOrModule objects for new products and new modules
   */
  protected Set mNewProducts;
  /**
   * Each set orders its entries by product name and version through NewProductOrModule.compareTo.
   */
  protected Set mNewModules;

  /**
   * The set of localized files that have been patched.
   */

  protected ModifiedFileInfo mLocalizedFiles;

  /**
   * An informational message associated with this patch.
   */

  protected String mMessage;

  /**
   * The product configuration paths.
   */

  protected Set mProductConfigPath;

  /**
   * Fix Pack number. This will be set if the fix pack number was explicitly specified.
   * NB: fix pack number 0 will be the same as the fix pack number being null and not
   * set. Therefore use the method isFixPack() to determine if it is a fix pack.
   * NB: As the fix pack number is text it cannot yet be compared.
   */

  protected String mFixPackNumber = null;

  //........................
  //  instance initializers
  //........................

  /**
   * Creates an empty patch configuration.
   */

  public PatchConfigBase() {
    // The message starts empty rather than null, so appendMessage can concat without a null check
    // unless setMessage later stores null.
    super();
    mNewProducts = new TreeSet();
    mNewModules = new TreeSet();
    mProductConfigPath = new TreeSet();
    mLocalizedFiles = new ModifiedFileInfo();
    mMessage = "";
  }


  //...............................................
  // getter/setter methods for instance variables
  //...............................................

  /**
   * @return String - the product name that the patch should be applied to
   */

  protected String getProductName() {
    return mProductName;
  }

  /**
   * @param pProductName the product name that the patch should be applied to.
   */

  protected void setProductName( String pProductName) {
    mProductName = pProductName;
  }

  /**
   * @return String - the Server Version string that the patch
   * should be applied to
   */

  protected String getVersion() {
    return mVersion;
  }

  /**
   * @param pVersion the Version string that the patch should be applied
   * to.
   */

  protected void setVersion( String pVersion ) {
    mVersion = pVersion;
  }


  /**
   * @return String - the root directory where the Server has been installed.
   */

  protected String getRootDir() {
    return mRootDir;
  }

  /**
   * @param pRootDir the root directory where the Server has been installed.
   */

  protected void setRootDir( String pRootDir ) {
    mRootDir = pRootDir;
  }

  /**
   * returns the current patch number
   * @return String the patch number
   */

  protected String getPatchNumber() {
    return mPatchNumber;
  }

  /**
   * sets the specified patch number to the current patch number
   * @param pPatchNumber the patch number to set
   */


  protected void setPatchNumber( String pPatchNumber ) {
    mPatchNumber = pPatchNumber;
  }


  /**
   * returns the current fix pack number
   * @return String the fix pack number
   */

  protected String getFixPackNumber() {
    return mFixPackNumber;
  }

  /**
   * sets the specified fix pack number to the current fix pack number
   * @param pFixPackNumber the fix pack number
   */


  protected void setFixPackNumber( String pFixPackNumber ) {
    mFixPackNumber = pFixPackNumber;
  }

  /**
   * return true if this patch is a fix pack
   * @return true if is a fix pack
   */

  protected boolean isFixPack() {
    // A fix pack number of "0" is treated the same as no fix pack number.
    if ( (getFixPackNumber() == null) || (getFixPackNumber().equals("0")) )
      {
	return false;
      }
    else
      return true;
  }
  /**
   * adds the specified patchable build to this patch
   * @param pBaseLevel the build number of a patchable build
   */

  protected void addPatchableBuild( String pBaseLevel ) {
    PatchableBuild temp = new PatchableBuild(pBaseLevel);
    mPatchableBuilds.add(temp);
  }

  /**
   * return true if the specific patchable build is contained in this patch
   * @param pBaseLevel the build number of a patchable build
   */

  protected boolean containPatchableBuild( String pBaseLevel ) {
    // Lookup uses an empty patch level, so this only finds builds added without a patch level; a
    // build added with one does not match.
    PatchableBuild temp = new PatchableBuild(pBaseLevel);
    return mPatchableBuilds.contains(temp);
  }

  /**
   * adds the specified patchable build to this patch
   * @param pBaseLevel the build number of a patchable build
   * @param pPatchLevel the corresponding patch level for this build
   */

  protected void addPatchableBuild( String pBaseLevel, String pPatchLevel ) {
    PatchableBuild temp = new PatchableBuild(pBaseLevel, pPatchLevel);
    mPatchableBuilds.add(temp);
  }

  /**
   * return true if the specific patchable build is contained in this patch
   * @param pBaseLevel the build number of a patchable build
   * @param pPatchLevel the corresponding patch level for this build
   */

  protected boolean containPatchableBuild( String pBaseLevel, String pPatchLevel ) {
    PatchableBuild temp = new PatchableBuild(pBaseLevel, pPatchLevel);
    return mPatchableBuilds.contains(temp);
  }
  /**
   * gets the set of all the patchable builds contained in this patch
   * @return Set set of all the patchable build base levels.
   */

  protected Set getPatchableBuilds( ) {
    // Only base levels are collected, so base levels shared by several builds appear once.
    Set set = new TreeSet();
    Iterator it = mPatchableBuilds.iterator();
    while (it.hasNext()) {
      PatchableBuild temp = (PatchableBuild) it.next();
      set.add(temp.getBaseLevel());
    }

    return set;
  }

  /**
   * Returns an empty string if a patchable build with the specified base
   * level contains the version after its first character; otherwise returns
   * the patch level of the last patchable build iterated.
   * @param pBaseLevel the base level of the patch
   * @return String the patch level
   */

  protected String getPatchableBuildPatchLevelPlatform( String pBaseLevel ) {
    // Starts from a build with empty levels, so an empty set yields "".
    PatchableBuild temp = new PatchableBuild();
    Iterator it = mPatchableBuilds.iterator();
    while (it.hasNext()) {
      temp = (PatchableBuild) it.next();
      if ( temp.getBaseLevel().equals(pBaseLevel) )
        if (temp.getBaseLevel().indexOf(getVersion()) > 0) {
          return "";
        }
    }
    // After the loop temp holds the last build iterated in sorted order, not necessarily the one
    // whose base level matched.
    return temp.getPatchLevel();
    
  }

  /**
   * gets the patch level that corresponds to the specified base level
   * @param pBaseLevel the base level of the patch
   * @return String the patch level
   */

  protected String getPatchableBuildPatchLevel( String pBaseLevel ) {
    // Returns the patch level of the first build in sorted order with this base level; when a base
    // level has several patch levels, only the lowest is found.
    Iterator it = mPatchableBuilds.iterator();
    while (it.hasNext()) {
      PatchableBuild temp = (PatchableBuild) it.next();
      if ( temp.getBaseLevel().equals(pBaseLevel) )
        return temp.getPatchLevel();
    }
    // An unknown base level yields an empty string, not null.
    return "";
  }


  /**
   * adds the specified optional patch to this patch
   * @param pPatchLevel the patch level of the patch
   */

  protected void addOptionalPatch( String pPatchLevel ) {
    mOptionalPatches.add(pPatchLevel);
  }

  /**
   * Removes the specific optional patch from this patch
   * @param pPatchLevel the patch level of the patch
   */

  protected void removeOptionalPatch( String pPatchLevel) {
    mOptionalPatches.remove(pPatchLevel);
  }


  /**
   * gets the optional patch contained in this patch
   * @return Set set of patch levels
  */

  protected Set getOptionalPatches() { return mOptionalPatches; }

  /**
   * Adds a product configuration path to the internal list of paths.
   * @param pProductConfigPath The product configuration path to add to the list.
   */
  protected void addProductConfigPath(String pProductConfigPath) {
    mProductConfigPath.add(pProductConfigPath);
  }

  /**
   * Gets the set of product configuration paths
   * @return a set of product configuration paths.
   */
  protected Set getProductConfigPath() {
    // The internal set is returned, so changes by the caller alter this configuration.
    return mProductConfigPath;
  }

  /**
   * add a new product
   * @param pProductName the product name
   * @param pVersion the version
   * @param pModules the modules included in this product
   */
  protected void addNewProduct( String pProductName, String pVersion, Set pModules) {
    NewProductOrModule temp = new NewProductOrModule (pProductName, pVersion, pModules);
    mNewProducts.add(temp);
  }

  /**
   * add a new module
   * @param pProductName the product name
   * @param pVersion the version
   * @param pModules the modules included in this product
   */
  protected void addNewModule( String pProductName, String pVersion, Set pModules) {
    NewProductOrModule temp = new NewProductOrModule (pProductName, pVersion, pModules);
    mNewModules.add(temp);
  }

  /**
   * get all the product names for the new modules
   * @return a set of product names
   */
  protected Set getAllProductNameOfNewModule() {
    // Every set here is sorted, so product names are reported in natural String order.
    Set set = new TreeSet();
    Iterator it = mNewModules.iterator();
    while (it.hasNext()) {
      NewProductOrModule temp = (NewProductOrModule) it.next();
      set.add(temp.getProductName());
    }
    return set;
  }

  /**
   * get all the product versions for the specific product's new modules
   * @param pProduct the product name
   * @return a set of product versions
   */
  protected Set getAllProductVersionOfNewModule(String pProduct) {
    Set set = new TreeSet();
    Iterator it = mNewModules.iterator();
    while (it.hasNext()) {
      NewProductOrModule temp = (NewProductOrModule) it.next();
      if (temp.getProductName().equals(pProduct)) {
        set.add(temp.getVersion());
      }
    }
    return set;
  }

  /**
   * get all the new modules for the specific product and version
   * @param pProduct the product name
   * @param pVersion the version of the product
   * @return a set of module names
   */
  protected Set getAllNewModule(String pProduct, String pVersion) {
    Set set = new TreeSet();
    Iterator it = mNewModules.iterator();
    while (it.hasNext()) {
      NewProductOrModule temp = (NewProductOrModule) it.next();
      // Several entries can share a product and version here only when their concatenated keys
      // differ, so modules from all matching entries are merged.
      if (temp.getProductName().equals(pProduct) && temp.getVersion().equals(pVersion)) {
        Set modules = temp.getModules();
        Iterator iter = modules.iterator();
        while (iter.hasNext()) {
          set.add(iter.next());
        }
      }
    }
    return set;
  }

  /**
   * return all the new modules within a callback client
   * @param pCallBackClient the call back object
   */
  protected void getAllNewModule(NewModule pCallBackClient) {
    // Modules are reported product by product, then by version, each in sorted order, because
    // every level is gathered into a TreeSet.
    Set products = getAllProductNameOfNewModule();
    Iterator productIter = products.iterator();
    while (productIter.hasNext()) {
      String product = (String) productIter.next();
      Set versions = getAllProductVersionOfNewModule(product);
      Iterator versionIter = versions.iterator();
      while (versionIter.hasNext()) {
        String version = (String) versionIter.next();
        Set modules = getAllNewModule(product, version);
        Iterator moduleIter = modules.iterator();
        while (moduleIter.hasNext()) {
          String module = (String) moduleIter.next();
          pCallBackClient.addNewModule(product, version, module);
        }
      }
    }
  }

  /**
   * Retrieves the source directory for localized files that are modified in
   * the patch.
   *
   *@return a String representing the source directory for localized files that
   *        have been modified by the patch
   */
  protected String getLocalizedSourceDir() {
    return mLocalizedFiles.getSourceDir();
  }

  /**
   * Sets the base directory for the files that were modified for locales within
   * the patch.
   *
   *@param pDir a String representing the source directory for the localized files
   *          that were modified in the patch.
   */
  protected void setLocalizedSourceDir( String pDir ) {
    mLocalizedFiles.setSourceDir(pDir);
  }

  /**
   * Adds a file to a set of localized files within the patch directory.
   *
   *@param pLocaleName the name of the locale that is associated with the file.
   *@param pFile the relative name of the file (not the fully qualified name)
   */
  protected void addLocalizedFile( String pLocaleName, String pFile ) {
    mLocalizedFiles.addModifiedFile(pLocaleName, pFile);
  }

  /**
   * Retrieves the set of locales that contain files within the patch.
   *
   *@return a set of names of locales that contain files within the patch.
   */
  protected Set getLocales( ) {
    return mLocalizedFiles.getNames();
  }

  /**
   * Retrieves the set of localized files for the specified locale.
   *
   *@param pLocale the name of the locale.
   *@return a set of files that have been modified for the specified locale.
   */
  protected Set getFilesByLocale( String pLocale ) {
    return mLocalizedFiles.getModifiedFiles(pLocale);
  }

  /**
   * sets the informational message.
   *
   *@param pMsg the message
   */
  protected void setMessage( String pMsg ) {
    mMessage = pMsg;
  }

  /**
   * appends the string passed in to the existing informational message
   *
   *@param pMsg the message to be appended to the existing message.
   */
  protected void appendMessage( String pMsg ) {
    // Throws NullPointerException if the message or the argument is null.
    mMessage = mMessage.concat(pMsg);
  }

  /**
   * Retrieves the current informational message associated with this patch
   * instance.
   *
   *@return a string (possibly null) that represents the current message for
   *        the patch.
   */
  protected String getMessage() {
    return mMessage;
  }


  //............................
  // instance utility methods
  //............................

  /**
   * @return String - A reasonably formatted string displaying the contents of
   * this object
   */

  public String toString() {
    String NEWLINE = "\n";
    StringBuffer buf = new StringBuffer();

    buf.append( this.getClass().getName() );
    buf.append( " [" + "this object's value, as a String" + "]" + NEWLINE );

    //........................
    // product name
    //........................
    buf.append( "ProductName: " + getProductName() + NEWLINE );

    //........................
    // product version
    //........................
    buf.append( "ProductVersion: " + getVersion() + NEWLINE );

    //........................
    // product root directory
    //........................
    buf.append( "ProductRootDir: " + getRootDir() + NEWLINE );

    //........................
    // product patch number
    //........................
    buf.append( "PatchNumber: " + getPatchNumber() + NEWLINE );

    //........................
    // patchable builds
    //........................
    buf.append( "patchableBuilds: " + NEWLINE );
    Set set = getPatchableBuilds();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      String temp = (String) it.next();
      buf.append("Product BaseLevel : " + temp + NEWLINE);
      // Reports only the lowest patch level for each base level, since the lookup returns the
      // first match.
      buf.append("Product PatchLevel :" + getPatchableBuildPatchLevel(temp) + NEWLINE);
      buf.append(NEWLINE);
    }

    //........................
    // optional patches
    //........................
    buf.append( "optionalPatches: " + NEWLINE );
    set = getOptionalPatches();
    it = set.iterator();
    while(it.hasNext()) {
      buf.append(it.next() + NEWLINE);
    }

    //........................
    // new products
    //........................
    buf.append( NEWLINE );
    buf.append("New Products:" + NEWLINE);
    it = mNewProducts.iterator();
    while (it.hasNext()) {
      NewProductOrModule temp = (NewProductOrModule) it.next();
      buf.append(temp.getProductName() + " " + temp.getVersion() + NEWLINE);
      Set modules = temp.getModules();
      Iterator iter = modules.iterator();
      while (iter.hasNext()) {
        buf.append(iter.next() + NEWLINE);
      }
      buf.append(NEWLINE);
    }

    //........................
    // new modules
    //........................
    buf.append("New Modules:" + NEWLINE);
    it = mNewModules.iterator();
    while (it.hasNext()) {
      NewProductOrModule temp = (NewProductOrModule) it.next();
      buf.append(temp.getProductName() + " " + temp.getVersion() + NEWLINE);
      Set modules = temp.getModules();
      Iterator iter = modules.iterator();
      while (iter.hasNext()) {
        buf.append(iter.next() + NEWLINE);
      }
      buf.append(NEWLINE);
    }

    //........................
    // localized files
    //........................
    buf.append("Localized Files:" + NEWLINE);
    // These casts depend on getNames and getModifiedFiles returning TreeSet, which the code here
    // always does.
    set = (TreeSet) getLocales();
    it = set.iterator();
    while (it.hasNext()) {
      String locale = (String) it.next();
      buf.append(locale + " files:" + NEWLINE);
      TreeSet files = (TreeSet) getFilesByLocale(locale);
      for (Iterator j = files.iterator(); j.hasNext(); )
        buf.append(j.next().toString() + NEWLINE);
    }
    buf.append(NEWLINE);

    buf.append("Message:" + NEWLINE);
    buf.append(getMessage() + NEWLINE);

    return buf.toString();
  } // end-of-toString()

  class PatchableBuild  implements Comparable{
    public PatchableBuild() {
      super();
      this.mBaseLevel = "";
      this.mPatchLevel = "";
      this.mUpgradeLevel = "";
    }

    public PatchableBuild( String pBaseLevel ) {
      super();
      this.mBaseLevel = pBaseLevel;
      this.mPatchLevel = "";
      this.mUpgradeLevel = "";
    }

    public PatchableBuild( String pBaseLevel, String pPatchLevel ) {
      super();
      this.mBaseLevel = pBaseLevel;
      this.mPatchLevel = pPatchLevel;
      this.mUpgradeLevel = "";
    }


    public PatchableBuild( String pBaseLevel, String pPatchLevel, String pUpgradeLevel ) {
      super();
      this.mBaseLevel = pBaseLevel;
      this.mPatchLevel = pPatchLevel;
      this.mUpgradeLevel = pUpgradeLevel;
    }

    public String getBaseLevel() {
      return mBaseLevel;
    }

    public void setBaseLevel( String pBaseLevel ) {
      this.mBaseLevel = pBaseLevel;
    }

    public String getUpgradeLevel() {
      return mUpgradeLevel;
    }

    public void setUpgradeLevel( String pUpgradeLevel ) {
      this.mUpgradeLevel = pUpgradeLevel;
    }

    public String getPatchLevel() {
      return mPatchLevel;
    }

    public void setPatchLevel( String pPatchLevel ) {
      this.mPatchLevel = pPatchLevel;
    }

    public boolean equals( Object pObj ) {
        if ( pObj==null  ||  !(pObj instanceof PatchableBuild) ) return false;
        return ( this.mBaseLevel.equals( ((PatchableBuild) pObj).mBaseLevel)
                 && this.mPatchLevel.equals( ((PatchableBuild) pObj).mPatchLevel) );
    } // end-of-equals(Object)

    public int hashCode() {
        String temp = mBaseLevel + mPatchLevel;
        return temp.hashCode();
    } // end-of-hashCode()

    /**
     * The TreeSet uses this ordering, not equals, to find and reject duplicates; base level is
     * compared first, then patch level, and both must be non-null or compareTo throws.
     */
    public int compareTo( Object pObj ){
        String argBaseLevel = ((PatchableBuild) pObj).getBaseLevel();
        int baseLevelStatus = mBaseLevel.compareTo(argBaseLevel);
        if (baseLevelStatus != 0)
          return baseLevelStatus;
        String argPatchLevel = ((PatchableBuild) pObj).getPatchLevel();
        return mPatchLevel.compareTo(argPatchLevel);
    }

    private String mBaseLevel;
    private String mPatchLevel;
    private String mUpgradeLevel;
  } // end-of-Class

  class NewProductOrModule  implements Comparable{
    public NewProductOrModule() {
      super();
      this.mProductName = "";
      this.mVersion = "";
      this.mModules = new TreeSet();
    }

    public NewProductOrModule( String pProductName, String pVersion ) {
      super();
      this.mProductName = pProductName;
      this.mVersion = pVersion;
      this.mModules = new TreeSet();
    }


    /**
     * The given module set is kept, not copied, so later changes to it by the caller show up here.
     */
    public NewProductOrModule( String pProductName, String pVersion, Set pModules ) {
      super();
      this.mProductName = pProductName;
      this.mVersion = pVersion;
      this.mModules = pModules;
    }

    public String getProductName() {
      return mProductName;
    }

    public void setProductName( String pProductName ) {
      this.mProductName = pProductName;
    }

    public String getVersion() {
      return mVersion;
    }

    public void setVersion( String pVersion ) {
      this.mVersion = pVersion;
    }

    public void addModule( String pModule ) {
      mModules.add(pModule);
    }

    public void removeModule( String pModule ) {
      mModules.remove(pModule);
    }

    public Set getModules() {
      return mModules;
    }

    /**
     * equals also compares the module sets, but the TreeSet decides duplicates through compareTo
     * alone, so a second entry with the same name and version and different modules is silently
     * dropped.
     */
    public boolean equals( Object pObj ) {
        if ( pObj==null  ||  !(pObj instanceof NewProductOrModule) ) return false;
        return ( this.mProductName.equals( ((NewProductOrModule) pObj).mProductName)
                 && this.mVersion.equals( ((NewProductOrModule) pObj).mVersion)
                 && this.mModules.equals( ((NewProductOrModule) pObj).mModules));
    } // end-of-equals(Object)

    public int hashCode() {
        String temp = mProductName + mVersion;
        return temp.hashCode();
    } // end-of-hashCode()

    /**
     * Product names are compared first, then versions; modules are ignored here although equals
     * compares them.
     */
    public int compareTo( Object pObj ){
        String argProductName = ((NewProductOrModule) pObj).getProductName();
        String argVersion = ((NewProductOrModule) pObj).getVersion();
        int byName = mProductName.compareTo(argProductName);
        return (byName != 0) ? byName : mVersion.compareTo(argVersion);
    }

    private String mProductName;
    private String mVersion;
    private Set mModules;
  } // end-of-Class

  class ModifiedFileInfo {
    public ModifiedFileInfo() {
      super();
      mSourceDir = "";
      mModifiedFiles = new TreeSet();
    }

    public ModifiedFileInfo( String pSourceDir ) {
      super();
      mSourceDir = pSourceDir;
      mModifiedFiles = new TreeSet();
    }

    public String getSourceDir() {
      return mSourceDir;
    }

    public void setSourceDir( String pSourceDir ) {
      mSourceDir = pSourceDir;
    }

    /**
     * The set is added back after the file is added; when it was already present the add is a
     * no-op because compareTo matches on the name, so an existing set is updated in place.
     */
    public void addModifiedFile( String pName, String pFile ) {
      ModifiedFileSet temp = findModifiedFileSet(pName);
      if ( temp == null )
        temp = new ModifiedFileSet(pName);
      temp.addFile(pFile);

      mModifiedFiles.add(temp);
    }

    public void removeModifiedFile( String pName, String pFile ) {
      ModifiedFileSet temp = findModifiedFileSet(pName);
      if ( temp == null )
        return;

      temp.removeFile(pFile);
    }

    /**
     * When no set has the given name an empty TreeSet is returned, never null.
     */
    public Set getModifiedFiles( String pName ) {
      TreeSet files = new TreeSet();
      for (Iterator i = mModifiedFiles.iterator(); i.hasNext(); ){
        ModifiedFileSet temp = (ModifiedFileSet) i.next();
        if ( temp.getName().equals(pName) ) {
          files = (TreeSet) temp.getFiles();
          break;
        }
      }

      return files;
    }

    public Set getNames() {
      TreeSet names = new TreeSet();
      for (Iterator i = mModifiedFiles.iterator(); i.hasNext(); )
        names.add(((ModifiedFileSet)i.next()).getName());

      return names;
    }

    private ModifiedFileSet findModifiedFileSet( String pName ) {
      ModifiedFileSet target = null;
      for (Iterator i = mModifiedFiles.iterator(); i.hasNext(); ){
        ModifiedFileSet temp = (ModifiedFileSet) i.next();
        if ( temp.getName().equals(pName) ) {
          target = temp;
          break;
        }
      }

      return target;
    }

    private String mSourceDir;
    private Set mModifiedFiles;

  } // end-of-Class

  class ModifiedFileSet implements Comparable{
    public ModifiedFileSet() {
      super();
      mName = "";
      mFiles = new TreeSet();
    }

    public ModifiedFileSet( String pName ) {
      super();
      mName = pName;
      mFiles = new TreeSet();
    }


    public String getName() {
      return mName;
    }

    public void setName( String pName ) {
      this.mName = pName;
    }

    public void addFile( String pFile ) {
      mFiles.add(pFile);
    }

    public void removeFile( String pFile ) {
      mFiles.remove(pFile);
    }

    /**
     * Returns a copy, so callers cannot change the stored files through the result.
     */
    public Set getFiles() {
      TreeSet set = new TreeSet();
      for (Iterator i = mFiles.iterator(); i.hasNext(); )
        set.add(i.next());

      return set;
    }

    public boolean equals( Object pObj ) {
        if ( pObj==null  ||  !(pObj instanceof ModifiedFileSet) ) return false;
        return ( this.mName.equals( ((ModifiedFileSet) pObj).mName)
                 && this.mFiles.equals( ((ModifiedFileSet) pObj).mFiles));
    } // end-of-equals(Object)

    public int hashCode() {
        String temp = mName;
        return temp.hashCode();
    } // end-of-hashCode()

    /**
     * Ordering is by name only, so each name appears at most once in the TreeSet held by
     * ModifiedFileInfo, even though equals also compares files.
     */
    public int compareTo( Object pObj ){
        String argName = ((ModifiedFileSet) pObj).getName();
        return mName.compareTo(argName);
    }

    private String mName;
    private Set mFiles;
  } // end-of-Class

} // end-of-class
