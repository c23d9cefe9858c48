package atg.road.patchinstall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

/**
 * Class to read, rewrite and unpack the contents of a jarfile
 *
 */

public class JarUtils 
{

  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/JarUtils.java#2 $$Change: 651448 $";

  protected static final String JAR_SEPARATOR = "/";
  /**
   * Jar entry names always use '/', whatever the platform separator.
   */
  protected static final String MANIFEST = "META-INF/MANIFEST.MF";
  protected static final String DUPLICATE_ENTRY_ERROR = "duplicate entry:";
  protected static final String NESTED_TMP = ".nestedTMP";
  protected static final String MODIFIED_TMP = ".modifiedTMP";
  public static final String JAR_DELIMITER = ":";

  protected JarFile mJarFile = null;
  protected Manifest mManifest = null;
  protected Enumeration mEntries = null;

  /**
   * The buffer is static and shared by all instances, so two threads copying at once would corrupt
   * each other's data.
   */
  static final int BUFF_SIZE = 16384;
  static final byte[] jarEntryContent = new byte[BUFF_SIZE];
  /**
   * Set by extract and read by writeContent; it carries the current entry size between them.
   */
  int jarEntrySize;

  
  /**
   * Read in a jar file and save the manifest
   * 
   * @param pSourceFile the jar file to read
   * @exception PatchFailedException if the jar file cannot be found or is not a jar file
   */
  public void read(String pSourceFile) throws PatchFailedException
  {
    try 
    {
      mJarFile = new JarFile(pSourceFile);
      mManifest = mJarFile.getManifest();
      mEntries = mJarFile.entries();
    } 
    catch( FileNotFoundException e ) 
    {
      System.out.println("File not Found: " + pSourceFile);
      throw new PatchFailedException(e.getMessage());
    } 
    catch( IOException e ) 
    {
      System.out.println("Problem reading file: " + pSourceFile);
      throw new PatchFailedException(e.getMessage());
    }
  }
  
  /** Write out a jar file to a new location
   * 
   * @param pDestFile the target jar file
   */
  public void write(String pDestFile) throws PatchFailedException
  {
    // write to a new jar file
    JarEntry jarEntry = null;
    JarOutputStream out = null;
    try
    {
      // save the entries and the manifest, if the jar has one
      out = (mManifest == null) ? new JarOutputStream( new FileOutputStream(pDestFile) )
                                : new JarOutputStream( new FileOutputStream(pDestFile), mManifest );

      // copy over the remaining entries
      while( mEntries.hasMoreElements() )
      {
        jarEntry = (JarEntry) mEntries.nextElement();
        extract(jarEntry, out);
      }
    } 
    catch( IOException e ) 
    {
      System.out.println("Error writing jar file: " + pDestFile);
      throw new PatchFailedException("Error writing jar file: " + pDestFile + ": " + e.getMessage());
    } 
    finally 
    {
      try
      {
  // If the output stream failed to open, out is null and the close error is only printed.
  out.close();
      }
      catch (Exception e)
      {
  System.out.println("Problem closing file: " + pDestFile);
      }
    }

  }


  /**
   * Unpack all files from a jar
   * Unpacks into the current working directory
   *
   * @param pSourceFile the jar file to unjar
   *
   * @exception PatchFailedException if the jar file cannot be found
   *                                 or there is a problem writing to
   *                                 the destination
   */
  public void unjar(String pSourceFile) throws PatchFailedException
  {
    String cwd = getCWD();
    unjar(pSourceFile, cwd);
  }  

  /**
   * Unpack all files from a jar
   *
   * @param pSourceFile the jar file to unjar
   * @param pDestDir    the directory to unjar to
   * 
   * @exception PatchFailedException if the jar file cannot be found
   *                                 or there is a problem writing to
   *                                 the destination
   */
  public void unjar(String pSourceFile, String pDestDir)
    throws PatchFailedException
  {
    JarEntry jarEntry = null;

    // open and read in the jarfile
    read(pSourceFile);
    
    // unjar all the files
    while( mEntries.hasMoreElements() )
    {
      jarEntry = (JarEntry) mEntries.nextElement();
      // extract to the destination directory
      extract(jarEntry, pDestDir);
    }

    try
    {
      mJarFile.close();
    }
    catch( IOException e )
    {
      throw new PatchFailedException("Problem closing file: " + pSourceFile);
    }
  }

  /**
   * Unpack a single file from a jar, recusively if need be
   * with a format like: /jar/location/foo.jar:nested/file.txt
   * This method will extract nested jars to <destDir>/.nestedTMP and
   * then extract the file from that jar.  The nested tmp directory
   * will be removed.
   *
   * @param pFileName   the file to unjar
   * @param pJarFile    the jar to extract from, can be nested
   *
   * @exception PatchFailedException if the file cannot be found
   *                                 or there is a problem writting 
   *                                 the nested tmp jar
   */
  public void unjarFile(String pFileName, String pJarFile) 
    throws PatchFailedException
  {
    String cwd = getCWD();
    unjarFile(pFileName, pJarFile, cwd);
  }
  
