/*
 * Builds a patch directory by comparing a release tree (mDir1) with a modified copy of it (mDir2).
 * main runs the steps in a fixed order: loadProperties reads the property files and checks the
 * patch name, and loadConfigFile parses the patch config. getPatchFiles then takes the JarDiff
 * differences, filters them by the ignore rules and sorts them into common-file sets and
 * per-archive class-entry maps, and it also gathers MANIFEST.MF paths. copyPatchFiles writes
 * support files, installpatch.xml with restore entries for earlier patches, filtered manifests,
 * common files and class entries, and reportPatchFiles logs the result. All state sits in static
 * fields that earlier steps fill and later steps read, so the call order matters.
 */
package atg.road.patchinstall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.w3c.dom.DOMException;

/**
 * MakePatch is the main class used to create patches
 */
public class MakePatch implements PatchConstants, XMLConstants, PatchConfigXMLConstants, InstallPatchXMLConstants {

    public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/MakePatch.java#2 $$Change: 651448 $";

    /**
     * Both names are passed to PatchInstallProperties.load; loadProperties reads them, and a
     * missing key surfaces as MissingResourceException.
     */
    private static final String PROPERTIES_FILE = "MakePatch.properties";
    private static final String BUILD_PROPERTIES_FILE = "Build.properties";
    private static final String PREV_INSTALLPATCH_LIST_PROPERTY = "prevInstallPatchList" ;
    /**
     * Opened with new File(...) on a relative name, so existence is checked against the process
     * working directory.
     */
    private static final String PREV_PATCH_PROPERTIES_FILE = "prevPatchBuild.properties";
    private static final String LOG_FILE       = "MakePatch.log";
    private static final String JAR_EXTENSION  = ".jar";
    private static final String WAR_EXTENSION  = ".war";
    private static final String DAR_EXTENSION  = ".dar";
    private static final String EAR_EXTENSION  = ".ear";
    private static final String XML_EXTENSION  = ".xml";
    private static final String CONFIG_FILE    = "patchconfig.xml";
    private static final String INSTALL_CONFIG_FILE = "installpatch.xml";
    /**
     * Separates an archive path from an entry inside it, for example "lib/a.jar:com/x/Y.class";
     * getJarFile and getSubFile split on it.
     */
    private static final String JAR_DELIMITER  = ":";
    /**
     * Frames each section heading in the patch report.
     */
    private static final String SPACER         = "=-=-= ";

    private static String mDir1;
    private static String mDir2;
    private static String mPatchName;
    private static PatchConfigXMLParser mConfig;

    /**
     * Maps an archive path from getJarFile to a TreeSet of entry names to ship. Both modified and
     * newly added entries land here, and copyClassFiles extracts exactly these.
     */
    private static HashMap mModClassFiles;
    /**
     * Same shape as mModClassFiles, but holds entries removed in mDir2; it only feeds the "remove"
     * element and the report.
     */
    private static HashMap mDelClassFiles;

    private static TreeSet mModCommonFiles;
    private static TreeSet mDelCommonFiles;
    /**
     * Paths relative to mDir2 that keep their leading separator, for example
     * "/prodA/META-INF/MANIFEST.MF"; copyManifestFiles skips that first character.
     */
    private static TreeSet mManifestFiles;
    private static TreeSet mAddCommonFiles;
    /**
     * Update-tag files of the earlier patch being processed; they are replaced for each earlier
     * patch and pruned of anything the current patch also ships or deletes.
     */
    private static TreeSet mPrevPatchUpdateFiles;
    private static TreeSet mPrevPatchClassFiles;
    /**
     * Earlier patch directories, in the order of their prevPatchBuild_N keys;
     * parsePrevPatchProperties appends to it.
     */
    private static List    mPrevPatchPathList;
    /**
     * Set by parsePatchName when the name's number has a dot; fix packs skip the earlier-patch
     * checks.
     */
    private static boolean mIsFixPack;

    private static String mInstallPatch;
    private static String mInstallPatchDir;
    private static String mReadMe;
    private static String mPatchConfig;
    private static String mProductMap;
    private static String mInstallPatchProperties;
    private static String mPithProperties;
    private static String mUninstallPithProperties;
    private static String mSetupRule;
    private static String mUninstallSetupRule;
    private static String mUser;
    /**
     * Limits how many ':' levels getJarFile and getSubFile descend; 0 means no limit.
     */
    private static int    mNestedDepth;

    private static String mPatchVersion;
    private static String mPatchBuild;
    private static String mPatchChange;
    private static String mPatchDate;
    private static String mPatchTime;
    /**
     * Extra files copied into the patch config directory; it stays null when the optional property
     * is absent.
     */
    private static String[] mPrevInstallPatchFiles;
    /**
     * Parsed installpatch.xml of the most recent earlier patch; the compare methods prune it in
     * place, and copySupportFiles reads the pruned class lists from it.
     */
    private static InstallPatchConfig mInfo;
    /**
     * Only the constructor sets these flags false; later steps only set them true.
     */
    private static boolean mIsPrevBuildPropFile;
    private static boolean mIsPrevPatchJarFile;
    private static boolean mIsPrevPatchUpdateFile;

    /**
     * MakePatch constructor
     *
     * @param The original directory that was cloned.
     * @param The cloned directory that was modified.
     * @param The patch's name.
     */
    public MakePatch (String pDir1, String pDir2, String pPatchName) {
	// The fields are static, so the constructor resets shared state; main creates one instance and
	// then calls the steps on it.
	mDir1       = pDir1;
	mDir2       = pDir2;
	mPatchName  = pPatchName;
	mConfig     = null;
	mModClassFiles  = null;
	mModCommonFiles = null;
	mManifestFiles  = null;
	mPrevInstallPatchFiles = null;
	mAddCommonFiles = null;
	mPrevPatchUpdateFiles = null;
	mPrevPatchClassFiles = null;
	mIsPrevBuildPropFile=false;
	mIsPrevPatchJarFile=false;
	mIsPrevPatchUpdateFile=false;
	// A fresh list, because parsePrevPatchProperties only appends.
	mPrevPatchPathList = new LinkedList();
		mIsFixPack = false;
    }

