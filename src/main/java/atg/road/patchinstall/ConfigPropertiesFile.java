package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Reads in the ConfigXML properties file and defines the access methods to get
 * to the files data(e.g. level, tag, value).
**/
public class ConfigPropertiesFile {

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ConfigPropertiesFile.java#2 $$Change: 651448 $";

  private static final String PROP_FILE_DELIM = "=";
  private Iterator mConfigPropFileIterator;
  private ConfigPropertiesFileLine mCurrentLine;
  
  /**
   * Each line must hold level, tag and value separated by "="; a line with fewer tokens aborts the
   * whole read. Extra "=" splits are dropped, and an empty line also fails.
   */
  public ConfigPropertiesFile(String pPropFile) {

    // Lines are stored in a hash set, so exact duplicates collapse and the original line order is
    // not kept.
    HashSet configPropFile = new HashSet();

    // The reader is closed on both paths.
    try (BufferedReader propFileBufferedReader = new BufferedReader(new FileReader(pPropFile))) {

      // read the first line
      String line = propFileBufferedReader.readLine();
      while (line != null) {
        StringTokenizer currLine = new StringTokenizer(line,PROP_FILE_DELIM);
        String level = currLine.nextToken();
        String tag = currLine.nextToken();
        String value = currLine.nextToken();

        configPropFile.add(new ConfigPropertiesFileLine(level,tag,value));
        line = propFileBufferedReader.readLine();  // read in the next line
      }
      mConfigPropFileIterator = configPropFile.iterator();
    } catch (Exception e) {
      throw new RuntimeException("Error reading file: " + pPropFile + " " + e.getMessage());
    }
  }

  /**
   *  Moves the pointer to the next line in the File.
   *
   *  @return     <code>true</code> if there is a next line
   */
  public boolean getNext() {
    // Any failure, including the iterator being exhausted, is reported as end of data.
    try {
     mCurrentLine  = (ConfigPropertiesFileLine)mConfigPropFileIterator.next();
    } catch (Exception e) {
      return false;   // no more lines
    }
    return true;      // there is at least one more line
  }

  /**
   * Retrieves the level attribute of the current line.
   *
   * @return     level of the current line
   */
  public String getLevel() {
    return mCurrentLine.getLevel();
  }

  /**
   * Retrieves the tag attribute of the current line.
   *
   * @return     tag of the current line
   */
  public String getTag() {
    return mCurrentLine.getTag();
  }

  /**
   * Retrieves the value attribute of the current line.
   *
   * @return     value of the current line
   */
  public String getValue() {
    return mCurrentLine.getValue();
  }

  /**
   * Internal storage mechanism for the three elements of an XML property line in the input file.
   **/
  private class ConfigPropertiesFileLine {

    private String mLevel;
    private String mTag;
    private String mValue;

    public ConfigPropertiesFileLine() {
      mLevel = "";
      mTag = "";
      mValue = "";
    }

    public ConfigPropertiesFileLine(String pLevel, String pTag, String pValue) {
      mLevel = pLevel;
      mTag = pTag;
      mValue = pValue;
    }

    public void setLevel(String pLevel) {
      mLevel = pLevel;
    }

    public String getLevel() {
      return mLevel;
    }

    public void setTag(String pTag) {
      mTag = pTag;
    }

    public String getTag() {
      return mTag;
    }

    public void setValue(String pValue) {
      mValue = pValue;
    }

    public String getValue() {
      return mValue;
    }

    public void print() {
      System.out.println("level: " + mLevel + "\ttag: " + mTag + "\tvalue: " + mValue);
    }
  }

}
