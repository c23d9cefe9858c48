package atg.road.patchinstall;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * Applies patch file changes to jar files.
 */
public class UpdateJar extends JarUtils implements PatchConstants
{
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/UpdateJar.java#2 $$Change: 651448 $";

  private String mModifiedSource = null;

  private String mModifiedJar = null;

  private Set mModifiedFiles = null;

  private Set mDeletedFiles = null;
  
  private JarUtils mJarUtils = null;

  // content buffer
  static final int BUFF_SIZE = 1024;

  /**
   * Shared static buffer: concurrent updates in one JVM would corrupt each other's copies.
   */
  static final byte[] jarEntryContent = new byte[BUFF_SIZE];

  public UpdateJar()
  {
    mModifiedSource = null;
    mModifiedJar =null;
    mModifiedFiles = null;
    mDeletedFiles = null;
    mJarUtils = new JarUtils();
  }
  
  public UpdateJar(String pModifiedSource, String pModifiedJar, Set pModifiedFiles, Set pDeletedFiles)
  {
    mModifiedSource = pModifiedSource;
    
    // Nested jar paths use ':' between levels; they become '/' so the modified files are looked up
    // in a matching subdirectory.
    if(!pModifiedJar.equals(""))
      mModifiedSource = mModifiedSource + File.separator + pModifiedJar.replaceAll(":","/");
    
    mModifiedJar = pModifiedJar;
    mModifiedFiles = pModifiedFiles;
    mDeletedFiles = pDeletedFiles;
    mJarUtils = new JarUtils();
  }


  /**
   * Updates specified jar file.
   */
  public void update(String pSourceFile, String pDestFile) throws Exception
  {
    JarOutputStream out = null;

    try
    {
      PatchReporter.report("Prep " + pDestFile.replace('/', File.separatorChar) + " from " + pSourceFile.replace('/', File.separatorChar) + " for patching.");
      
      // If this is a jar within nested jars, make sure the dest dir exists
      if(pDestFile.indexOf(":", 2) != -1)
      {
        String upperLevelJar = pDestFile.substring(0, pDestFile.indexOf(":", 2));
        FileUtils.mkParentDirs(upperLevelJar);
      }
      else
        FileUtils.mkParentDirs(pDestFile);
      
      // Copy the source jar to the destination if needed and get the
      // working jar to modify (extracted if nested).
      String tmpInput = prepareNestedInput(pSourceFile, pDestFile);
      
      read(tmpInput);
      
      // The result is written to a sibling temp file, then renamed over the working jar once the
      // input jar is closed.
      String tmpOutput = tmpInput + MODIFIED_TMP;
      
      if (mManifest==null)
        out = new JarOutputStream(new FileOutputStream(tmpOutput));
      else
        out = new JarOutputStream(new FileOutputStream(tmpOutput), mManifest);
      
      // Must run before addUpdateEntry: extract removes handled names from both sets, so only
      // entries new to the jar are left to add.
      extract(out);

      // Anything still in the delete set was not found in the jar, so it is only reported.
      if (mDeletedFiles != null)
      {
        Iterator it = mDeletedFiles.iterator();

        while (it.hasNext())
          PatchReporter.report("INFO: Entry " + ((String) it.next()).replace('/', File.separatorChar)
              + " has already been deleted");
      }
      
      addUpdateEntry(out);
      out.close();
      // Preserve the modified time
      File dest = new File(tmpOutput);
      File source = new File(tmpInput);
      // Copies the input's timestamp so the patched jar keeps its original modification time.
      dest.setLastModified(source.lastModified());
      mJarFile.close();

      // Rename modified working jar over old working jar name.
      new File(tmpInput).delete();
      if (!new File(tmpOutput).renameTo(new File(tmpInput)))
        throw new IOException("could not rename " + tmpOutput + " to " + tmpInput);
      
      // If this is a nested jar, repackage things
      repackNested(pDestFile);
    }
    catch (Exception e)
    {
      // The output and input jars are closed so their files are not held open.
      if (out != null)
        try { out.close(); } catch (IOException ce) {}
      if (mJarFile != null)
        try { mJarFile.close(); } catch (IOException ce) {}
      PatchReporter.report("Error updating jar file: " + pDestFile);
      InstallPatch.setErrorMessage("Error updating jar file: " + pDestFile);
      throw e;
    }
  }