    /**
     * loadProperties()
     *
     * @throws MakePatchException
     */
    private void loadProperties() throws MakePatchException {
	PatchInstallProperties patchProp = new PatchInstallProperties();
	PatchInstallProperties buildProp = new PatchInstallProperties();
	try {
	    patchProp.load (PROPERTIES_FILE);
	    buildProp.load (BUILD_PROPERTIES_FILE);
	    mInstallPatch           = patchProp.getProperty ("installPatch");
	    mInstallPatchDir        = patchProp.getProperty ("installPatchDir");
	    mReadMe                 = patchProp.getProperty ("readMe");
	    mPatchConfig            = patchProp.getProperty ("patchConfig");
	    mProductMap             = patchProp.getProperty ("productMap");
	    mInstallPatchProperties = patchProp.getProperty ("installPatchProperties");
	    mPithProperties         = patchProp.getProperty ("pithProperties");
	    mUninstallPithProperties = patchProp.getProperty ("uninstallPithProperties");
	    mSetupRule              = patchProp.getProperty ("setupRule");
	    mUninstallSetupRule     = patchProp.getProperty ("uninstallSetupRule");
	    mUser                   = patchProp.getProperty ("user");
	    // The default stays 0 when nestedDepth is missing or not an integer; the broad catch below
	    // covers both cases.
	    mNestedDepth 	    = 0;
	    try {
		mNestedDepth            = Integer.parseInt (patchProp.getProperty ("nestedDepth"));
	    } catch (Exception e) {
		PatchReporter.report ("Using devalut value: mNestedDepth = " + mNestedDepth);
	    }
	    mPatchVersion           = buildProp.getProperty ("patchVersion");
	    mPatchBuild             = buildProp.getProperty ("patchBuild");
	    mPatchChange            = buildProp.getProperty ("patchChange");
	    mPatchDate              = buildProp.getProperty ("patchDate");
	    mPatchTime              = buildProp.getProperty ("patchTime");
		// The name must be parsed before parsePrevPatchProperties runs, because parsePatchName
		// sets mIsFixPack, which decides whether that check runs at all.
		int patchNo=parsePatchName();
		if (!mIsFixPack)
		{
			parsePrevPatchProperties(patchNo);
		}

	} catch (FileNotFoundException fnf) {
	    // Any failure while loading or reading a required key ends loadProperties here, before the
	    // optional list below is read.
	    throw new MakePatchException ("Error: " + PROPERTIES_FILE + 
					  " not found, or cannot be read.", fnf);
	} catch (IOException ioe) {
	    throw new MakePatchException ("Error accessing file '" + PROPERTIES_FILE +
					  "'", ioe);
	} catch (MissingResourceException mre) {
	    throw new MakePatchException ("Missing property '" + mre.getKey() +
					  "'.", mre);
	}

	//Load the optional list of product specific installpatch properties (if any) 
	//from MakePatch.properties
	try {
		// Optional key: when it is absent the failure is only reported, and mPrevInstallPatchFiles
		// stays null. split(",") does not trim, so "a.xml, b.xml" yields " b.xml" with its leading
		// space.
		String prevInstallPatchFileProperties = patchProp.getProperty(PREV_INSTALLPATCH_LIST_PROPERTY);
		mPrevInstallPatchFiles = prevInstallPatchFileProperties.split(",");
	} catch (MissingResourceException mre) {
		PatchReporter.report("Missing property '" + mre.getKey() +
					  "'.");
	}
    }

	/**
	 * Takes the text after the last 'p' as the number. "p12.3" gives 12.3, so this is fix pack 3
	 * of patch 12, and mIsFixPack is set and 12 is returned. "p4" gives 4. If the name has no 'p',
	 * the whole name is parsed. A non-numeric value ends the process with exit code 1.
	 */
	private int parsePatchName()
	{
			int lastIndexOfP=mPatchName.lastIndexOf('p');
			String patchNumber =mPatchName.substring(lastIndexOfP+1, mPatchName.length());			
			// When a parse fails, System.exit stops the process, so the zero defaults are never
			// returned.
			float fullPatchNo=0;
			int fixPackNo=0;
			int patchNo=0;
			try
			{
				fullPatchNo= Float.parseFloat(patchNumber);
			} catch (NumberFormatException nfe) {
				PatchReporter.report("MakePatch Failed: Not a valid patch name. Please provide appropriate patch name.");
				System.exit(1);
			}
			// The part after the last dot must itself be an integer: "12." parses as a float but
			// leaves an empty fix pack number, so the run exits.
			int indexOfdot=patchNumber.lastIndexOf(".");
			if (indexOfdot!=-1)
			{
				try
				{
					fixPackNo=Integer.parseInt(patchNumber.substring(indexOfdot+1));
					// floor keeps the whole part, so "p12.3" yields 12. fixPackNo is only used to
					// validate the name.
					patchNo= (int)Math.floor(fullPatchNo);
					mIsFixPack=true;
				} catch (NumberFormatException nfe) {
					PatchReporter.report("MakePatch Failed: Not a valid FixPack number. Please provide appropriate FixPack number.");
					System.exit(1);
				}

			}
			else
			{
			 patchNo= (int)Math.floor(fullPatchNo);
			}
			return patchNo;
	}

	/**
	 * Checks the earlier patch list against patch number patchNo. Patch 0 exits, patch 1 exits
	 * when prevPatchBuild.properties exists, and a higher patch only warns when the file is
	 * missing. Otherwise the keys prevPatchBuild_1..N are read, with N the entry count of
	 * prevPatchBuild_LIST. Each value's text after its last 'p' must be an integer that is 0 or
	 * below patchNo. For patch 3, ".../p1" and ".../p2" pass, while ".../p3" exits.
	 */
	private void parsePrevPatchProperties(int patchNo) throws MakePatchException 
	{
	    PatchInstallProperties prevPatchProp = new PatchInstallProperties();
		File prevPatchPropertyFile= new File(PREV_PATCH_PROPERTIES_FILE);
	if (patchNo!=0)
	{
		if (patchNo==1)
		{
			if (prevPatchPropertyFile.exists())
			{
				PatchReporter.report("MakePatch Failed: "+ PREV_PATCH_PROPERTIES_FILE + " File exists. It should not exist while building first patch.");
				System.exit(1);
			}
		}
		else if (patchNo>1)
		{
			if (!prevPatchPropertyFile.exists())
			{
				PatchReporter.report("MakePatch warning: "+ PREV_PATCH_PROPERTIES_FILE + " File doesn't exists. It should  exist for second and subsequent patch.");
			}
			else
			{
				try
				{
					prevPatchProp.load(PREV_PATCH_PROPERTIES_FILE);
					String prevPatchList= prevPatchProp.getProperty("prevPatchBuild_LIST");
					 // Only the number of entries is used; the paths come from the numbered keys.
					 String[] prevPatchNames=prevPatchList.split(",");					
					String prevPatchNumber=null;
					int prevPatchNo=0;

					for(int i=1; i<=prevPatchNames.length; i++)
					{
						String prevPatchPathKey= "prevPatchBuild_" + i;
						// A missing numbered key throws MissingResourceException and becomes a
						// MakePatchException below.
						String prevPatchPathValue = prevPatchProp.getProperty(prevPatchPathKey);						
						PatchReporter.report(PREV_PATCH_PROPERTIES_FILE + " Key: "+prevPatchPathKey +"  Value: "+prevPatchPathValue);
						// A value with no 'p' is parsed whole, because lastIndexOf returns -1 and
						// the substring starts at 0.
						int indexOfPrevpatchP= prevPatchPathValue.lastIndexOf('p');
						prevPatchNumber=prevPatchPathValue.substring(indexOfPrevpatchP+1, prevPatchPathValue.length());						
						try
						{
							prevPatchNo= Integer.parseInt(prevPatchNumber);
						} catch (NumberFormatException nfe) {
							PatchReporter.report("MakePatch Failed:  "+PREV_PATCH_PROPERTIES_FILE + " file does not contain valid patch name. Please provide appropriate patch name in file.");
							System.exit(1);
						}
						if (!((prevPatchNo==0)|| (patchNo>prevPatchNo)))
						{

							PatchReporter.report("MakePatch Failed:  "+PREV_PATCH_PROPERTIES_FILE + " file does not contain valid patch name. Please provide appropriate patch name in file.");
							System.exit(1);
						}		
						// The path itself is kept; copySupportFiles later requires it to be a
						// directory.
						mPrevPatchPathList.add(prevPatchPathValue);
						mIsPrevBuildPropFile=true;
					}

				}
				 catch (FileNotFoundException fnf) {
					throw new MakePatchException ("Error: " + PREV_PATCH_PROPERTIES_FILE + 
					  " not found, or cannot be read.", fnf);
				} catch (IOException ioe) {
					throw new MakePatchException ("Error accessing file '" + PREV_PATCH_PROPERTIES_FILE +
					  "'", ioe);
				} catch (MissingResourceException mre) {
					throw new MakePatchException ("Missing property '" + mre.getKey() +
					  "'.", mre);
			}	
		  }
	    }
        }
	else
	{
			PatchReporter.report("MakePatch Failed: Not a valid patch name. Please provide appropriate patch name.");
				System.exit(1);
	}
}


