package atg.road.patchinstall;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.jar.Manifest;

/**
 * This is a class that will parse a java manifest file in a patch and 
 * merge it with the existing manifest file in the target installation.
 */
public class PatchManifest implements PatchConstants {
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchManifest.java#2 $$Change: 651448 $";

  public static final int IO_BUF_SIZE = 1024;
  
  String mOrigManifestPath;
  String mPatchManifestPath;
  String mMergeManifestPath;

  //--------------------------------------------------------------------------
  /** 
   * Create an instance of <code>PatchManifest</code>.
   * 
   * @param pPatchManifestRelativePath : Manifest path relative to each directory
   * @param pMergeManifestDir          : Merged Manifest Output Directory
   * @param pOrigManifestDir           : Orig Manifest Directory
   * @param pPatchManifestDir          : Patch Manifest Directory
   */
  public PatchManifest(String pPatchManifestRelativePath, 
		       String pMergeManifestDir, 
		       String pOrigManifestDir,
		       String pPatchManifestDir){

    // Build the manifest paths; the merged manifest
    // is written below the common directory.
    //------------------------------------------------
    mPatchManifestPath = pPatchManifestDir+
      File.separator+pPatchManifestRelativePath;
    
    // The original and patch manifests share the same relative path inside their separate roots.
    mOrigManifestPath = pOrigManifestDir+
      File.separator+pPatchManifestRelativePath;
      
    mMergeManifestPath = pMergeManifestDir+
      File.separator+"common"+
      File.separator+pPatchManifestRelativePath;

 

    // Creating the parent directories here lets Create() open the output file without failing on a
    // missing folder.
    File mergeManifestFile = new File(mMergeManifestPath);
    File mergeManifestDir = new File(mergeManifestFile.getParent());
    
    mergeManifestDir.mkdirs();
  }

  //--------------------------------------------------------------------------
  /**
   * Merge the patch manifest into the original manifest and write
   * the result into the merge manifest location.
   * 
   */    
  public void Create() throws IOException{
	    
    //setup file handles for in/out 
    //--------------------------------------
    File origMFPath = new File(mOrigManifestPath);
    
    Manifest origMF = null;
    FileInputStream origManifestFIS = null;
    
	// Both streams are opened before the try block; if opening the output fails, the patch input
	// is closed here.
	FileInputStream patchManifest = new FileInputStream( mPatchManifestPath );
	FileOutputStream mergeManifest;
	try {
	  mergeManifest = new FileOutputStream( mMergeManifestPath);
	} catch (IOException e) {
	  patchManifest.close();
	  throw e;
	}

	try {

      // Without an original manifest, the merge begins from an empty Manifest and the result holds
      // only the patch entries.
      if (origMFPath.exists()) {

        origManifestFIS = new FileInputStream( origMFPath );
      
        origMF = verifyFormat( origManifestFIS );
      }
      else {

        //If Manifest does not exist in orig
        //replicate it.
        //--------------------------------------
        origMF = new Manifest();
      }
      
      // ManifestMerger applies the patch entries on top of the original.
      ManifestMerger mm = new ManifestMerger(origMF);

      //merge the original manifest with the modification
      //--------------------------------------------
	
      mm.merge( new Manifest( patchManifest ) );
      
      //output
      //------
      mm.write( new BufferedOutputStream( mergeManifest, IO_BUF_SIZE ) );
	} finally {

		// The output stream is closed directly, so the BufferedOutputStream around it is never
		// flushed here; its contents depend on what write() does.
		if (mergeManifest != null) mergeManifest.close();
		if (origManifestFIS != null) origManifestFIS.close();
		if (patchManifest != null) patchManifest.close();
	}
  }
  
  //--------------------------------------------------------------------------
  
  /** 
   * Reads a manifest and inserts a blank line before each "Name:" entry
   * that is not already preceded by one, so that the sections are
   * parsed correctly.
   *
   */     
  private Manifest verifyFormat(FileInputStream pManifest) throws IOException {
  
    BufferedReader inputBuffer = 
      new BufferedReader (new InputStreamReader (pManifest));
    
    ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
	PrintWriter out = new PrintWriter(outputBuffer);
    
    String thisLine = null;
    String lastLine = null;
    
    thisLine = inputBuffer.readLine();
    
    while (thisLine != null){
    
      // Adds a blank line before a "Name:" line when the previous line is not blank, so each named
      // section is parsed separately.
      if (thisLine.startsWith("Name:") && lastLine != null && lastLine.compareTo("") != 0 ){
        
        // Each line is written one step behind, which lets a blank line be inserted between the
        // previous line and the "Name:" line.
        out.println(lastLine);
        out.println();
      }
      else if (lastLine != null){

        out.println(lastLine);
      }
      
      lastLine = thisLine; 
      thisLine = inputBuffer.readLine();      
    }

    //need to print the last line of manifest
    if (lastLine != null){
      
      // The loop always leaves the final line unwritten.
      out.println(lastLine);
    }
      
    inputBuffer.close();
    
    //we can assume we are done writing
    out.flush();
	out.close();
	
    outputBuffer.flush();
    outputBuffer.close();
    
    // The corrected text is parsed from memory, leaving the original file unchanged.
    return new Manifest( new ByteArrayInputStream( outputBuffer.toByteArray() ) );
  }
}