  /**
   * Unpack a single file from a jar, recusively if need be
   * with a format like: /jar/location/foo.jar:nested/file.txt
   * This method will extract nested jars to <destDir>/.nestedTMP and
   * then extract the file from that jar.  The nested tmp directory
   * will be removed.
   *
   * @param pFileName   the file to unjar
   * @param pJarFile    the jar to extract from, can be nested
   * @param pDestDir    the directory where the file should be extracted
   *
   * @exception PatchFailedException if the file cannot be found
   *                                 or there is a problem writting 
   *                                 the destination
   */
  public void unjarFile(String pFileName, String pSourceFile, String pDestDir) 
    throws PatchFailedException
  {

    try 
    {
      // extract the top level jar from pSourceFile and read it in
      String extracted = extractNested(pSourceFile, pDestDir);
      // Reading replaces the fields of this object, so the nested jar becomes the current one.
      read(extracted);

      // extract the file to the destination directory
      JarEntry jarEntry = mJarFile.getJarEntry(pFileName);
      // A missing entry gives null here; extract then fails with an exception that becomes
      // PatchFailedException.
      extract(jarEntry, pDestDir);

      mJarFile.close();
      
      // clean up any nested temp directories
      cleanupNested(pSourceFile, pDestDir);

    } 
    catch( Exception e ) 
    {
      // catch error and rethrow as Patch Failed Exception
      throw new PatchFailedException("Problem in jarfile " + pSourceFile + ": " + e);
    }
  }

  /**
   * Remove the temporary nested directories that were used 
   * to get this file
   *
   * @param sourceFile the recursive source file
   * @param destDir    the destination directory
   */
  public void cleanupNested(String sourceFile, String destDir)
  {
    // The search starts at index 2 so a drive colon like "C:" is not taken as a jar delimiter.
    if( sourceFile.indexOf(JAR_DELIMITER, 2) != -1 ) 
    {
      FileUtils.deleteAll( destDir + File.separator + NESTED_TMP );
    }
    
  }

  /**
   * Get the jar to work with after recursing through the source
   * file if we need to
   * Places new jars in <destDir>/.nestedTMP
   * Returns source parameter for regular jars
   *
   * @param sourceFile the recursive source file
   * @param destDir    the destination directory
   *
   * @return returns the file name that we are going to extract
   * @exception PatchFailedException if the file cannot be found
   *                                 or there is a problem writting 
   *                                 the destination
   */
  public String extractNested(String sourceFile, String destDir) throws PatchFailedException
  {
    if( sourceFile.indexOf(JAR_DELIMITER, 2) != -1 ) 
    {
      // need to recurse
      StringTokenizer tokenized = new StringTokenizer(sourceFile, JAR_DELIMITER, false);
      String currentJar = tokenized.nextToken();
      
      // For "C:\a.jar:x.jar:f.txt" the first token is "C", rejoined to "C:\a.jar".
      if( currentJar.length() == 1 ) {
        // a one-letter token is a Windows drive letter,
        // so join it back to the rest of the path
        currentJar = currentJar + JAR_DELIMITER + tokenized.nextToken();

      }

      String nextJar = tokenized.nextToken();

      // extract the nested jar to <destDir>/.nestedTMP
      unjarFile(nextJar, currentJar, destDir+File.separator + NESTED_TMP);

      // new source file is the file we just extracted
      // plus anything that was left for us
      StringBuffer newSourceFile = new StringBuffer(destDir+File.separator +
                                                    NESTED_TMP + File.separator +
                                                    nextJar);

      // read in the rest of the tokens
      while( tokenized.hasMoreTokens() )
      {
        newSourceFile.append(JAR_DELIMITER + tokenized.nextToken());
      }
      
      // call myself in case there are more nested jars
      return extractNested(newSourceFile.toString(), destDir+File.separator + NESTED_TMP);

    }

    return sourceFile;
  }


