package atg.road.patchinstall;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/***
 * version string below is automatically filled in and updated by perforce
 ***/

/**
 * Sets XMl file encoding to UTF-8.
 * 
 * If the file already contains UTF-8 byte sequences it is left alone.
 * Otherwise it is rewritten line per line as UTF-8 and the encoding
 * attribute of the XML declaration is set to encoding="UTF-8".
 */
public class XMLEncodingUTF8Setter
{
  public static String CLASS_VERSION =
    "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/XMLEncodingUTF8Setter.java#2 $$Change: 651448 $";

  private static final String UTF8 = "UTF-8";

  private static final String DECLARATION_START = "<?xml";

  private static final String DECLARATION_END = "?>";

  private static final String ENCODING_ATTR = "encoding=";

  private static final String TMP_EXT = ".tmp";

  private static final char SPACE = ' ';
    
  /**
   * Set the XML encoding declaration.
   * 
   * @param pFileName Name of XML file (using '/' path separators)
   */
  public void setEncoding(String pFileName)
  {
    // create a temporary XML file name
    String tmpFile = pFileName + TMP_EXT;
       
    try {
      
      // Open XML file and check if it needs to be converted
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(pFileName));
      // Returns when any valid multi-byte UTF-8 sequence is found; an all-ASCII file is rewritten
      // anyway, which keeps its bytes but sets the declaration.
      if(isUTF8(bis,false)) {
        bis.close();
        return;
      }
      else {
        // Convert XML file
        bis.close();
        // FileReader decodes with the platform default charset, so that is the encoding assumed
        // for non-UTF-8 input.
        BufferedReader inFile = new BufferedReader(new FileReader(pFileName));
        OutputStreamWriter outWriter = new OutputStreamWriter(
          new FileOutputStream(tmpFile),UTF8);
        PrintWriter outFile = new PrintWriter(outWriter,true);

        // Copy the file line per line, until the file has been
        // completely processed
        String line = inFile.readLine();

        while (line!=null) {
               
          // Check if the line is the document declaration and update
          // its encoding attribute
          if(line.startsWith(DECLARATION_START))
          {
            StringBuffer buf = new StringBuffer(line);

            int encIndex = line.indexOf(ENCODING_ATTR);
            if(encIndex == -1)
            {
              // No encoding attribute, we will insert one
              encIndex = line.indexOf(DECLARATION_END);
              // Inserted just before "?>", e.g. <?xml version="1.0"?> becomes <?xml version="1.0"
              // encoding="UTF-8"?>.
              buf = buf.insert(encIndex, " encoding=\"UTF-8\"");
            }
            else
            {
              // The file has an encoding attribute, we will replace
              // it with UTF-8
              // The value is quoted with " or '
              int openIndex = encIndex + ENCODING_ATTR.length();
              int closeIndex = line.indexOf(line.charAt(openIndex),openIndex+1);
              buf = buf.replace(openIndex+1, closeIndex,"UTF-8");
            }

            line = buf.toString();
          }
          
          // Write the line in temp XML file
          outFile.println(line);
          line = inFile.readLine();
        }
        
        inFile.close();
        outFile.close();
        // PrintWriter keeps write errors to itself; a failed copy must not replace the original.
        if (outFile.checkError())
          throw new IOException("could not write " + tmpFile);
        
        // replace original file name with the new one.
        File oldFile = new File(pFileName);
        File newFile = new File(tmpFile);
        // The original is deleted before the rename, so a failed rename leaves only the .tmp file,
        // and is reported.
        oldFile.delete();
        if (!newFile.renameTo(oldFile))
          throw new IOException("could not rename " + tmpFile + " to " + pFileName);
      }
    }
    catch (FileNotFoundException fnfe)
    {
      System.out.println("File not found: " + fnfe.getMessage());
      System.out.println("\nThe patch distribution was unpacked in the wrong place.");
      System.out.println("Please read PatchReadme.txt for installation instructions.");
      System.exit(1);
    }
    catch (UnsupportedEncodingException uee)
    {
      System.out.println("Encoding not supported: " + uee.getMessage());
      System.exit(1);
    }
    catch (IOException ioe)
    {
      System.out.println("Error accessing XML file: " + ioe.getMessage());
      System.exit(1);
    }
  }
  
  /**
   * Reads the stream to its end; true when it holds at least one UTF-8
   * multi-byte sequence and no lead byte without a trail byte.
   */
  private boolean isUTF8(BufferedInputStream pBuff, boolean pHasUTF8) 
    throws FileNotFoundException, IOException 
  {
    int byte1 = pBuff.read();
    while(byte1 != -1)
    {
      // Only the first trail byte after a lead byte is checked; 0xC0..0xFD covers the 2- to 6-byte
      // lead forms.
      if(byte1 >= 0xc0 && byte1 <= 0xFD) // 2-6 bytes UTF8 head
      {
        int byte2 = pBuff.read();
        if(byte2 >= 0x80 && byte2 <= 0xBF) // UTF8 trail byte
          pHasUTF8 = true;
        else
          return false;
      }
      byte1 = pBuff.read();
    }
    return pHasUTF8;
  }
  
  public static void main(String[] args)
  {
    if(args.length != 1)
    {
      System.out.println("Usage: java atg.road.patchinstall XMLEncodingUTF8Setter [XML document to filter]");
      // A wrong argument count exits with status 0, not an error status.
      System.exit(0);
    }
    
    try
    {
      XMLEncodingUTF8Setter encodingSetter = new XMLEncodingUTF8Setter();
      encodingSetter.setEncoding(args[0]);
    }
    catch(Exception ex)
    {
      System.out.print("Error setting XML native encoding: ");
      System.out.println(ex.getMessage());
      System.exit(1);
    }
  }
}
