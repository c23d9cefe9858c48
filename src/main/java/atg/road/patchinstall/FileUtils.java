package atg.road.patchinstall;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * <PRE>
 * 
 * A utility class which performs system interface level operations.  i.e. -
 * operations which must be handled differently depending on which OS is being
 * run on.
 *
 *   @version $Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/FileUtils.java#2 $$Change: 651448 $<p>
 * </PRE>
 */
public class FileUtils {

    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/FileUtils.java#2 $$Change: 651448 $";

    /**
     * DELETE METHODS
     */

    /**
     * Deletes a single file or empty directory.
     */
    public static void delete(String pFileName) throws FileUtilsException {
        // File not found is reported as an error, unlike deleteAll, which quietly skips missing
        // paths.
        File file = new File(pFileName);
        if (!file.exists()) {
        	throw new FileUtilsException("File not found '" + 
        				      file.getAbsolutePath() + "'");
	}
        // File.delete fails on a directory that still has entries, which is why the directory case
        // is reported separately.
        if (!file.delete()){
          if(file.isDirectory())
            throw new FileUtilsException("Directory not empty '" + 
                                         file.getAbsolutePath() + "'"); 
          else
            throw new FileUtilsException("Could not delete '" + 
                                         file.getAbsolutePath() + "'"); 
        }
    }



    /**
     * Deletes a tree of files and directories.
     */
    public static void deleteAll(String pFileName) throws FileUtilsException {
        File file = new File(pFileName);
        if (file.exists()) {
            // Children are removed depth-first so that each directory is already empty by the time
            // delete reaches it.
            if (file.isDirectory()) {
                String[] dir = file.list();
                String parentDir  = file.getAbsolutePath();
                // list() returns null when the directory cannot be read; the directory itself is
                // still passed to delete and then fails there.
                if (dir != null) {
                  for (int  i=0;  i < dir.length;  i++) 
                    deleteAll(parentDir + File.separator + dir[i]);
                }
            }
            delete(pFileName);
        }
    }
    
    /**
     * Deletes all of the contents of a directory except the entry named pExcludeFile.
     */
    public static void emptyContents(String pFileName, String pExcludeFile) throws FileUtilsException{
    	File file = new File(pFileName);
    	
    	// A missing path also counts as not a directory and throws RuntimeException, not
    	// FileUtilsException.
    	if(file.isDirectory()) {
    		String[] dir = file.list();
    		String parentDir = file.getAbsolutePath();
    		if(dir != null) {
    			for( int i = 0; i < dir.length;i++ ) {
    				// Only an exact, case-sensitive entry name is kept; it is matched against
    				// direct children only.
    				if( dir[i].compareTo(pExcludeFile) != 0 )
    					deleteAll(parentDir + File.separator + dir[i]);
    			}
    		}   		
    	}
    	else
    		throw new RuntimeException("Invalid arguments: " + file.getName() + "is not a directory");
    }


    public static void emptyContents(String pFileName) throws FileUtilsException{
    	File file = new File(pFileName);
    	
    	if(file.isDirectory()) {
    		String[] dir = file.list();
    		String parentDir = file.getAbsolutePath();
    		if(dir != null) {
    			for( int i = 0; i < dir.length;i++ )
    				deleteAll(parentDir + File.separator + dir[i]);
    		}   		
    	}
    	else throw new RuntimeException("Invalid arguments: " + file.getName() + "is not a directory");
    }




    /**
     * query file system
     */

    /**
     * Returns true if pFileName exists 
     */
    public static boolean exists(String pFileName){
      File file = new File(pFileName);
      return file.exists();
    }

    /**
     * Returns true if pFileName is a file
     */
    public static boolean isFile(String pFileName){
      File file = new File(pFileName);
      return file.isFile();
    }

    /**
     * Returns true if pFileName is a directory
     */
    public static boolean isDir(String pDirName){
      File file = new File(pDirName);
      return file.isDirectory();
    }



    /**
     * MAKE DIRECTORY METHODS
     */

    /**
     * Creates a directory and any missing parents.  Fails if it already exists.
     */
    public static void mkdirs(String pDirName) throws FileUtilsException {
      File dir = new File(pDirName);
	
      // Unlike makedir, an existing directory counts as a failure here.
      if (dir.exists())
        throw new FileUtilsException("Directory '" + 
				  pDirName + "' already exists.");
      if (!dir.mkdirs())
        throw new FileUtilsException("Error creating dir '" + pDirName + "'");
    }