  /**
   * Extracts a jar entry
   *
   * @param pJarEntry the file from the jar we are going to extract
   * @param pDest either the jar file as a JarOutputStream
   *              or the destination directory as a String
   *
   */
  private void extract(JarEntry pJarEntry, Object pDest) throws PatchFailedException
  {
    InputStream in = null;
    OutputStream out = null;

    try 
    {
      String fileName = pJarEntry.getName();
      // Entries of 2 GB or more wrap when cast to int; an unknown size is -1, which is not 0, so
      // such data is still copied.
      jarEntrySize = (int) pJarEntry.getSize();
      if ((jarEntrySize==0) && (!pJarEntry.isDirectory()))
      {
        System.out.println("WARNING: Found zero-byte-file JarEntry: "+ fileName);
      }
      
      if( pDest instanceof JarOutputStream ) 
      {
        // if we are going to recompress the jar
        // and we have the manifest, don't write it.
        if( fileName.equals(MANIFEST) )
        {
          // don't write the manifest again
          return;
        }
        
        // the compressed size is known to be -1 since we haven't written the
        // output stream yet.
        pJarEntry.setCompressedSize(-1);
        
        in  = mJarFile.getInputStream( pJarEntry );
        out = (JarOutputStream) pDest;
        try {
          ((JarOutputStream) pDest ).putNextEntry( pJarEntry );
        } catch (ZipException ex) {
          // Only duplicate-entry errors are skipped; other zip errors fall through and the copy
          // goes ahead without a started entry.
          if( ex.getMessage().indexOf(DUPLICATE_ENTRY_ERROR) != -1 ) {
            // skip entries that are already in the output jar
            System.out.println("Warning: " + ex.getMessage());
            return;
          }
        }
        writeContent(in, out, jarEntryContent);
      } 
      else if( pDest instanceof String ) 
      {
        String destination = "";

        if(( (String) pDest).endsWith(File.separator)) 
        {
          // if we already have a slash at the end of the destination string
          // then don't add another one
          destination = (String) pDest + fileName;
          
        } 
        else 
        {
          destination = (String) pDest + File.separator + fileName;
        }
        
        // Entries whose path resolves outside the destination, such as "../x", are refused.
        if( !isWithinDirectory(new File((String) pDest), new File(destination)) )
        {
          System.out.println("Bad entry :" + fileName);
          return;
        }

        // if we have a directory, then make it
        if( destination.endsWith( "/" ) ) 
        {
          (new File( destination)).mkdirs();
          return;
        }

        // if a file, then write it
        File parentDir = (new File(destination)).getParentFile();
        if( !parentDir.exists() ) 
        {
          parentDir.mkdirs();
        }
        
        in  = mJarFile.getInputStream(pJarEntry);

        out = new FileOutputStream(destination);
        writeContent(in, out, jarEntryContent);
        // Closed here because the output stream belongs to this call; in the jar case the caller
        // owns the stream.
        out.close();
      }
      else {
        System.out.println("Error: unsupported object type");
        return;
      }

    } 
    catch( ZipException e ) 
    {
      System.out.println("Bad entry :" + pJarEntry.getName());
      throw new PatchFailedException("Bad entry :" + pJarEntry.getName());
    } 
    catch( IOException e ) 
    {
      System.out.println("Error writing file: " + pJarEntry.getName());
      throw new PatchFailedException("Error writing file: " + pJarEntry.getName() + ": " + e.getMessage());
    }
    finally
    {
      // The entry's stream, and a destination file opened here, are closed on every path,
      // an early return for a skipped duplicate entry too.
      try
      {
        if( in != null ) in.close();
        if( out instanceof FileOutputStream ) out.close();
      }
      catch( IOException e )
      {
        System.out.println("Problem closing file: " + pJarEntry.getName());
      }
    }
  }

/**
 * Checks whether a file lies inside the given directory
 * @param pBase the directory
 * @param pTarget the file
 * @return true if pTarget is pBase or lies below it
 */
  private boolean isWithinDirectory(File pBase, File pTarget) throws IOException
  {
    String base = pBase.getCanonicalPath();
    String target = pTarget.getCanonicalPath();
    // The separator is appended so "/a/bc" does not count as inside "/a/b".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(prefix);
  }

/**
 * Copies the content of the input stream to the output stream
 * without closing any of the streams
 * @param pIn the input stream
 * @param pOut the output stream
 * @param pBuf buffer to use, passed in so as not to alloc new memory
 */

  private void writeContent(InputStream pIn, OutputStream pOut, byte[] pBuf) throws IOException
  {
    int bytesRead = 0;

    // An entry of size zero writes nothing and reads nothing.
    if (jarEntrySize==0)
    {
            // we assume it won't cause errors if we write zero bytes.
            pOut.write(pBuf, 0, bytesRead);
            return;
    }

    while( (bytesRead = pIn.read(pBuf)) != -1) 
    {
      pOut.write(pBuf, 0, bytesRead);
    }
  }

/**
 * Gets the current working directory
 *
 * @return the current working directory
 */
  private String getCWD()
  {
    // A trailing "." is left in the path; later file paths still resolve because it means the same
    // directory.
    return new File("." + File.separator).getAbsolutePath();
  }

  public static void main(String[] args)
  {
    JarUtils jarUtils = new JarUtils();

    try 
    {      
      jarUtils.read(args[0]);
      // Copies the jar to "name.new", passing every entry through extract.
      jarUtils.write(args[0] + ".new");

    } 
    catch( Exception e ) 
    {
      System.out.println("Error: " + e.getMessage());
    }
  }

}
