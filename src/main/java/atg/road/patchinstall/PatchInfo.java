/*
 * Reads a sectioned patch config file once, at construction, into header fields and per-section
 * file lists. The constructor stores the file name and installed component names, creates empty
 * collections, clears the section flags and then calls populate, so the getters reflect the file
 * as soon as the object exists. In populate the five boolean flags act as the current section:
 * each bracketed marker sets exactly one of them, and blank lines leave them unchanged. In the
 * Update, Manifest and Remove sections, a line whose text before the first slash names a component
 * absent from the installed list is recorded as missing instead of listed; reportMissingComponents
 * and getMissingComponentString read that record. Failures are reported through PatchReporter and
 * leave the data read so far in place.
 */
package atg.road.patchinstall;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

//--------------------------------------------------------------------------
/**
 * This class holds information about an ATG patch, which it obtains from a
 * patch's config file.
 */
public class PatchInfo {
    /**
     * Revision information
     */
    public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchInfo.java#2 $$Change: 651448 $";

    /**
     * Markers are compared exactly against the trimmed line, so matching is case-sensitive and
     * "[header]" would be read as an ordinary content line.
     */
    static final String HEADER_SECTION = "[Header]";
    static final String UPDATE_SECTION = "[Update]";
    static final String MANIFEST_SECTION = "[Manifest]";
    static final String REMOVE_SECTION = "[Remove]";
    static final String MESSAGE_SECTION = "[Message]";

    /**
     * Labels are matched with startsWith on the trimmed line, and the value is the rest of the
     * line after the label, trimmed; no label here is a prefix of another, so the order of the
     * checks does not change which one matches.
     */
    static final String PRODUCT_ROOT_LABEL = "ProductRoot:";
    static final String PRODUCT_NAME_LABEL = "ProductName:";
    static final String PRODUCT_DIR_NAME_LABEL = "ProductDirName:";
    static final String PRODUCT_VERSION_LABEL = "ProductVersion:";
    static final String PRODUCT_BUILD_LABEL = "ProductBuild:";
    static final String PATCH_NUMBER_LABEL = "PatchNumber:";
    static final String PATCH_BUILD_LABEL = "PatchBuild:";
    static final String PATCH_PREREQ_LABEL = "PatchPrereq:";
    static final String PATCHED_PRODUCT_LABEL = "PatchedProductBuild:";
    static final String INCOMPATIBLE_LABEL = "Incompatible:";

    // variables
    //----------------------------------

    String mConfigFile;

    // header variables
    //----------------------------------

    String mProductRoot;
    String mProductName;
    String mProductDirName;
    String mProductVersion;
    String mProductBuild;
    String mProductBuildNumber;

    String mIncompatible;

    /**
     * Not read from its own line; it is filled from BuildNameParser when the PatchBuild line is
     * parsed, together with mPatchBuildNumber and mProductVersion.
     */
    String mPatchNumber;
    String mPatchBuild;
    String mPatchBuildNumber;
    String mPatchPrereq;
    String mPatchedProductBuild;

    PatchReporter mReporter;

    //
    // file names
    //
    String[] mInstalledComponents;
    
    /**
     * Distinct component names in first-seen order; a duplicate is skipped by the contains check
     * during parsing.
     */
    Vector mMissingComponents;
    /**
     * Lines are pushed in file order, so popping returns them last-to-first, while index access
     * returns them in file order.
     */
    Stack mUpdateFileNameList;
    Stack mManifestFileNameList;
    Stack mRemoveFileNameList;
    /**
     * Also receives content lines that appear before any section marker, because all flags are
     * still false then.
     */
    Vector mMessageList;

    //
    // file reading switches
    //

    boolean mReadingHeader;
    /**
     * At most one flag is true at a time; all are false until the first marker is read.
     */
    boolean mReadingUpdates;
    boolean mReadingManifests;
    boolean mReadingRemoves;
    boolean mReadingMessage;


