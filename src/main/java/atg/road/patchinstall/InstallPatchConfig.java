/*
 * Holds what a patch carries: its build id and change list, the classes it modifies or deletes
 * grouped by jar name through two ModifiedFileInfo holders, and sorted sets of removed, updated,
 * manifest, new and update-tag file names. Earlier patches are tracked in two collections filled
 * by separate calls: mPrevRestoredTag lists restore tags, and mPrevRestoredFiles maps a tag to the
 * set of files backed up under it. Getters hand out the live collections, so callers that change
 * them change this config. toString renders the build, change list, modified and deleted classes,
 * removed and updated files and restore tags for logging.
 */
package atg.road.patchinstall;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <PRE>
 * Class storing information about what is this patch product.
 * </PRE>
 */

public class InstallPatchConfig extends PatchConfigBase{

  public static String CLASS_VERSION = 
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/InstallPatchConfig.java#2 $$Change: 651448 $";

  /**
   * BUILDID
   **/
  protected String mPatchBuild = null;

  /** 
   * PATCHCHANGELIST
   **/
  protected String mPatchChangeList = null;

  /**
   * MODIFIED.CLASS
   **/
  protected ModifiedFileInfo mModifiedClass = new ModifiedFileInfo();


  /**
   * MODIFIED.DELETED
   **/
  protected ModifiedFileInfo mDeletedClass = new ModifiedFileInfo();

  /**
   * REMOVED
   **/
  protected Set mRemovedFiles= new TreeSet();

  /**
   * UPDATED
   **/
  protected Set mUpdatedFiles= new TreeSet();

  /**
   * MANIFEST.FILENAMES
   **/
  protected Set mManifestFiles= new TreeSet();

  /**
   * MODIFIED.CLASS
   **/
  protected ModifiedFileInfo mNewClass = new ModifiedFileInfo();

  /**
   * NEWFILES
   **/
  protected Set mNewFiles = new TreeSet();

  /**
   * UPDATETAG.FILENAMES
   **/
  protected Set  mUpdateTagFiles = new TreeSet();

  /**
   * PREVPATCH.RESTORE.TAG
   **/
  protected Set  mPrevRestoredTag = new TreeSet();
  
  /**
   * PREVPATCH.BACKEDUPFILENAMES
   **/
  protected Map  mPrevRestoredFiles = new TreeMap();  

  /**
   * BUILDID
   **/
  public String getPatchBuild(){
    return mPatchBuild;
  }
  public void setPatchBuild(String pPatchBuild){
    mPatchBuild = pPatchBuild;
  }
  /**
   * PATCHCHANGELIST
   **/
  public String getPatchChangeList(){
    return mPatchChangeList;
  }
  public void setPatchChangeList(String pPatchChangeList){
    mPatchChangeList = pPatchChangeList;
  }

  /**
   * REMOVED
   **/
  public void addRemovedFiles(String pRemovedFiles){
    // TreeSet keeps the names sorted and silently drops a name that is already present.
    mRemovedFiles.add(pRemovedFiles);
  }
  public void deleteRemovedFiles(String pRemovedFiles){
    mRemovedFiles.remove(pRemovedFiles);
  }
  public Set getRemovedFiles(){
    // Returns the field itself rather than a copy, so changes made through it alter this config
    // and what toString prints.
    return mRemovedFiles;
  }

  /**
   * UPDATED
   **/
  public void addUpdatedFiles(String pUpdatedFiles){
    mUpdatedFiles.add(pUpdatedFiles);
  }
  public void addUpdatedFiles(Set pUpdatedFiles){
    // Merges into the existing set; a null set makes addAll throw NullPointerException.
    mUpdatedFiles.addAll(pUpdatedFiles);
  }
  public void deleteUpdatedFiles(String pUpdatedFiles){
    mUpdatedFiles.remove(pUpdatedFiles);
  }
  public Set getUpdatedFiles(){
    return mUpdatedFiles;
  }

  /**
   * MANIFEST.FILENAMES
   **/
  public void addManifestFiles(String pManifestFiles){
    mManifestFiles.add(pManifestFiles);
  }
  public void addManifestFiles(Set pManifestFiles){
    mManifestFiles.addAll(pManifestFiles);
  }
  
  public void deleteManifestFiles(String pManifestFiles){
    mManifestFiles.remove(pManifestFiles);
  }
  public Set getManifestFiles(){
    return mManifestFiles;
  }


  /**
   * MODIFIED.CLASS
   **/
  public void setModifiedClassSourceDir(String pSourceDir){
    mModifiedClass.setSourceDir(pSourceDir);
  }
  public String getModifiedClassSourceDir(){
    return mModifiedClass.getSourceDir();
  }
  public void addModifiedClass(String pName, String pFile){
    mModifiedClass.addModifiedFile( pName, pFile ); 
  }
  public void removeModifiedClass(String pName, String pFile){
    mModifiedClass.removeModifiedFile( pName, pFile ); 
  }
  public Set getModifiedJars(){ 
    // toString uses each returned jar name as the key passed to getModifiedClasses.
    return mModifiedClass.getNames( );
  }
  public Set getModifiedClasses(String pJarName){ 
    return mModifiedClass.getModifiedFiles( pJarName ); 
  }


  /**
   * MODIFIED.DELETED
   **/
  public void addDeletedClass(String pName, String pFile){
    mDeletedClass.addModifiedFile( pName, pFile );
  }
  public void removeDeletedClass(String pName, String pFile){
    mDeletedClass.removeModifiedFile( pName, pFile );
  }
  public Set getJarNamesOfDeletedClass(){
    return mDeletedClass.getNames();
  }
  public Set getDeletedClasses(String pJarName){
    return mDeletedClass.getModifiedFiles( pJarName );
  }