  /**
   * Copy the entries of the current jar to the new jar file, replacing
   * updated entries with the modified files and dropping deleted entries.
   * Handled entries are removed from the update and delete lists.
   * 
   * @param pOut -
   *          output stream
   */
  private void extract(JarOutputStream pOut) throws Exception
  {
    JarEntry jarEntry = null;
    String jarEntryName = null;
    FileOutputStream out = null;

    try
    {
      while (mEntries.hasMoreElements())
      {
        jarEntry = (JarEntry) mEntries.nextElement();
        jarEntryName = jarEntry.getName();

        // The fields are zeroed and the method set to STORED because a STORED entry needs its size
        // and CRC known before it is written.
        if (jarEntry.isDirectory())
        {
          // Directory entries are stored with no content.
          jarEntry.setSize(0);
          jarEntry.setCompressedSize(0);
          jarEntry.setMethod(ZipEntry.STORED);
          jarEntry.setCrc(0);
          pOut.putNextEntry(jarEntry);

          continue;
        }

        BufferedInputStream in = null;
        int jarEntrySize = 0;

        // A name in both sets is treated as an inconsistent patch and aborts the whole update.
        if (findDeleteEntry(jarEntryName))
        {
          // if the entry exists in both delete and update list, that must be
          // an error
          if (findUpdateEntry(jarEntryName))
          {
            PatchReporter.report("Duplicate entry in both deletel and update jar: " + jarEntryName);
            throw new IllegalStateException("duplicate entry in both delete and update jar");
          }
          else
          {
            PatchReporter.report("Remove entry: " + jarEntryName);
            removeDeleteEntry(jarEntryName);

            continue;
          }
        }
        else if (findUpdateEntry(jarEntryName))
        {
          // get the crc of the updated file if it is stored
          if (jarEntry.getMethod() == ZipEntry.STORED)
          {
            CRC32 crc = new CRC32();
            FileInputStream infile = new FileInputStream(mModifiedSource + File.separator + jarEntryName);
            in = new BufferedInputStream(infile);
            int bytesRead = 0;

            while ((bytesRead = in.read(jarEntryContent)) != -1)
              crc.update(jarEntryContent, 0, bytesRead);

            jarEntry.setCrc(crc.getValue());
            in.close();
          }

          FileInputStream infile = new FileInputStream(mModifiedSource + File.separator + jarEntryName);
          // available() is used as the whole file size, which assumes a local file gives its full
          // length here.
          jarEntrySize = infile.available();
          in = new BufferedInputStream(infile);
          
          // Get the timestamp from the modfiled file - preserve date
          File file = new File(mModifiedSource + File.separator + jarEntryName);
          long timeStamp  = file.lastModified();
          jarEntry.setTime(timeStamp);
          PatchReporter.report("Update entry with: " + (mModifiedSource + File.separator + jarEntryName).replace('/', File.separatorChar));
          removeUpdateEntry(jarEntryName);
        }
        else
        {
          jarEntrySize = (int) jarEntry.getSize();

          if (jarEntrySize != 0)
            in = new BufferedInputStream(mJarFile.getInputStream(jarEntry), jarEntrySize);
        }

        try
        {
          // reset the compressed size so that it is recomputed
          jarEntry.setCompressedSize(-1);
          jarEntry.setSize(jarEntrySize);
          pOut.putNextEntry(jarEntry);
        }
        catch (ZipException e)
        {
          // A duplicate name is skipped with a warning, so only the first copy in the jar is kept.
          if (e.getMessage().indexOf("duplicate entry:") != -1)
          {
            PatchReporter.report("Warning: " + e.getMessage());
            if (in != null)
              in.close();
            continue;
          }
          else
            throw e;
        }

        // Zero-size entries are not read; only an empty modified file has a stream to close.
        if (jarEntrySize != 0)
        {
          int bytesRead = 0;

          while ((bytesRead = in.read(jarEntryContent)) != -1)
            pOut.write(jarEntryContent, 0, bytesRead);
        }
        if (in != null)
          in.close();
      }  // end while

    }
    catch (ZipException e)
    {
      PatchReporter.report("Bad entry :" + jarEntryName);
      throw e;
    }
    catch (IOException e)
    {
      PatchReporter.report("Error writing jar file: " + jarEntryName);
      throw e;
    }
  }