    /**
     * Does nothing if the path already exists, then checks existence afterwards rather than
     * trusting the return value of makedirs.
     */
    public static void makedir(String pDirName) throws FileUtilsException {
      File dir = new File(pDirName);

      if (dir.exists())
      {
      	return;
      }

      // makedirs creates only the ancestors of pDirName; mkdir then creates pDirName itself.
      makedirs(pDirName);
      dir.mkdir();

      if (dir.exists())
      	return;

      throw new FileUtilsException("Error creating dir '" + pDirName + "'");
    }



    /**
     * If the parent of any of the objects in the argument String is not
     * a directory, create that directory and its parents
     */
    public static void makedirs( String pName ) {
	    if( pName != null ) {
		    File dir = new File(pName);
		    // The absolute path has a parent for every relative path; only a root has none.
		    File parentDir = dir.getAbsoluteFile().getParentFile();

		    if( parentDir == null || parentDir.exists() ) return;
		    else {
			    // Recursion creates the furthest missing ancestor first, so each mkdir call has an
			    // existing parent; mkdir results are ignored.
			    makedirs(parentDir.toString());
			    parentDir.mkdir();
		    }
	    }
    }


    /**
     * Same as mkdirs.
     */
    public static void mkdir(String pDirName) throws FileUtilsException {
      mkdirs(pDirName);
    }



    public static void mkParentDirs(String pName) throws FileUtilsException {

      // A bare file name has no parent, so there is nothing to create.
      File dir = (new File(pName)).getParentFile();
      if(dir == null)
        return;
      if(dir.exists())
        return;

      if (!dir.mkdirs())
        throw new FileUtilsException("Error creating dir '" + 
		      dir.getPath() + "'");
    }

    /**
     * FILE COPY METHODS
     */

    public static void copyFile(String pSource, String pTarget) 
	throws FileUtilsException {
      File source = new File(pSource);
      File target = new File(pTarget);
      // A directory target receives a file of the same name, as in copyFileToDir.
      if (target.isDirectory())
        target = new File(pTarget + File.separator + source.getName());

      try{
	      // The stream copy closes both streams; if it or an open throws, the resources block does.
	      try (BufferedInputStream bis = 
		      new BufferedInputStream(new FileInputStream(source));
	           BufferedOutputStream bos = 
		      new BufferedOutputStream(new FileOutputStream(target))) {
	        copyFile(bis, bos);
	      }
	      // The timestamp is set after the output stream is closed, so the final write does not
	      // overwrite it.
	      target.setLastModified(source.lastModified());
      }
      catch (FileNotFoundException fnf){
	      throw new FileUtilsException("Error: file not found '" + 
			  pSource+"'" + ", or can not be read: " + fnf.getMessage() );
      }
      catch (IOException ioe){
	      throw new FileUtilsException("Error: io error coping " +
			   pSource+" to " + pTarget +": "+ioe.getMessage() );
      }
    } 

  public static void copyFile(File pSourceFile, File pTargetFile)
      throws FileUtilsException
  {
    copyFile(pSourceFile.getAbsolutePath(), pTargetFile.getAbsolutePath());
  }  

  /**
   * Copies a stream byte by byte, then closes both streams.
   */     
  public static void copyFile(InputStream pIn,
	  OutputStream pOut)
      throws IOException{
    int b ; 
    // Reads one byte per call; the buffered wrappers from copyFile keep this from going to the OS
    // every time.
    while((b = pIn.read())!=-1)
      pOut.write(b);
    pIn.close();
    pOut.close();
  }  



    /**
     * Copies a directory tree, creating the target directory if needed.
     */
    public static void copyDir(String pSourceDir, String pTargetDir)
	throws FileUtilsException {

      File source = new File(pSourceDir);
      File target = new File(pTargetDir);
      
      // Fails on a missing source before any target directory is made.
      if (!source.exists() || !source.isDirectory())
        throw new FileUtilsException("'" + pSourceDir + "' is" +
				     " not a directory");
      if (target.exists() && !target.isDirectory())
        throw new FileUtilsException("'" + pTargetDir + "' is" +
				     " not a directory");
      if (!target.exists())
        mkdirs(pTargetDir);

      // getFiles throws when the path is not a directory and never returns null, so the null check
      // below is only a guard.
      TreeSet files = (TreeSet)getFiles(pSourceDir);

      if (files != null) {
        Iterator it = files.iterator();
        while(it.hasNext()) {
          File file = (File)it.next();
          if (file.isDirectory())
            copyDir(file.getAbsolutePath(),
		    pTargetDir + File.separator +
		    file.getName());
          else
            copyFile(file.getAbsolutePath(), 
		     pTargetDir + File.separator +
		  file.getName());

        }
      }
    }