    /**
     * loadConfigFile()
     *
     * @throws MakePatchException
     */
    private void loadConfigFile() throws MakePatchException {
	// Any parse error is wrapped, so main reports it and exits with 1.
	mConfig = new PatchConfigXMLParser();
	try {
	    mConfig.parseXMLFile (mPatchConfig);
	} catch (Exception e) {
	    throw new MakePatchException (e);
	}
    }

    /**
     * getManifestFiles
     *
     * @param directory path
     * @throws MakePatchException
     */
    private void getManifestFiles(String pDir, int pDepth) throws MakePatchException {
	// Recursively collects META-INF/MANIFEST.MF files below mDir2. A META-INF directory is not
	// entered further, and other directories are entered only while pDepth < 5, so starting at 0
	// the walk lists at most six levels of directories.
	File topLevel     = new File(mDir2);
	File curLevel     = new File(pDir);
	try {
	    if (! topLevel.isDirectory()) {
		throw new MakePatchException ("Error: " + pDir + " is not a directory");
	    }
	    File[] files = curLevel.listFiles();
	
	    // listFiles returns null for an unreadable directory or one that is not a directory; such
	    // a level is skipped.
	    if (files != null) {
		for (int i = 0; i < files.length; i++) {
		    // Find the MANIFEST.MF file.
		    if ( files[i].isDirectory()  && files[i].getName().equals("META-INF")) {
			File manifest = new File( files[i].getAbsolutePath() + File.separator + "MANIFEST.MF");
			if (manifest.exists())
			    addManifest( manifest );
			 // Otherwise, keep going on each level.
		    } else if (files[i].isDirectory() && pDepth < 5) {
			getManifestFiles( files[i].getAbsolutePath(), pDepth+1 );
		    }
		}
	    }
	} catch (FileUtilsException fue) {
	    throw new MakePatchException( "Error getting MANIFEST.MF files: " + fue.getMessage(), fue );
	}

    }

    /**
     * addManifest
     *
     * @param manifest
     */
    private void addManifest (File pManifest ) {
	// Removes everything up to and including mDir2's absolute path. With mDir2 "/w/rel2",
	// "/w/rel2/prodA/META-INF/MANIFEST.MF" becomes "/prodA/META-INF/MANIFEST.MF".
	String path = pManifest.getAbsolutePath();
	String dir2Path = new File(mDir2).getAbsolutePath();
	mManifestFiles.add(path.substring(path.indexOf(dir2Path)+dir2Path.length()));
    }

    /**
     * getPatchFiles()
     *
     * @throws MakePatchException
     */
    private void getPatchFiles() throws MakePatchException {
	// The collections are recreated here, so the copy and report steps must run after this method.
	mModClassFiles  = new HashMap();
	mDelClassFiles  = new HashMap();
	mModCommonFiles = new TreeSet();
	mDelCommonFiles = new TreeSet();
	mManifestFiles  = new TreeSet();
	mAddCommonFiles = new TreeSet();

	Differences output        = null;
	TreeSet addFiles          = new TreeSet();
	TreeSet modFiles          = new TreeSet();
	TreeSet deleteFiles       = new TreeSet();

	output          = getJarDiffs();
	modFiles.addAll     (output.getModifiedFiles());
	addFiles.addAll     (output.getAddedFiles());
	deleteFiles.addAll  (output.getDeletedFiles());

	// Get the ignore files.
	TreeSet ignoreFiles = (TreeSet)mConfig.getIgnoreFiles();
	// Ignore files are removed by exact match only; ignore directories are removed by prefix
	// below.
	modFiles.removeAll    (ignoreFiles);
	addFiles.removeAll    (ignoreFiles);
	deleteFiles.removeAll (ignoreFiles);

	// Get the ignore directories.
	TreeSet ignoreDirs  = (TreeSet)mConfig.getIgnoreDirs();
	if (!ignoreDirs.isEmpty()) {
	    for (Iterator id = ignoreDirs.iterator(); id.hasNext(); ) {
		String ignoreDir = id.next().toString();
		filterIgnoreDir (modFiles, ignoreDir);
		filterIgnoreDir (addFiles, ignoreDir);
		filterIgnoreDir (deleteFiles, ignoreDir);
	    }
	}

	// Always add the force add files.
	addFiles.addAll    (mConfig.getForceAddFiles());
	deleteFiles.addAll (mConfig.getForceRemoveFiles());

	// Go through the list of modified files and add them to the set
	// of classes or common files.
	for (Iterator it = modFiles.iterator(); it.hasNext(); ) {
	    String file = it.next().toString();
	    // A changed archive itself is shipped whole only when it is marked no-expand and sits at
	    // the top level, with no ':'. Otherwise no entry is recorded for the archive path itself.
	    if (file.endsWith( JAR_EXTENSION) || file.endsWith( WAR_EXTENSION) || file.endsWith( DAR_EXTENSION)|| file.endsWith( EAR_EXTENSION)) {
		if (isNoExpandJar (file) && file.indexOf(":") == -1) {
		    mModCommonFiles.add (file);
		}
	    } else if (file.indexOf(JAR_DELIMITER) == -1) {
		mModCommonFiles.add (file);
	    } else if (! isNoExpandJar (getJarFile (file))) {
		addClassFile (file);
	    }
	}

	// Add the newly added files to the new files list.
	for (Iterator it = addFiles.iterator(); it.hasNext(); ) {
	    String file = it.next().toString();
	    if (file.indexOf(JAR_DELIMITER) == -1) {
		mAddCommonFiles.add (file);
	    } else if (! (file.endsWith (JAR_EXTENSION)) && 
	    			!(file.endsWith (WAR_EXTENSION)) &&
	    			!(file.endsWith (DAR_EXTENSION)) &&
	    			!(file.endsWith (EAR_EXTENSION)) &&
		       ! isNoExpandJar (getJarFile (file))) {
		addNewClassFile (file);
	    }
	}

	// Add the deleted files and delete deleted jar files.
	for (Iterator it = deleteFiles.iterator(); it.hasNext(); ) {
	    String file = it.next().toString();
	    if (file.indexOf(JAR_DELIMITER) == -1) {
		// A deleted plain path is kept only when it is a regular file in mDir1; directories and
		// missing paths only get a warning.
		if (FileUtils.isFile(mDir1 + "/" + file)) {
		    mDelCommonFiles.add (file);
		} else {
		    PatchReporter.report( "Warning: " + file + " is not a file!" );
		}
	    } else if (! isNoExpandJar (getJarFile (file))) {
		delClassFile (file);
	    } 
	}

	getManifestFiles( mDir2, 0 );
    }