  /**
   * Add update entry to the new jar file.
   * 
   * @param pOut -
   *          output jar stream
   */
  private void addUpdateEntry(JarOutputStream pOut) throws Exception
  {
    String filename = null;
    String fullPathname = null;

    try
    {
      if (mModifiedFiles != null)
      {
        Iterator it = mModifiedFiles.iterator();

        while (it.hasNext())
        {
          filename = (String) it.next();
          fullPathname = mModifiedSource + File.separator + filename;
          JarEntry jarEntry = new JarEntry(filename);
          FileInputStream infile = new FileInputStream(fullPathname);
          int jarEntrySize = infile.available();
          BufferedInputStream in = new BufferedInputStream(infile);
          // The whole file is held in memory; a single read() fills this buffer only when it
          // returns every byte at once.
          byte[] jarEntryContent = new byte[jarEntrySize];

          if (jarEntrySize != 0)
          {
            in.read(jarEntryContent, 0, jarEntrySize);
          }
          in.close();
 
          // Get the timestamp from the modfiled file - preserve date
          File file = new File(fullPathname);
          long timeStamp  = file.lastModified();
          jarEntry.setTime(timeStamp);
          PatchReporter.report("Add entry " + filename);
          jarEntry.setSize(jarEntrySize);
          jarEntry.setCompressedSize(-1);
          pOut.putNextEntry(jarEntry);
          pOut.write(jarEntryContent, 0, jarEntrySize);
        }
      }
    }
    catch (FileNotFoundException e)
    {
      PatchReporter.report("Error Entry " + fullPathname + " not found");
      throw e;
    }
    catch (IOException e)
    {
      PatchReporter.report("Error adding jar entry: " + filename);
      throw e;
    }
  }

  private boolean findDeleteEntry(String pEntryName)
  {
    if (mDeletedFiles == null)
      return false;

    return mDeletedFiles.contains(pEntryName);
  }

  private boolean findUpdateEntry(String pEntryName)
  {
    if (mModifiedFiles == null)
      return false;

    return mModifiedFiles.contains(pEntryName);
  }

  private boolean removeDeleteEntry(String pEntryName)
  {
    if (mDeletedFiles == null)
      return false;

    return mDeletedFiles.remove(pEntryName);
  }

  private boolean removeUpdateEntry(String pEntryName)
  {
    if (mModifiedFiles == null)
      return false;

    return mModifiedFiles.remove(pEntryName);
  }
  
