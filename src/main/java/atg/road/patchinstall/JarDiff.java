/*
 * Runs an external jardiff program over two directories and collects each line it prints into a
 * Differences set that sorts them into added, deleted and modified files. A constructor records
 * the directories and, optionally, one change list or a sorted set of them. run then calls init,
 * which loads the command and script from a properties file and builds the argument array. run
 * starts the process, reads its standard output and checks its exit status. The directories,
 * change lists, command, script and argument array are static, so all instances share them. main
 * lists the three file groups for a command-line run.
 */
package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;

public class JarDiff {
	
  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/JarDiff.java#2 $$Change: 651448 $";

  /**
   * Name of the system property that decides whether precompiled JSP paths stay in the diff; each
   * constructor call reads it again.
   */
  public static final String INCLUDING_PRECOMPILED_JSP = "atg.makepatch.includingPrecompiledJSP";

  private static final String QUIET = "--quiet";
  private static final String NO_LOG = "--nolog";
  private static final String LIST = "--list";
  private static final String FASTJAR = "--fastjar";
  private static final String UNZIP = "--unzip";
  
  private static final String PROPERTIES_FILE = "JarDiff.properties";
  
  /**
   * The trailing space separates the option from the change list; init splits them.
   */
  private static final String CHANGE_LIST_OPTION = "-c ";  // white space is significant
  /**
   * Several -x options, split into arguments by init.
   */
  private static final String JSP_EXCLUDE_OPTIONS = "-x WEB-INF/DYNAMO-INF/jspbuild " +
									  "-x WEB-INF/classes/jsp_servlet " +
									  "-x WEB-INF/classes/*/_ " +
									  "-x WEB-INF/classes/_";
  
  /**
   * These are static: building another JarDiff replaces them for every existing instance, so run
   * uses whatever directories and change lists were set last.
   */
  private static String mDir1;
  private static String mDir2;
  private static String mChangeListArg;
  private static String[] mArgs;
  private static TreeSet  mChangeLists;
  private static String mCommand;
  private static String mScript;

  /**
   * Per instance, unlike the fields above; it is true only when the property value is "true", in
   * any letter case.
   */
  private boolean mIncludingPrecompiledJSP;

  ////////////////////////////////////////
  //  
  //  Constructors
  //
  ////////////////////////////////////////

  public JarDiff(String pDir1, String pDir2)
  {
		mDir1 = pDir1;
		mDir2 = pDir2;
		mCommand = null;
		mScript = null;
		mChangeListArg = null;
		mChangeLists = null;
		
		//the atg.makepatch.includingPrecompiledJSP system property keeps
		//precompiled JSP in the diff; by default it is excluded.
		mIncludingPrecompiledJSP = 
		  Boolean.valueOf(System.getProperty(INCLUDING_PRECOMPILED_JSP,"false")).booleanValue();
  }
	
  /**
   * The change list is taken as it is, e.g. "123" becomes "-c 123", which init later splits at the
   * space into two arguments.
   */
  public JarDiff(String pDir1, String pDir2, String pChangeList)
  {
		this(pDir1, pDir2);
		mChangeListArg = CHANGE_LIST_OPTION + pChangeList;
  }

  /**
   * The set must be a TreeSet or the cast throws ClassCastException; its ordering fixes the order
   * of the change lists in the -c argument.
   */
  public JarDiff(String pDir1, String pDir2, Set pChangeLists)
  {
		this(pDir1, pDir2);
		mChangeLists = (TreeSet)pChangeLists;
  }

  /** 
  * Runs the Jardiff command and returns the results as a 
  * Set object. 
  */
  public Set run() 
    throws JardiffFailedException
  {
    Differences diffs = null;
    
    // init has to come first: it fills mArgs, which both getCommand and the process start read.
    init();
    
    try 
    {
      System.out.println("Running command: " + getCommand());
      
      // Standard error goes straight to this program's own, so the child never waits on a full
      // error pipe while its output is read; the arguments are passed as they are, paths with
      // spaces whole.
      Process jardiff = new ProcessBuilder(mArgs).redirectError(ProcessBuilder.Redirect.INHERIT).start();

      InputStream output = jardiff.getInputStream();
      InputStreamReader reader = new InputStreamReader(output);
      BufferedReader out = new BufferedReader(reader);

      String line;

      diffs = new Differences();
      
      // Standard output is read to the end before waitFor, so the child cannot block forever on a
      // full output pipe.
      while( (line = out.readLine()) != null ) 
      {
        diffs.add(line);
      }

      int exitValue = jardiff.waitFor();

      // Exit status 0, 255 or -1 counts as success; any other status is stored in the exception,
      // whose getMessage appends it.
      if( (exitValue != 0) && (exitValue != 255)&& (exitValue != -1) )
      {
        String errMsg = "Jardiff command '" + getCommand() + "' failed.";
        throw new JardiffFailedException(errMsg, exitValue);
      }

    } catch( IOException ioe ) {

      // Neither of these failures carries an exit status, so getMessage shows only this text.
      String errMsg = "Jardiff command '" + getCommand() + "' had process IO error.";
      throw new JardiffFailedException(errMsg);

    } catch( InterruptedException ie ) {

      String errMsg = "Jardiff command '" + getCommand() + "' had process interrupted";
      throw new JardiffFailedException(errMsg);
    }

    return diffs;
  }