    public static void copyFileToDir
	(String pSourceFile, String pTargetDir)
	throws FileUtilsException {

      File target = new File(pTargetDir);
      if (!target.exists())
        mkdirs(pTargetDir);
      else if (!target.isDirectory())
        throw new FileUtilsException("'" + pTargetDir + "' is" +
				" not a directory");

      copyFile(pSourceFile, pTargetDir);
        
    }

    /**
     * DIRECTORY FILE METHODS
     */

    // Return a Set of File objects containing the contents of a directory.
    public static Set getFiles(String pDirName) throws FileUtilsException {
      File dir = new File(pDirName);
      TreeSet fileSet = null;
      File[] files = null;
      if (dir.isDirectory()) {
        fileSet = new TreeSet();
        // listFiles returns null on an I/O error even when isDirectory was true.
        files = dir.listFiles();
        if(files == null)
          throw new FileUtilsException("Could not list dir '" 
    	    		 + dir.getAbsolutePath() + "'");

        for( int i = 0; i < files.length; i++ ){
          // TreeSet orders File objects by abstract path name, which gives a stable copy and
          // listing order.
          fileSet.add( files[i] );
        }
        return(fileSet);
      }
      throw new FileUtilsException(pDirName + " is not a directory.");
    }

    /**
     * This method returns the contents of a directory and its
     * subdirectories.
     */
    public static Set getAllFiles(String pDirName )
      throws FileUtilsException{
      // An empty root tells the helper to return full paths instead of relative ones.
      return(getAllRelativeFiles(pDirName, ""));
    }

    /**
     * This method returns the contents of a directory and its
     * subdirectories relative to the specified directory.
     */
    public static Set getAllRelativeFiles(String pDirName) 
                            throws FileUtilsException{
      return(getAllRelativeFiles(pDirName, pDirName));
    }

    /**
     * This method returns the contents of a directory and its
     * subdirectories relative to the specified root directory.
     */
    private static Set getAllRelativeFiles(String pDirName,
                            String pRootDirName) 
                            throws FileUtilsException{
      TreeSet fileSet = new TreeSet();
      TreeSet currDir = (TreeSet)getFiles(pDirName);

      if (currDir != null) {
        Iterator it = currDir.iterator();
        while(it.hasNext()) {  
          File file = (File)it.next();
          if (file.isDirectory())
            fileSet.addAll(
           getAllRelativeFiles(file.getPath(), pRootDirName));
          else 
            // Make the path relative to pRootDirName unless no root was given

            if( pRootDirName.equals("") )
                fileSet.add( file.getPath()); 
            else
                fileSet.add( file.getPath().substring(file.getPath().indexOf(
                        pRootDirName) + pRootDirName.length() + (pRootDirName.endsWith(File.separator) ? 0 : 1)) );
         }
      }
      return(fileSet);
    }


    /**
     * For testing */
    public static void main(String[] args) {
	// Needs eight arguments; fewer throws ArrayIndexOutOfBoundsException, which the generic catch
	// reports.
	try {
	    delete(args[0]);
	    System.out.println("Deleted "+args[0]);
	    deleteAll(args[1]);
	    System.out.println("Deleted "+args[1]);
	    mkdir(args[2]);
	    System.out.println("mkdir "+args[2]);
	    mkdirs(args[3]);
	    System.out.println("mkdir "+args[3]);
	    copyFile(args[4],args[5]);
	    System.out.println("copied "+args[4] + " to " + args[5]);
	    copyDir(args[6],args[7]);
	    System.out.println("copied dir "+args[6] + " to " + args[7]);
	    TreeSet files = (TreeSet)FileUtils.getAllFiles(args[7]);
	    System.out.println("contents of "+args[7]+":");
	    Iterator it = files.iterator();
	    while(it.hasNext())
		System.out.println(it.next().toString());
	}
	catch(FileUtilsException fue) {
    	    System.err.println(fue.getMessage());
	    // Report the error and exit.
    	    System.exit(1);
	}
	catch(Exception e) {
    	    System.err.println("Unexpected Exception: "+e.getMessage());
    	    System.exit(1);
	}
    }
}