    // constructor
    //----------------------------------
    /**
     * Create an instance of <code>PatchInfo</code>.
     * Construct a new PatchInfo object and initialize its attributes.
     *
     * @param pFileName Patch configuration file name
     */
    public PatchInfo (String pFileName, String []pInstalledComponents)
    {
        super();
        // initialize variables
        //----------------------------------

        mConfigFile = pFileName;
        // The array is searched for every line containing a slash after its first character; if it
        // is null, that search throws inside populate, and the catch-all there reports it as a
        // read error.
        mInstalledComponents = pInstalledComponents;

        // load data
        //----------------------------------
        mUpdateFileNameList = new Stack();
        mManifestFileNameList = new Stack();
        mRemoveFileNameList = new Stack();
        mMessageList = new Vector();

        mMissingComponents = new Vector();

        mReadingHeader = false;
        mReadingUpdates = false;
        mReadingManifests = false;
        mReadingRemoves = false;
        mReadingMessage = false;

        // The boolean result is discarded, so a failed read leaves the object holding only what
        // was parsed before the error.
        populate();

    } // PatchInfo (String, String[])


    // methods
    //----------------------------------

    /**
     * Populate the attributes with file contents.
     */
    boolean populate ()
    {
        try {
            // The reader is opened outside the inner try, so a missing file reaches the outer
            // FileNotFoundException handler and there is no reader to close.
            BufferedReader in = new BufferedReader(new FileReader(mConfigFile));

            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {

                   // Trimming first lets indented markers and labels match and turns
                   // whitespace-only lines into "", which the section switch skips.
                   line = line.trim();
                 
                   //
                   // determine if we are patching an installed module.
                   // The modulename will be element one of the string if it is of the
                   // form modulename/path/filename.ext
                   //

                   boolean isInstalled = false;
                   String component = "";
                   // Example: "DCS/lib/classes.jar" gives component "DCS", which counts as
                   // installed only if some array element equals "DCS" exactly; a line with no
                   // slash or with a leading slash (index 0) counts as installed.
                   if (line.indexOf("/") > 0) {
                       component = line.substring(0, line.indexOf("/"));
                       for (int i = 0; i < mInstalledComponents.length; i++) {
                           if (mInstalledComponents[i].equals(component)) {
                               isInstalled = true;
                           }
                       }
                   }
                   else {
                      // The check runs for header lines too, but its result is only used outside
                      // the header section.
                      isInstalled = true;  // not a module, treat as ATG component
                   }

                   // switch on current section
                   //----------------------------------

                   if (line.compareTo(HEADER_SECTION) == 0
                       || line.compareTo(UPDATE_SECTION) == 0
                       || line.compareTo(REMOVE_SECTION) == 0
                       || line.compareTo(MANIFEST_SECTION) == 0
                       || line.compareTo(MESSAGE_SECTION) == 0
                       || line.compareTo("") == 0) {

                      // A blank line enters this block but matches no branch, so it is dropped and
                      // the current section carries on.
                      if (line.compareTo(HEADER_SECTION) == 0) {
                   mReadingHeader = true;
                   mReadingUpdates = false;
                   mReadingManifests = false;
                   mReadingRemoves = false;
                   mReadingMessage = false;
                      } else if (line.compareTo(UPDATE_SECTION) == 0) {
                   mReadingHeader = false;
                   mReadingUpdates = true;
                   mReadingManifests = false;
                   mReadingRemoves = false;
                   mReadingMessage = false;
                      } else if (line.compareTo(MANIFEST_SECTION) == 0) {
                   mReadingHeader = false;
                   mReadingUpdates = false;
                   mReadingManifests = true;
                   mReadingRemoves = false;
                   mReadingMessage = false;
                      } else if (line.compareTo(REMOVE_SECTION) == 0) {
                   mReadingHeader = false;
                   mReadingUpdates = false;
                   mReadingManifests = false;
                   mReadingRemoves = true;
                   mReadingMessage = false;
                      } else if (line.compareTo(MESSAGE_SECTION) == 0) {
                   mReadingHeader = false;
                   mReadingUpdates = false;
                   mReadingManifests = false;
                   mReadingRemoves = false;
                   mReadingMessage = true;
                      }
                  } else {
                      // Unrecognised header lines are ignored, and a repeated label overwrites the
                      // earlier value.
                      if (mReadingHeader) {
                   if (line.startsWith(PRODUCT_ROOT_LABEL)) {
                       mProductRoot =
                      line.substring(PRODUCT_ROOT_LABEL.length()).trim();
                   } else if (line.startsWith(PRODUCT_NAME_LABEL)) {
                       mProductName =
                      line.substring(PRODUCT_NAME_LABEL.length()).trim();
                   } else if (line.startsWith(PRODUCT_DIR_NAME_LABEL)) {
                       mProductDirName =
                      line.substring(PRODUCT_DIR_NAME_LABEL.length()).trim();
                   } else if (line.startsWith(PRODUCT_BUILD_LABEL)) {
                       mProductBuild =
                      line.substring(PRODUCT_BUILD_LABEL.length()).trim();
                   } else if (line.startsWith(PATCH_BUILD_LABEL)) {
                       mPatchBuild =
                      line.substring(PATCH_BUILD_LABEL.length()).trim();

                       // Anything thrown while parsing the build name falls through to the
                       // catch-all below, ending the read with false.
                       BuildNameParser patchParser = new BuildNameParser(mPatchBuild);
                       mPatchNumber = patchParser.getPatchNumber();
                       mPatchBuildNumber = patchParser.getBuildNumber();
                       mProductVersion = patchParser.getVersion();
                   } else if (line.startsWith(PATCH_PREREQ_LABEL)) {
                       mPatchPrereq =
                      line.substring(PATCH_PREREQ_LABEL.length()).trim();
                   } else if (line.startsWith(PATCHED_PRODUCT_LABEL)) {
                       mPatchedProductBuild =
                      line.substring(PATCHED_PRODUCT_LABEL.length()).trim();
                   } else if (line.startsWith(INCOMPATIBLE_LABEL)) {
                       mIncompatible =
                      line.substring(INCOMPATIBLE_LABEL.length()).trim();
                   }
                      } else {

                   // A line for a missing module is not added to any list; message lines are
                   // exempt from this check and are always kept.
                   if (!isInstalled && (mReadingUpdates || mReadingManifests || mReadingRemoves)) {
                       // patching a module we do not have installed, add the module name to
                       // component list
                       if (!mMissingComponents.contains(component)) {
                          mMissingComponents.addElement(component);
                       }
                   }
                   else if (mReadingUpdates) {
                       // Section entries are stored as the full trimmed line, including the
                       // component prefix.
                       mUpdateFileNameList.push(line);
                   } else if (mReadingManifests) {
                       mManifestFileNameList.push(line);
                   } else if (mReadingRemoves) {
                       mRemoveFileNameList.push(line);
                   } else {
                       // Reached both in the Message section and for content before any marker.
                       mMessageList.addElement(line);
                   }
                      }
                  }
                }
            } catch (IOException e) {
                // Raised by readLine; the fields and lists keep whatever was filled before the
                // failure.
                PatchReporter.report("Error reading config file: " + mConfigFile);
                PatchReporter.report(e.toString());
                return false;
            } catch (Exception e) {
                // Catches runtime failures during parsing, such as a null installed-component
                // array or an exception from BuildNameParser.
                PatchReporter.report("Error: Could not read config file: " + mConfigFile);
                PatchReporter.report(e.toString());
                return false;
            } finally {
                try {
                    // The close runs even after the catch blocks return; a failed close is only
                    // reported and does not change the result.
                    in.close();
                } catch (IOException e) {
                    PatchReporter.report(e.toString());
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file is reported here with nothing parsed, so every header field stays
            // null and every list stays empty.
            PatchReporter.report("Cannot find patch config file: " + mConfigFile);
            PatchReporter.report(e.toString());
            return false;
        } catch (Exception e) {
            PatchReporter.report("Error: Cannot find patch config file: " + mConfigFile);
            PatchReporter.report(e.toString());
            return false;
        }

        // True only when every line of the file was read without an exception.
        return true;

    } // populate ()

    /**
     * Prints nothing when no component is missing; otherwise prints a blank line, one note per
     * component and then the reinstall advice.
     */
    public void reportMissingComponents () {
        //
        // warn the user if the patch contains any modules that are not installed
        //

        Enumeration missingComponents = mMissingComponents.elements();
        if (missingComponents.hasMoreElements()) {
            PatchReporter.report("");
            while (missingComponents.hasMoreElements()) {
                String component = (String)missingComponents.nextElement();
                PatchReporter.report("Note: " + component + " module was not installed and not patched.");
            }
            PatchReporter.report("\n    If you choose to install these modules, please uninstall this\n" +
                                 "    patch, install the new modules, and reinstall this patch.");
        }
    }

    /**
     * Example: prefix "Missing:" with components DCS and B2C gives "Missing: DCS B2C"; with no
     * missing components it returns "" without the prefix.
     */
    public String getMissingComponentString (String pPrefix) {
        //
        // return the list of missing components
        //
        Enumeration missingComponents = mMissingComponents.elements();
        StringBuffer result = new StringBuffer("");
        if (missingComponents.hasMoreElements()) {
            result.append(pPrefix);
            while (missingComponents.hasMoreElements()) {
                String component = (String)missingComponents.nextElement();
                result.append(" " + component);
            }
        }
        return result.toString();
    }

    /**
     * Accessor for attribute.
     */
    public String getProductRoot()
    {
        return mProductRoot;

    } // getProductRoot()


    /**
     * Accessor for attribute.
     */
    public String getProductName()
    {
        return mProductName;

    } // getProductName()


    /**
     * Accessor for attribute.
     */
    public String getProductDirName()
    {
        return mProductDirName;

    } // getProductDirName()


    /**
     * Accessor for attribute.
     */
    public String getProductVersion()
    {
        return mProductVersion;

    } // getProductVersion()


    /**
     * Accessor for attribute.
     */
    public String getProductBuild()
    {
        return mProductBuild;

    } // getProductBuild()


    /**
     * Accessor for attribute.
     */
    public String getPatchNumber()
    {
        return mPatchNumber;

    } // getPatchNumber()


    /**
     * Accessor for attribute.
     */
    public String getPatchBuild()
    {
        return mPatchBuild;

    } // getPatchBuild()


    /**
     * Accessor for attribute.
     */
    public String getPatchPrereq()
    {
        return mPatchPrereq;

    } // getPatchPrereq()


    /**
     * Accessor for attribute.
     */
    public String getPatchedProductBuild()
    {
        return mPatchedProductBuild;

    } // getPatchedProductBuild()

    /**
     * Accessor for attribute
     */
    public String getIncompatible()
    {
        return mIncompatible;
    } // getIncompatible()

    /**
     * Accessor for attribute.
     */
    public Stack getUpdateFileNameList ()
    {
        // Returns the internal Stack itself, so changes made by a caller also change this object's
        // list; the other list getters behave the same way.
        return mUpdateFileNameList;

    } // getUpdateFileNameList ()

    /**
     * Accessor for attribute.
     */
    public Stack getManifestFileNameList ()
    {
        return mManifestFileNameList;

    } // getManifestFileNameList ()

    /**
     * Accessor for attribute.
     */
    public Stack getRemoveFileNameList ()
    {
        return mRemoveFileNameList;

    } // getRemoveFileNameList ()

    /**
     * Accessor for attribute.
     */
    public Vector getMessageList ()
    {
        return mMessageList;

    } // getMessageList ()


    /**
     * Return a String representation of the object state.
     */
    public String toString ()
    {
        // Only the class name and a fixed text are written, for example
        // "atg.road.patchinstall.PatchInfo[this object's value, as a String]", and no field values
        // appear.
        StringBuffer buf = new StringBuffer();

        buf.append (this.getClass().getName());
        buf.append ('[');

        buf.append ("this object's value, as a String");
        buf.append (']');

        return buf.toString();

    } // toString ()

} // class PatchInfo