  /** 
   * PREVPATCH.RESTORE.TAG
   **/
  public void addPrevRestoredTag(String pRestoreTag ){
    // Only tags added here are reported by toString; adding a tag does not create its file set in
    // mPrevRestoredFiles.
    mPrevRestoredTag.add( pRestoreTag ); 
  }
  public Set getPrevPatchRestoreTag(){
    return mPrevRestoredTag; 
  }

  /**
   * PREVPATCH.BACKEDUPFILENAMES 
   **/
  public Map getPrevRestoredFiles(){
    return mPrevRestoredFiles; 
  }
  public void addPrevRestoredFiles(String pRestoreTag, Set pFileName ){
    // put replaces any set already stored for this tag rather than merging. toString casts each
    // value to TreeSet, so the set passed must be a TreeSet or logging fails with
    // ClassCastException.
    mPrevRestoredFiles.put(pRestoreTag, pFileName);
  }


    /**
   * UPDATETAG.FILENAMES
   **/
  public void addUpdateTagFiles(String pUpdatedTagFiles){
    mUpdateTagFiles.add(pUpdatedTagFiles);
  }
  public Set getUpdateTagFiles(){
    return mUpdateTagFiles;
  }

  /**
   * NEWFILES
   **/
    public Set getNewFiles() {
      return mNewFiles;
    }

    public void addNewFiles(String pRemovedFiles){
      mNewFiles.add(pRemovedFiles);
    }

    /**
     * Fills in the removed files required by current and prev patch
     **/
    public void filterRemoveFiles(Set pRemovableFiles){
      // Replaces rather than merges: once the set is cleared the isEmpty check always holds, so
      // the result is exactly pRemovableFiles, or empty when it is null.
      mRemovedFiles.clear();
    	 
      if(mRemovedFiles.isEmpty() && pRemovableFiles != null)
        mRemovedFiles.addAll( pRemovableFiles );
    }
    /**
     * Fills in the new files required by current and prev patch
     **/
    public void filterNewFiles(Set pAddableFiles ){
      // Same replace-not-merge rule as filterRemoveFiles: a null argument leaves no new files.
      mNewFiles.clear();

      if(mNewFiles.isEmpty() && pAddableFiles != null)
        mNewFiles.addAll( pAddableFiles );
    }


  /**
   * toString method to print object info for logging
   **/
  public String toString(){
    final String NEWLINE = "\n";
    StringBuffer buf = new StringBuffer();
    // The parent class's details come first, then this class's sections, with each list printed in
    // TreeSet sort order.
    buf.append( super.toString()); 

    buf.append("InstallPatchConfig product info:" + NEWLINE);
    buf.append("PatchBuild: "  + getPatchBuild()      + NEWLINE );
    buf.append("PatchChange: " + getPatchChangeList() + NEWLINE );
    buf.append( NEWLINE );

    buf.append("Modified class:" + NEWLINE);
    buf.append("src directory: " + getModifiedClassSourceDir() + NEWLINE);
    buf.append( NEWLINE );

    // These casts need getModifiedJars and getModifiedClasses to return TreeSet instances; any
    // other Set type throws ClassCastException here.
    Set set = (TreeSet) getModifiedJars();
    for( Iterator i = set.iterator(); i.hasNext(); ) {
      String jar = i.next().toString();
      buf.append( jar + ":" + NEWLINE );
      TreeSet files = (TreeSet) getModifiedClasses(jar); 
      for( Iterator j = files.iterator(); j.hasNext(); ) {
        buf.append( j.next().toString() + NEWLINE );
      }
      buf.append(NEWLINE);
    }

    buf.append("Removed Files:" + NEWLINE);
    // mRemovedFiles starts as a TreeSet and is never reassigned, so this cast always holds; the
    // same goes for mUpdatedFiles and mPrevRestoredTag below.
    set = (TreeSet) getRemovedFiles();
    for( Iterator i = set.iterator(); i.hasNext(); ) {
      buf.append( i.next() + NEWLINE );
    }
    buf.append( NEWLINE );

    buf.append("Deleted class:" + NEWLINE );
    buf.append( NEWLINE );
    set = (TreeSet) getJarNamesOfDeletedClass( );
    for( Iterator i=set.iterator(); i.hasNext(); ) {
      String jar = i.next().toString();
      buf.append(jar + ":" + NEWLINE);
      TreeSet files  = (TreeSet) getDeletedClasses(jar);
      for( Iterator j = files.iterator(); j.hasNext(); ) {
        buf.append( j.next().toString() + NEWLINE );
      }
        buf.append(NEWLINE);
    }

    buf.append("Updated Files:" + NEWLINE);
    set = (TreeSet) getUpdatedFiles( );
    for( Iterator i = set.iterator(); i.hasNext(); ) {
      buf.append( i.next() + NEWLINE );
    }
    buf.append(NEWLINE);

    buf.append("Restore Files:" + NEWLINE);
    set = (TreeSet) getPrevPatchRestoreTag();
    TreeSet fileSet = null;
    String  fileName = null;
    Iterator it =null;
    Map map = (TreeMap) getPrevRestoredFiles(); 
    
    // Walks the restore tags rather than the map keys. A tag with no map entry prints only its
    // header line, and a map entry whose tag was never added through addPrevRestoredTag is not
    // printed.
    for( Iterator i = set.iterator(); i.hasNext(); ) {
      fileName = i.next().toString();
      buf.append(fileName+ "  :  " + NEWLINE );
      if(map.containsKey( fileName ) ){
        fileSet = (TreeSet) map.get(fileName);
        for( it= fileSet.iterator(); it.hasNext(); ){
        buf.append( it.next()+NEWLINE);
       }
     }
    }
    return buf.toString(); 
  }
}