  /**
   * - Extracts source to ext file that WILL BE MODIFIED (shouldn't
   *    already exist, but if it does, it's ok)
   * - returns the name of the modified (working) jar file 
   * @param pSourceFile
   * @param pDestFile
   * @return the name of the working jar file
   */
  private String prepareNestedInput(String pSourceFile, String pDestFile) throws Exception
  {
    // A one-character first token is a drive letter, so it is joined back, e.g. "C:/a.ear:x.jar"
    // gives "C:/a.ear".
    StringTokenizer tokenized = new StringTokenizer(pDestFile, ":", false);
    String destJar = tokenized.nextToken();
    if(destJar.length() == 1)
      destJar = destJar + ":" + tokenized.nextToken();
    tokenized = new StringTokenizer(pSourceFile, ":", false);
    String sourceJar = tokenized.nextToken();
    if(sourceJar.length() == 1)
      sourceJar = sourceJar + ":" + tokenized.nextToken();
    
    // The source jar is copied only when the destination is missing, so a jar that was already
    // patched is updated again in place.
    if(!(new File(destJar).exists()))
      FileUtils.copyFile(sourceJar, destJar);
    
    // For a nested source the inner jar is extracted under destJar + ".nestedTMP" and that
    // extracted file becomes the working jar.
    if(pSourceFile.indexOf(":", 2) != -1)
    {
      return mJarUtils.extractNested(pDestFile, destJar + NESTED_TMP);
    }
    else
      return destJar;
  }
  
  
  private void repackNested(String pDestFile) throws Exception
  {
    if(pDestFile.indexOf(":", 2) != -1)
    {
      // pDestFile is something like top.ear:web.war:WEB-INF/lib/nested.jar;
      // repack each nested jar into its parent, innermost first
      String tempDest = pDestFile;
      StringTokenizer tokenizer = new StringTokenizer(tempDest, ":", false);
      String topJar = tokenizer.nextToken();
      if(topJar.length() == 1)
        topJar = topJar + ":" + tokenizer.nextToken();
      // A bare file name lives in the working directory.
      String topJarDir = (topJar.lastIndexOf("/") == -1) ? "." : topJar.substring(0, topJar.lastIndexOf("/"));
      String topTempDir = topJar + NESTED_TMP;
      
      // Each pass drops the last ":" level, so the jars are written back into their parents from
      // the innermost level outward.
      while(tempDest.indexOf(":", 2) != -1)
      {
        tokenizer = new StringTokenizer(tempDest, ":", false);
        topJar = tokenizer.nextToken();
        if(topJar.length() == 1)
          topJar = topJar + ":" + tokenizer.nextToken();
        
        String curTempDir = topTempDir;
        String curJar = topJar.substring(topJar.lastIndexOf("/") + 1);
        String prevTempDir = "";
        String prevJar = "";
        // After this loop curTempDir/curJar name the innermost jar and prevTempDir/prevJar its
        // direct parent.
        while(tokenizer.hasMoreTokens())
        {
          String nextJar = tokenizer.nextToken();
          
          if(!tokenizer.hasMoreTokens())
          {
            prevTempDir = curTempDir;
            prevJar = curJar;
          }
          
          // Extraction put this jar, under its own path, in one more ".nestedTMP" level
          curTempDir = curTempDir + File.separator + NESTED_TMP;
          curJar = nextJar;
        }
        
        // When the parent is the top jar itself, it lives in the top jar's real directory, not in
        // the temp tree.
        if(prevTempDir.equals(topJar + NESTED_TMP))
          prevTempDir = topJarDir;
        
        Set modified = new HashSet();
        modified.add(curJar);
        // The rebuilt child jar is the only update entry, with an empty delete set.
        UpdateJar jar = new UpdateJar(curTempDir, "", modified, new TreeSet());
        jar.update(prevTempDir + File.separator + prevJar, prevTempDir + File.separator + prevJar + MODIFIED_TMP);
        
        new File(prevTempDir + File.separator + prevJar).delete();
        (new File(prevTempDir + File.separator + prevJar + MODIFIED_TMP)).renameTo(new File(prevTempDir + File.separator + prevJar));
        tempDest = tempDest.substring(0, tempDest.lastIndexOf(":"));
      }
      // The extraction tree is removed only after every level has been repacked.
      FileUtils.deleteAll(topTempDir);
    }
  }

  /**
   * For testing purposes only.
   */
  public static void main(String[] args)
  {
    UpdateJar updateJar = new UpdateJar();
    PatchReporter.init(System.getProperty(USER_DIR));

    updateJar.mModifiedSource = "files/classes";
    updateJar.mModifiedFiles = new TreeSet();
    updateJar.mModifiedFiles.add("atg/b2bcommerce/profile/B2BCommerceProfileFormHandlerBeanInfo.class");

    try
    {
      updateJar.update("files/common/B2BCommerce/lib/classes.jar", "b2bclasses.jar");

      // move original byte code file
      File source = new File("files/common/B2BCommerce/lib/classes.jar");
      File dest = new File("orig/b2bclasses.jar");

      if (!source.renameTo(dest))
        System.out.println("problem moving files/common/B2BCommerce/lib/classes.jar");
      else
        System.out.println("moved files/common/B2BCommerce/lib/classes.jar to orig/b2bclasses.jar");
    }
    catch (Exception e)
    {
      System.out.println("Problem updating jar file");
    }
  }
}