    /**
     * filterIgnoreDir()
     *
     * @param TreeSet of differences, String with ignore directory
     */
    private void filterIgnoreDir (Set pSet, String pDir) { 
	// Matches are collected first and removed afterwards, because removing from pSet while its
	// iterator runs would fail. The test is a plain string prefix, so pDir "lib" also removes
	// "library/x.txt".
	TreeSet deleteFiles = new TreeSet();
	for (Iterator it = pSet.iterator(); it.hasNext(); ) {
	    String file = it.next().toString();
	    if (file.startsWith(pDir)) {
		deleteFiles.add(file);
	    }
	}
	pSet.removeAll(deleteFiles);
    }

    /**
     * isNoExpandJar()
     *
     * @param String with jar file in it
     * @return boolean
     */
    private boolean isNoExpandJar (String file) { 
	// True for an exact listed archive path or for any path that begins with a listed no-expand
	// directory.
	if (mConfig.getNoExpandJarFiles().contains(file)) {
	    return true;
	} else {
	    for (Iterator it = mConfig.getNoExpandJarDirs().iterator(); it.hasNext();) {
		String dir = (String)it.next();
		if (file.startsWith(dir)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * addClassFile()
     *
     * @param String with classfile in it
     */
    private void addClassFile (String pFile) {
	// Modified entries are checked against mModCommonFiles, so an archive already shipped whole
	// gets no separate entries.
	parseClassFile (pFile, mModCommonFiles, mModClassFiles);
    }

    private void addNewClassFile (String pFile) {
	// New entries share mModClassFiles with modified ones; only the whole-archive check uses
	// mAddCommonFiles.
	parseClassFile (pFile, mAddCommonFiles, mModClassFiles);
    }

    private void delClassFile (String pFile) {
	// Removed entries go to mDelClassFiles, but parseClassFile skips any entry already recorded as
	// modified in the same archive.
	parseClassFile (pFile, mDelCommonFiles, mDelClassFiles);
    }

    /**
     * Adds the entry part of pFile to the archive's set in pClasses. It does nothing when the
     * whole archive is already in pCommon, or when mModClassFiles already lists that entry for the
     * archive. For example, a "lib/a.jar:X.class" delete is skipped when X.class is also a
     * modified entry of lib/a.jar.
     */
    private void parseClassFile (String pFile, TreeSet pCommon, HashMap pClasses) {
	String jarFile   = getJarFile (pFile);
	String subFile   = getSubFile (pFile);
	TreeSet classFiles = null;

	if (! pCommon.contains(jarFile)) {
	    if (mModClassFiles.containsKey (jarFile)) {
		classFiles = (TreeSet)mModClassFiles.get(jarFile);
		if (classFiles.contains (subFile)) {
		    return;
		}
	    }
	    if (! pClasses.containsKey (jarFile)) {
		classFiles = new TreeSet();
		pClasses.put (jarFile, classFiles);
	    }
	    classFiles = (TreeSet)pClasses.get(jarFile);
	    classFiles.add (subFile);
	}
    }

    /**
     * Splits a ':'-joined path into the archive part. With mNestedDepth 0, "a.jar:b.jar:C.class"
     * gives "a.jar:b.jar", because every token but the last is kept. With mNestedDepth 1,
     * "a.jar:C.class" and "a.jar:b.jar:C.class" both give "a.jar", since the loop stops after one
     * step, as in getSubFile.
     */
    private String getJarFile (String pLine) {
    	// We need to consider up to two levels of nesting.
    	// mNestedDepth = 0 has no nesting (Hence the name of the property).
	// mNestedDepth = 1 has 1 level of nesting
	// mNestedDepth = 2 has 2 levels of nesting.
    	
	StringTokenizer tokens = 
	    new StringTokenizer (pLine, JAR_DELIMITER);
	// Each step takes one token and appends it only if another token follows and the depth limit
	// still allows it. As a result, the last token taken is never part of the archive path.
	int depth = 0;
	StringBuffer result = 
	    new StringBuffer().append(tokens.nextToken());

	while (tokens.hasMoreTokens() && (mNestedDepth == 0 || depth < mNestedDepth)) {
	    String nextLev = tokens.nextToken();
	    depth++;
	    if(tokens.hasMoreTokens() && (mNestedDepth == 0 || depth < mNestedDepth))   {
	    	result.append (JAR_DELIMITER + nextLev);
	    } 
	}

	return result.toString();
    }

    /**
     * Returns the token reached after at most mNestedDepth steps, or the last token when the limit
     * is 0. "a.jar:b.jar:C.class" gives "C.class" at 0 and "b.jar" at 1, and a path with no ':'
     * comes back whole.
     */
    private String getSubFile (String pLine) {
    	
    	// We need to consider up to two levels of nesting.
    	// mNestedDepth = 0 has no nesting (Hence the name of the property).
	// mNestedDepth = 1 has 1 level of nesting
	// mNestedDepth = 2 has 2 levels of nesting.
	StringTokenizer tokens = 
	    new StringTokenizer (pLine, JAR_DELIMITER);
	String result = tokens.nextToken();
	
	int depth = 0;      
	while (tokens.hasMoreTokens() && (mNestedDepth == 0 || depth < mNestedDepth) ) {
	    result = tokens.nextToken();
	    depth++;
	}

	return result;
    }

    /**
     * getJarDiffs()
     *
     * Compare the jars files from the two directories.
     * @return Differences
     * @throw MakePatchException
     */
    private Differences getJarDiffs() throws MakePatchException {
	// The ignore change lists are copied into a new TreeSet before being handed to JarDiff. When
	// the set is empty, the two-argument JarDiff constructor is used.
	Differences output  = null;
	TreeSet changeLists = new TreeSet((TreeSet)mConfig.getIgnoreChangeLists());
	JarDiff jardiff;
	if (changeLists.isEmpty()) {
	    jardiff = new JarDiff(mDir1, mDir2);
	} else {
	    jardiff = new JarDiff(mDir1, mDir2, changeLists);
	}
	try {
	    output = (Differences)jardiff.run();
	} catch (JardiffFailedException jfe) {
	    throw new MakePatchException(jfe);
	}
	return output;
    }

    /**
     * copyPatchFiles()
     *
     * @throws MakePatchException
     */
    private void copyPatchFiles() throws MakePatchException {
	// copySupportFiles runs first, and it writes installpatch.xml from the sets filled by
	// getPatchFiles. The manifest, common and class copies only read those sets.
	copySupportFiles();
	copyManifestFiles();
	copyCommonFiles();
	copyClassFiles();
    }

    /**
     * copySupportFiles()
     *
     * @throws MakePatchException
     */
    private void copySupportFiles() throws MakePatchException {
	JarUtils jarUtils = new JarUtils();
	// These paths assume that unjarring mInstallPatch creates mInstallPatchDir, with lib and bin
	// inside it, in the working directory.
	String srcLibDir = mInstallPatchDir + File.separator + "lib";
	String srcBinDir = mInstallPatchDir + File.separator + "bin";
	String configDir = mPatchName + File.separator + "config";
	FileUtils.copyFile (mReadMe, mPatchName);

	try {
	    jarUtils.unjar (mInstallPatch);
	    // MakePatch.jar is deleted from the unpacked lib before copying, so the patch's lib does
	    // not contain it.
	    FileUtils.delete( srcLibDir + File.separator + "MakePatch.jar" );
	    FileUtils.copyDir (srcLibDir, mPatchName + File.separator + "lib");
	    FileUtils.copyDir (srcBinDir, mPatchName + File.separator + "bin");
	} catch (Exception e) {
	    throw new MakePatchException ("Could not copy '" + mInstallPatch + 
					  "': " + e.getMessage(), e);
	} finally {
	    // The unpacked tree and META-INF are removed from the working directory whether or not the
	    // copy succeeded.
	    FileUtils.deleteAll(mInstallPatchDir);
	    FileUtils.deleteAll("META-INF");
	}

	try {
	    PatchConfigXMLConverter converter = new PatchConfigXMLConverter (mConfig.getDocument());
	    converter.convertDOM();
	    converter.addProductInfo ("patchBuild", mPatchBuild);
	    converter.addProductInfo ("patchChange", mPatchChange);
	    // The remove elements are always written, even when empty; the three elements below are
	    // written only when their sets are non-empty.
	    converter.addCommonFiles ("remove", mDelCommonFiles);
	    converter.addClassFiles  ("remove", mDelClassFiles);
	    if (! mModClassFiles.isEmpty()) {
		converter.addClassFiles ("classes", mModClassFiles, "files/classes");
	    }
	    if (! mAddCommonFiles.isEmpty()) {
            converter.addCommonFiles ("newFile", mAddCommonFiles);
	    }
	    if (! mModCommonFiles.isEmpty()) {
            converter.addCommonFiles ("updateFile", mModCommonFiles);
	    }
		// Add restore entries for the files updated by previous patches
		if(mIsPrevBuildPropFile)
		{
			for (Iterator it = mPrevPatchPathList.listIterator(); it.hasNext(); )
			{
				String prevPatchPath = it.next().toString();
				File prevPatchDir = new File(prevPatchPath);
				if(prevPatchDir.isDirectory())
				{
					// The tag takes the last two characters of the earlier patch path, so ".../p3"
					// gives "restore_p3" and ".../p12" gives "restore_12".
					String restoreTag = "restore_" +prevPatchPath.substring(prevPatchPath.length()-2, prevPatchPath.length());
					// Parses that patch's installpatch.xml and prunes what the current patch ships
					// or deletes, so only files that need restoring remain.
					prevPatchUpdatedFiles( prevPatchPath);
					if((mIsPrevPatchUpdateFile) && (!mPrevPatchUpdateFiles.isEmpty()))
					{
						converter.addCommonFiles(restoreTag, mPrevPatchUpdateFiles);
						converter.addRestoreTag ("restore", restoreTag);
					}
					if(mIsPrevPatchJarFile)
					{
						// Maps each earlier archive to the classes it still lists after pruning,
						// sorted by archive path through TreeMap.
						Map prevJarFiles = new TreeMap() ;
						for (Iterator it1 = mPrevPatchClassFiles.iterator(); it1.hasNext(); )
						{
							String jarName = it1.next().toString();
							prevJarFiles.put(jarName, mInfo.getModifiedClasses(jarName));
						}
						if (!prevJarFiles.isEmpty()) 
						{
							converter.addClassFiles(restoreTag, prevJarFiles);
							// addRestoreTag can run twice for one earlier patch, once for common
							// files and once for archives.
							converter.addRestoreTag ("restore", restoreTag);
						}
					}
				}
	          	else
				{
					// A listed earlier patch directory that does not exist stops the process with
					// exit code 1 before the config is written.
					System.out.println("Makepatch failed: "+"Previous Patch Directory " + prevPatchPath + " does not exists");
					System.exit(1);
				}
			}
		}
		// installpatch.xml is written only after all restore entries have been added to the
		// converter.
		FileUtils.mkdirs( configDir );
		XMLFileWriter writer = new XMLFileWriter( converter.getDocument(), configDir + File.separator + INSTALL_CONFIG_FILE );
		writer.write();
		FileUtils.copyFile (mProductMap, configDir);
	    FileUtils.copyFile (mInstallPatchProperties, configDir);
	    FileUtils.copyFile (mPithProperties, configDir);
	    FileUtils.copyFile (mUninstallPithProperties, configDir);
	    FileUtils.copyFile (mSetupRule, configDir);
	    FileUtils.copyFile (mUninstallSetupRule, configDir);
		// The optional extra files are copied only when the property existed.
		if (mPrevInstallPatchFiles!=null)
		{
			for(int i=0; i<mPrevInstallPatchFiles.length; i++)
			{
				FileUtils.copyFile (mPrevInstallPatchFiles[i], configDir);
			}
		}
	} catch (DOMException dome) {
	    // DOMException must be caught before Exception to get its own message; the general catch
	    // wraps everything else.
	    throw new MakePatchException( "Error converting DOM: " + dome.getMessage(), dome );
	} catch (Exception e) {
	    throw new MakePatchException( "Could not create config file: " + e.getMessage(), e);
	}
    }

    /**
     * copyClassFiles()
     *
     * @throws MakePatchException
     */
    private void copyClassFiles() throws MakePatchException {
	// Each archive key gets its own directory, with ':' turned into '/', so "lib/a.jar:in.jar"
	// becomes files/classes/lib/a.jar/in.jar.
	String patchClassDir =
	    mPatchName + File.separator + "files" + File.separator + "classes";
	Set jarFiles = mModClassFiles.keySet();
	try {
	    FileUtils.mkdirs (patchClassDir);
	    for (Iterator it = jarFiles.iterator(); it.hasNext(); ) {
		String jarFile = it.next().toString();
		String destDir = (patchClassDir + File.separator + jarFile).replace(":", "/");
		if (!new File(destDir).exists()) {	
		    FileUtils.mkdirs(destDir);
		}
		JarUtils jarUtils = new JarUtils(); 
	
		TreeSet classFiles = (TreeSet)mModClassFiles.get(jarFile);
		for (Iterator file = classFiles.iterator(); file.hasNext(); ) {
		    String classFile = file.next().toString();
		    // Each listed entry is extracted from the archive at mDir2 plus the key into that
		    // archive's directory. Added entries are included because they share this map.
		    jarUtils.unjarFile( classFile, mDir2 + File.separator + jarFile, destDir );
		}
	    }
	} catch (FileUtilsException fue) {
	    throw new MakePatchException (fue);
	} catch (PatchFailedException pfex) { 
	    throw new MakePatchException (pfex); 
	} 
    }

    /**
     * copyCommonFiles()
     *
     * @throws MakePatchException
     */
    private void copyCommonFiles() throws MakePatchException {
	// Modified and added plain files are copied from mDir2 under files/common and keep their
	// relative directories. For example, "prodA/lib/x.properties" lands in files/common/prodA/lib.
	// Deleted files are not copied.
	String patchCommonDir =
	    mPatchName + File.separator + "files" + File.separator + "common";
	try {
	    FileUtils.mkdirs (patchCommonDir);
	    for (Iterator it = mModCommonFiles.iterator(); it.hasNext(); ) {
		String file       = it.next().toString();
		String sourceFile = mDir2 + File.separator + file;
		if ( file.lastIndexOf(File.separatorChar) == -1 ) {
		    FileUtils.copyFile( sourceFile, patchCommonDir + File.separator + file );
		} else {
		    FileUtils.copyFileToDir( sourceFile,
					     patchCommonDir + File.separator + file.substring( 0, file.lastIndexOf( File.separatorChar ) ) );
		}
	    }	    
	    for (Iterator it = mAddCommonFiles.iterator(); it.hasNext(); ) {
		String file       = it.next().toString();
		String sourceFile = mDir2 + File.separator + file;
		if ( file.lastIndexOf(File.separatorChar) == -1 ) {
		    FileUtils.copyFile( sourceFile, patchCommonDir + File.separator + file );
		} else {
		    FileUtils.copyFileToDir( sourceFile,
					     patchCommonDir + File.separator + file.substring( 0, file.lastIndexOf( File.separatorChar ) ) );
		}
	    }
	} catch (FileUtilsException fue) {
	    throw new MakePatchException (fue);
	}
    }

    /**
     * copyManifestFiles - copies the MANIFEST.MF files from
     *                     the second directory
     * 
     * @throws MakePatchException
     */
    private void copyManifestFiles() throws MakePatchException {
	String patchManifestDir =
	    mPatchName + File.separator + "files" + File.separator + "manifests";

	// The matching release manifest is looked up at the same relative path under mDir1.
	String releaseManifestDir = mDir1;
	String srcFile = "";
	try {
	    FileUtils.mkdirs (patchManifestDir);
	    if (mManifestFiles != null) {
		// The list holds updated common files plus every archive that has shipped entries;
		// filterManifest narrows it per product.
		ArrayList allUpdatedFiles = new ArrayList( mModCommonFiles );
		for( Iterator it = mModClassFiles.keySet().iterator(); it.hasNext(); ) {
		    allUpdatedFiles.add( it.next().toString().trim() );
		}

		for (Iterator it = mManifestFiles.iterator(); it.hasNext(); ) {
		    srcFile = it.next().toString();
		    // For "/prodA/META-INF/MANIFEST.MF" the directory part is "prodA/META-INF". The
		    // substring runs from after the first separator to the last one.
		    String targetDir = patchManifestDir + File.separator +
			srcFile.substring( ( srcFile.indexOf( File.separatorChar ) + 1 ),
					   srcFile.lastIndexOf( File.separatorChar ) );
		    String releaseDir = releaseManifestDir + File.separator +
			srcFile.substring( ( srcFile.indexOf( File.separatorChar ) + 1 ),
					   srcFile.lastIndexOf( File.separatorChar ) );

		    FileUtils.copyFileToDir( new File( mDir2, srcFile ).getPath(),
					     targetDir );
		    String targetFile  = targetDir + File.separator + "MANIFEST.MF";
		    String releaseFile = releaseDir + File.separator + "MANIFEST.MF";
		    String product = "";
		    // The product is the text between the leading separator and "/META-INF/MANIFEST.MF".
		    // "/prodA/..." gives "prodA", "/a/b/..." gives "a/b", and a top-level
		    // "/META-INF/MANIFEST.MF" leaves it empty because startIndex is not below endIndex.
		    int startIndex = srcFile.indexOf( File.separatorChar ) + 1;
		    int endIndex   = srcFile.lastIndexOf( File.separator +
							   "META-INF" +
							   File.separator + "MANIFEST.MF");
		    if( startIndex < endIndex ) {
			product = srcFile.substring(startIndex, endIndex);
		    }
		    
		  
		    // The order matters. The copied manifest is first filtered against the release one,
		    // then rewritten by ManifestFixer, then given patch headers, and then rewritten again.
		    filterManifest( releaseFile, targetFile, product, allUpdatedFiles );
		    fixManifest( targetFile );
		    manipulateHeaders( targetFile, product );
		    fixManifest( targetFile );
		}
	    }
	} catch (FileUtilsException fue) {
	    throw new MakePatchException (fue);
	} catch (IndexOutOfBoundsException e) {
	    // An index error from an unexpected manifest path is reported together with that path.
	    throw new MakePatchException( e.getMessage() + " in : " + srcFile, e );
	}
    }

    private void filterManifest( String pReleaseManifest, String pManifest,
				 String pProduct, List pFileList )
	throws MakePatchException {
	try {
	    // Keeps the files under pProduct with their first path segment removed, so
	    // "prodA/lib/x.jar" becomes "lib/x.jar". An empty product keeps nothing.
	    ArrayList updatedProductFiles = new ArrayList();
	    for( Iterator it = pFileList.iterator(); it.hasNext(); ) {
		String line = it.next().toString().trim();
		if( pProduct.trim().length() > 0 && line.startsWith( pProduct + File.separatorChar ) ) {
		    updatedProductFiles.add( line.substring( line.indexOf( File.separatorChar ) + 1 ) );
		}
	    }
	    ManifestFilter mf = null;
	    File releaseFile = new File( pReleaseManifest );
	    // When the release tree has no matching manifest, ManifestFilter receives null in place of
	    // the release manifest.
	    if( ! releaseFile.exists() ) {
		try (FileInputStream in = new FileInputStream( pManifest )) {
		    mf = new ManifestFilter( null, new Manifest( in ), updatedProductFiles );
		}
	    } else {
		try (FileInputStream rel = new FileInputStream( pReleaseManifest );
		     FileInputStream in = new FileInputStream( pManifest )) {
		    mf = new ManifestFilter( new Manifest( rel ), new Manifest( in ), updatedProductFiles );
		}
	    }
	    mf.filter("DELETE");
	    // The result goes to a ".tmp" file first and is then copied over pManifest, because both
	    // manifests were read from disk before writing.
	    File tmpFile = new File(pManifest + ".tmp");
	    FileOutputStream fos = new FileOutputStream(tmpFile);
	    try {
		mf.write(fos);
	    } finally {
		fos.close();
	    }
	    FileUtils.copyFile( tmpFile.getAbsolutePath(), pManifest );
	    FileUtils.delete( tmpFile.getAbsolutePath() );
	} catch (IOException ioe) {
	    throw new MakePatchException( "IO error: " + ioe.getMessage(), ioe );
	} catch (FileUtilsException fue) {
	    throw new MakePatchException( "Error moving tmp file: "	+ fue.getMessage(), fue );
	}
    }

    private void manipulateHeaders (String pManifest, String pProduct)
	throws MakePatchException {
	try {
	    Manifest manifest;
	    try (FileInputStream in = new FileInputStream( pManifest  )) {
		manifest = new Manifest( in );
	    }
	    Attributes attr = manifest.getMainAttributes();
	    // The seven build headers are removed from the main section, and then patch headers taken
	    // from Build.properties are added. The merge-log header also gets mPatchVersion.
	    String[] removeKeys = { "ATG-Product", "ATG-Version", "ATG-Build",
				    "ATG-Change", "ATG-Date", "ATG-Time", "ATG-Builder" };
	    for (int i = 0; i < removeKeys.length; i++) {
		attr.remove(new Attributes.Name(removeKeys[i]));
	    }
	    attr.put(new Attributes.Name("ATG-Merge-Log"), mPatchVersion);
	    attr.put(new Attributes.Name("ATG-Patch-Version"), mPatchVersion);
	    attr.put(new Attributes.Name("ATG-Patch-Build"), mPatchBuild);
	    attr.put(new Attributes.Name("ATG-Patch-Change"), mPatchChange);
	    attr.put(new Attributes.Name("ATG-Patch-Date"), mPatchDate);
	    attr.put(new Attributes.Name("ATG-Patch-Time"), mPatchTime);
	    
	    Map entries = manifest.getEntries();
	    // Each deleted common file under this product gets its own entry section with a deleted
	    // flag set to "true". For example, "prodA/lib/old.jar" becomes entry "lib/old.jar".
	    // Deleted class entries get no such section.
	    for (Iterator it = mDelCommonFiles.iterator(); it.hasNext(); ) {
	    	String delFile = it.next().toString().trim();
			if( pProduct.trim().length() > 0 && delFile.startsWith( pProduct + File.separatorChar ) ) {
				delFile = delFile.substring( pProduct.length() + 1 );
				Attributes atgDeleteTag = new Attributes();
				atgDeleteTag.putValue( "ATG-Deleted", "true" );
				entries.put( delFile, atgDeleteTag );
			}
	    }
	    writeManifest( manifest, pManifest );
	} catch (FileNotFoundException fnfe) {
	    throw new MakePatchException("Error: File not found: "
					 + fnfe.getMessage(), fnfe);
	} catch (IOException ioe) {
	    throw new MakePatchException("IO Error: " + ioe.getMessage(), ioe);
	}
    }

    private void fixManifest (String pManifest) throws MakePatchException {
	try {
	    // The file is rewritten in place through ManifestFixer; any IOException is wrapped.
	    ManifestFixer fixer = new ManifestFixer (pManifest);
	    fixer.write();
	} catch (IOException ioe) {
	    throw new MakePatchException ("ManifestFixer IO Error: " + ioe.getMessage(), ioe);
	}
    }

    private void writeManifest (Manifest pManifest, String pFileName)
	throws MakePatchException {
	try {
	    // The manifest is written to pFileName + ".tmp" and then copied over pFileName, the same
	    // pattern filterManifest uses.
	    File tmpFile = new File(pFileName + ".tmp");
	    FileOutputStream fos = new FileOutputStream(tmpFile);
	    try {
		pManifest.write(fos);
	    } finally {
		fos.close();
	    }
	    FileUtils.copyFile(tmpFile.getAbsolutePath(), pFileName);
	    FileUtils.delete(tmpFile.getAbsolutePath()); 
	} catch (IOException ioe) {
	    throw new MakePatchException ("IO error: " + ioe.getMessage(), ioe);
	} catch (FileUtilsException fue) {
	    throw new MakePatchException ("Error moving tmp file: "
					  + fue.getMessage(), fue);
	}
    }

    /**
     * reportPatchFiles()
     *
     */
    private void reportPatchFiles() {
	// "Updated Class Files" also lists newly added entries, because those share mModClassFiles.
	PatchReporter.report("\n" + SPACER + "Updated Class Files " + SPACER);
	reportClassFiles   (mModClassFiles);	
	PatchReporter.report("\n" + SPACER + "Removed Common Files " + SPACER);
	reportCommonFiles  (mDelCommonFiles);
	PatchReporter.report("\n" + SPACER + "Removed Class Files " + SPACER);
	reportClassFiles   (mDelClassFiles);
	PatchReporter.report("\n" + SPACER + "New Common Files " + SPACER);
	reportCommonFiles  (mAddCommonFiles);
	PatchReporter.report("\n" + SPACER + "Updated Common Files " + SPACER);
	reportCommonFiles  (mModCommonFiles);
    }

    /**
     * reportCommonFiles()
     *
     * @param Set of files to be reported
     */
    private void reportCommonFiles (Set pFileSet) {
	for (Iterator it = pFileSet.iterator(); it.hasNext(); ) {
	    PatchReporter.report(it.next().toString().trim());
	}
    }

    /**
     * reportClassFiles()
     *
     * @param Map of class files to be reported
     */
    private void reportClassFiles (Map pFileMap) {
	// mModClassFiles and mDelClassFiles are HashMaps, so archives appear in no fixed order, while
	// the entries within each archive are sorted.
	for (Iterator it = pFileMap.keySet().iterator(); it.hasNext(); ) {
	    String jarFile = it.next().toString();
	    PatchReporter.report("Jar File: " +  jarFile);
	    TreeSet classFiles = (TreeSet) pFileMap.get(jarFile);
	    for (Iterator classFile = classFiles.iterator(); classFile.hasNext(); ) {
		PatchReporter.report( "  " + classFile.next().toString().trim() );
	    }
	}
    }
    /**
     * Loads <pPrevPatchPath>/config/installpatch.xml into mInfo, replacing the earlier patch's
     * data. It then prunes that patch's update-tag files against the current modified and deleted
     * common files, and its modified archives against the current class-entry archives.
     */
    private void prevPatchUpdatedFiles(String pPrevPatchPath)
	{
	    InstallPatchXMLParser config = new InstallPatchXMLParser();
			config.parseXMLFile (pPrevPatchPath + File.separator  + "config" + File.separator + INSTALL_CONFIG_FILE);
	    mInfo = config.getInstallPatchConfig();
	    mPrevPatchUpdateFiles = (TreeSet)mInfo.getUpdateTagFiles();
	    if (!mPrevPatchUpdateFiles.isEmpty())
	    {
	    	mIsPrevPatchUpdateFile=true;
	    	compareUpdateFiles(mPrevPatchUpdateFiles ,mModCommonFiles );
	    }
		mPrevPatchClassFiles = (TreeSet)mInfo.getModifiedJars();

		if (!mPrevPatchClassFiles.isEmpty())
		{
			mIsPrevPatchJarFile=true;
			compareUpdatedJarFiles(mPrevPatchClassFiles,mModClassFiles.keySet());
		}
	}
    
    private void compareUpdatedJarFiles(Set pPrevPatchUpdateFiles, Set pCurrPatchUpdateFiles) 
    {
    	// Only archive keys of the current patch are checked. By Java precedence the ':' test
    	// applies to the .ear check alone: "a.jar:b.jar" passes, while "x.jar:y.ear" does not.
    	for (Iterator it = pCurrPatchUpdateFiles.iterator(); it.hasNext(); ) {
    		String commonFileName = (String) it.next();
    		if ((commonFileName.endsWith (JAR_EXTENSION)) || (commonFileName.endsWith (WAR_EXTENSION)) 
    			||(commonFileName.endsWith (DAR_EXTENSION)) || ((commonFileName.endsWith (EAR_EXTENSION)) && ( commonFileName.indexOf(":") == -1)))
     							
       		{
    			if(pPrevPatchUpdateFiles.contains(commonFileName))
				{
					// Classes the current patch also ships are removed from mInfo's list for that
					// archive. The current set is only read, so iterating over it is unaffected.
					Set prevPatchClasses = mInfo.getModifiedClasses(commonFileName);
					Set currPatchClasses = (Set)mModClassFiles.get(commonFileName);
					for(Iterator it1 = currPatchClasses.iterator(); it1.hasNext(); ) 
					{
						String commonClass= it1.next().toString();
						if(prevPatchClasses.contains(commonClass))
						{
							mInfo.removeModifiedClass(commonFileName,commonClass);
						}
					}
				}
				// An archive whose remaining class list is empty is dropped from the earlier
				// patch's set, so nothing is restored for it.
				if(mInfo.getModifiedClasses(commonFileName).isEmpty())
				{
					pPrevPatchUpdateFiles.remove (commonFileName);
				}
			}
		}
    }

    private void compareUpdateFiles(Set pPrevPatchUpdateFiles, Set pCurrPatchUpdateFiles)
    {
		// Files the current patch updates or deletes are removed from the earlier set. With
		// earlier {a,b,c}, current updates {b} and deletions {c}, {a} remains.
		for (Iterator it = pCurrPatchUpdateFiles.iterator(); it.hasNext(); ) 
		{
	    	String commonFileName = (String) it.next();
	    	if (pPrevPatchUpdateFiles.contains(commonFileName))
	    	{
	    		if(!pPrevPatchUpdateFiles.remove (commonFileName))
	    		{
		    		System.out.println("Problem in to remove common updated files from previousPatch update files ");
		    	}
	    	}
		}
		pPrevPatchUpdateFiles.removeAll(mDelCommonFiles);
    }


    public static void main (String [] pArgs) {

	// Exactly three arguments are required: the release tree, the modified tree and the patch
	// name. Otherwise the usage line is printed and the process exits with 0.
	if (pArgs.length != 3) {
	    System.out.println("Usage: java MakePatch RelBuildDir PatchBuildDir" +
			       " NewPatchName");
	    System.exit(0);
	}
	MakePatch patch = new MakePatch(pArgs[0], pArgs[1], pArgs[2]);
	// The reporter is set up before loadProperties, because loading and name checks already report
	// through it.
	PatchReporter.init( LOG_FILE );
	try {
	    patch.loadProperties();
	    patch.loadConfigFile();
	    PatchReporter.report(SPACER + mPatchName + " (build " + 
						    mPatchBuild + ") " +
						    (mIsFixPack?"FixPack":"Patch" )+" Report " +
						    SPACER);
	    PatchReporter.report ("\n" + SPACER +
				  "Patch Config File" + 
				  " " + SPACER);
	    PatchReporter.report( mConfig.toString() );
	    // The patch directory must exist before getPatchFiles and copyPatchFiles write into it.
	    FileUtils.mkdir (mPatchName);
	    patch.getPatchFiles();
	    patch.copyPatchFiles();
	    patch.reportPatchFiles();
	    PatchReporter.report( "\n" + SPACER + "End of Patch Report " + SPACER );
	} catch (MakePatchException mpe) {
	    // Every failure path ends with exit code 1. Some checks call System.exit themselves and
	    // never reach these handlers.
	    PatchReporter.report(mpe);
	    System.exit(1);
	} catch (FileUtilsException fue) {
	    PatchReporter.report(fue);
	    System.exit(1);
	} catch (Exception e) {
	    PatchReporter.report(e);
	    System.exit(1);
	}
    }

    /**
     * MakePatchException
     */
    class MakePatchException extends Exception {

		/**
		 * MakePatchException
		 */
		public MakePatchException () {}

		/**
		 * MakePatchException
		 */
		public MakePatchException (String pMsg) {
			// Every message gets the same failure prefix, so the report shows where the error came
			// from.
			super("MakePatch failed: " + pMsg);
		}
	
		/**
		 * MakePatchException
		 */
		public MakePatchException (String pMsg, Throwable pError) {
			super("MakePatch failed: " + pMsg, pError);
		}
	
		/**
		 * MakePatchException
		 */
		public MakePatchException (Throwable pError) {
			// Only the cause's message is used for the text, and a cause without a message shows
			// "null"; the cause itself is kept for its stack trace.
			super("Makepatch failed: " + pError.getMessage(), pError);
		}

    }
}