  /** Initializes this object for running. */
  private void init()
    throws JardiffFailedException
  {
    // A new properties object is loaded on every init; a missing file and a read error give
    // different failure messages.
    PatchInstallProperties prop = new PatchInstallProperties();

    try
    {
      prop.load(PROPERTIES_FILE);
    }
    catch (FileNotFoundException fnf)
    { 
      throw new JardiffFailedException("File not found '" +
                                          PROPERTIES_FILE + "'");
    }
    catch (IOException ioe)
    {
      throw new JardiffFailedException("Error accessing file '" +
                                          PROPERTIES_FILE + "'");
    }
    
    // Read the properties from the property file
    try
    {
      // A missing key reported as MissingResourceException becomes a failure that names that key.
      mCommand = prop.getProperty("command");
      mScript = prop.getProperty("script");
    }
    catch (MissingResourceException mre)
    {
      throw new JardiffFailedException("Missing property '" + 
                                          mre.getKey() + "'.");
    }
    
    // A change-list set, when given, replaces mChangeListArg. The set needs at least one element:
    // with none, the else branch calls it.next() on an empty iterator, which throws
    // NoSuchElementException.
    if (mChangeLists != null)
    {
      if (mChangeLists.size() == 1)
      {
        mChangeListArg = CHANGE_LIST_OPTION + mChangeLists.first();
      }
      else
      {
        // Joins the lists in set order with commas and no spaces, e.g. {"101", "205"} gives "-c
        // 101,205", so after the split at the space the lists stay a single argument.
        String comma = ",";
        StringBuffer changes = new StringBuffer();
        Iterator it = mChangeLists.iterator();
        changes.append(it.next().toString());
        while (it.hasNext())
        {
          changes.append(comma);
          changes.append(it.next().toString());
        }
        
        mChangeListArg = CHANGE_LIST_OPTION + changes.toString();
      }
    }

    // Setup the arguments array: jardiff script -c (changelist) dir1 dir2
    List args = new ArrayList();

    // The command may carry its own options, such as "java -cp path".
    args.addAll(Arrays.asList(mCommand.split("\\s+")));
    // The script follows the command words, then the exclusions, the fixed flags, the change list
    // and finally both directories; e.g. command "java -cp lib", script "jd", no property and no
    // change list give java, -cp, lib, jd, four -x pairs, --quiet, --nolog, --list, dir1, dir2.
    args.add(mScript);
	if (!mIncludingPrecompiledJSP)
    	args.addAll(Arrays.asList(JSP_EXCLUDE_OPTIONS.split(" ")));
    args.add(QUIET);
    args.add(NO_LOG);
    args.add(LIST);
    if (mChangeListArg != null)
    {
      args.addAll(Arrays.asList(mChangeListArg.split(" ")));
    }
    args.add(mDir1);
    args.add(mDir2);
    
    mArgs = new String[args.size()]; 
    args.toArray(mArgs);
  }

  /** 
  * Returns the Jardiff command as one string. 
  */
  private String getCommand()
  {
    // Puts a space after each argument, the last one too; it is used only for messages and gives a
    // meaningful result only after init has filled mArgs.
    StringBuffer buf = new StringBuffer();
    for (int i=0; i < mArgs.length; i++)
    {
      buf.append(mArgs[i] + " ");
    }

    return buf.toString();
  }

  public static void main(String[] args)
  {
    JarDiff jardiff;
    Differences output = null;
    
    // Takes two directories and an optional single change list; any other count prints the usage
    // and exits with status 0.
    if (args.length > 3 || args.length < 2) 
    {
      System.out.println("Usage: java jardiff dir1 dir2 (changelist)");
      System.exit(0);
    }
    
    if (args.length == 2) 
    {
      jardiff = new JarDiff(args[0], args[1]);
    }
    else 
    {
      jardiff = new JarDiff(args[0], args[1], args[2]);
    }
    
    try
    {
      // The cast relies on run returning its Differences object; each getter result below is cast
      // to TreeSet, so every listing prints in sorted order.
      output = (Differences)jardiff.run();
    }
    catch (JardiffFailedException jfe)
    {
      System.err.println(jfe.getMessage());
      System.exit(1);
    }

    if (output != null)
    {
      TreeSet temp = new TreeSet();
      Iterator i = null;
      
      System.out.println("Added files:");
      temp = (TreeSet)(output.getAddedFiles());
      i = temp.iterator();
      while (i.hasNext())
      {
        System.out.println(i.next().toString());
      }
      System.out.println();
      
      System.out.println("Deleted files:");
      temp = (TreeSet)(output.getDeletedFiles());
      i = temp.iterator();
      while (i.hasNext())
      {
        System.out.println(i.next().toString());
      }
      System.out.println();
      
      System.out.println("Modified files:");
      temp = (TreeSet)(output.getModifiedFiles());
      i = temp.iterator();
      while (i.hasNext())
      {
        System.out.println(i.next().toString());
      }
      System.out.println();
    }
    else 
    {
      System.out.println("No output.");
    }
  }
}
