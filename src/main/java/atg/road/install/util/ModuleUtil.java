/*
 * Validates a root directory once at construction, then finds the entries directly inside it whose
 * names are a given module name followed by a version made only of digits and dots. The
 * constructor must succeed before getModules can be called, and getModules works only on the
 * stored root.
 */
package atg.road.install.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Looks up the versioned module directories below a root directory.
 **/
public class ModuleUtil {
  // $Id: //road/install/version/10.0.3/Java/atg/road/install/util/ModuleUtil.java#2 $
  
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //road/install/version/10.0.3/Java/atg/road/install/util/ModuleUtil.java#2 $$Change: 651448 $";
  private File mRootDir;

  /**
   * Rejects a null or blank path and any path that is not an existing directory, so mRootDir names
   * a directory as of construction.
   */
  public ModuleUtil(String rootDirectory) throws IOException {
    if (rootDirectory == null || rootDirectory.trim().length() == 0)
      throw new IOException("Root directory must be specified. ");
    mRootDir = new File(rootDirectory);
    if (!mRootDir.isDirectory())
      throw new IOException(mRootDir.getAbsolutePath() + " doesn't exist or is not a directory");
  }

  /**
   * Returns bare entry names, not paths; for module "Foo", "Foo10.2" and "Foo.1" match, while
   * "Foo" alone, "FooBar" and "Foo10b" do not.
   */
  public String[] getModules(String moduleName) throws IOException {
    if (moduleName == null || moduleName.trim().length() == 0)
      throw new IOException("Module name must not be empty. ");

    final String modulename = moduleName;
    return mRootDir.list( new FilenameFilter() {
      public boolean accept(File dir, String name) {
	if (name.startsWith(modulename)) {
	  boolean isValid = false;
	  // make sure version # follows 
	  for (int i=modulename.length(); i<name.length(); i++) {
	    char ch = name.charAt(i);
	    // A dot is refused only when it is the single character after the prefix, so "Foo." fails
	    // but "Foo1." passes.
	    if ( Character.isDigit(ch) || (ch == '.' && (i != modulename.length() || i+1 != name.length())) ) {
	      isValid = true;
	      continue;
	    } else {
	      isValid = false;
	      break;
	    }
	  }
	  return isValid;
	} else {
	  return false;
	}
      }
    });
  }
}
