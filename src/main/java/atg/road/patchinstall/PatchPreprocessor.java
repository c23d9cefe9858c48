package atg.road.patchinstall;

import org.apache.xerces.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PatchPreprocessor is used to resolve the problem of version collision during the installation of critical patches.
 */
public class PatchPreprocessor implements PatchConstants, XMLConstants, InstallPatchXMLConstants
{
	/** Class version string */
	public static String CLASS_VERSION =
			"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchPreprocessor.java#1 $$Change: 651448 $";

	/** Path to properties file. */
	private static final String PROPERTIES_FILE = "config/InstallPatch.properties";
	
	private static final String INSTALL_FAILED = "PREPROCESSOR FAILED";

  /** Files common subfolder - for crossplatform packs, common to all on their respective platform (&/or app server) */
  private static final String COMMON_FOLDER = "files/common/";
  /** Classes subfolder - for packs to replace jar/serial files or add classes */
  private static final String CLASSES_FOLDER = "files/classes/";
  /** Manifest subfolder - for packs to apply files .mf files */
  private static final String MANIFESTS_FOLDER = "files/manifests/";

  /** version to which we need to update, if the installed version relates to this base */
	private static final String VER_TO_UP1 = "10.0";
	private static final String VER_TO_UP2 = "10.0";
	/** version to which we update to fix version collision */
	private static final String BASE_VER = "10.0.1";

	private static final String COMMA_SEPARATOR = ","; 
	
	//Strings used in manifest deletion bugfix
	private static final String ATG_LICENSE = "ATG-License"; 
	private static final String ATG_DELETED = "ATG-Deleted"; 
	
	/**
	 * path to the install patch xml file
	 */
	private String mPatchConfigFile;
	
	/**
	 * The expected base
	 */
	private String expectedPatch;
	
	/**
	 * The actual or correct base
	 */
	private String actualPatch;
	
	/**
	 * The actual or correct base version
	 */
	private String actualPatchVer;

	/**
	 * path to product.config file.
	 */
	private String mProductConfigFile;

	/**
	 * Checks for any version collisions.
	 * Returns true if collision is detected.
	 */
	private boolean collisionDetected()
	{
		// load patch configuration file and product.config file location
		if (loadProperties())
		{
			// The first path segment of productConfig is taken as the installed base; a value with
			// no "/" makes indexOf return -1 and substring throw.
			expectedPatch = mProductConfigFile.substring(0, 
					mProductConfigFile.indexOf("/"));
			// Later matches overwrite earlier ones, so BASE_VER wins when it appears; with neither
			// present actualPatchVer stays null and there is no collision.
			if (expectedPatch.contains(VER_TO_UP1))
			{
				actualPatchVer = VER_TO_UP1;
			}
			if (expectedPatch.contains(VER_TO_UP2))
			{
				actualPatchVer = VER_TO_UP2;
			}
			if (expectedPatch.contains(BASE_VER))
			{
				actualPatchVer = BASE_VER;
			}
			// replaceAll treats actualPatchVer as a regex, so each "." matches any character. A
			// base containing "10.0" becomes "10.0.1", which differs from the input and signals a
			// collision.
			actualPatch = (actualPatchVer == null) ? expectedPatch : expectedPatch.replaceAll(actualPatchVer, BASE_VER);
			if (!actualPatch.equals(expectedPatch))
			{
				// Equal strings mean the base already carries BASE_VER, so there is nothing to
				// rewrite.
				return true;
			}
		}
		return false;
	}

	/**
	 * Modifies the base version at appropriate places in the install_patch.xml file to resolve the collision.
	 */
	private void resolve()
		throws Exception
	{
		Document doc = readInstallPatchXML();
		Node configElement = null;
		
		//check 'file' elements for version and fix appropriately
		NodeList listOfNodes = doc.getElementsByTagName("file");
		// Reverses the base change: BASE_VER in each file path goes back to the installed version.
		// replaceFirst touches only the first match and reads BASE_VER as a regex.
		for (int i = 0; i < listOfNodes.getLength(); i++)
		{
			configElement = listOfNodes.item(i);
			// Assumes every file element has a text first child; an empty element gives null and a
			// NullPointerException, which main reports as a preprocessing failure.
			String data = configElement.getFirstChild().getNodeValue();
			data = data.replaceFirst(BASE_VER, actualPatchVer);
			((Element)configElement).getFirstChild().setNodeValue(data);
		}
		
		//check 'jarFile' elements for version and fix appropriately
		listOfNodes = doc.getElementsByTagName("jarFile");
		for (int i = 0; i < listOfNodes.getLength(); i++)
		{
			configElement = listOfNodes.item(i);
			// getAttribute returns "" when the attribute is absent, so such elements are written
			// back unchanged.
			String attribute = ((Element)configElement).getAttribute("file");
			attribute = attribute.replaceFirst(BASE_VER, actualPatchVer);
			((Element)configElement).setAttribute("file", attribute);
		}
		
		// The XML is saved before any folder is renamed, so a later rename failure leaves updated
		// XML next to old folder names.
		writeInstallPatchXML(doc);
		
		// Need to handle subfolders in files/common, files/classes and
		// files/manifests, change as appropriate
		fixSubfolders(new File(COMMON_FOLDER));
		fixSubfolders(new File(CLASSES_FOLDER));
		fixSubfolders(new File(MANIFESTS_FOLDER));
	}

	/**
	 * Reads the XML file and creates the DOM document.
	 */
	private Document readInstallPatchXML()
			throws Exception
	{
		DOMParser parser = new DOMParser();
		parser.parse(mPatchConfigFile);
		return parser.getDocument();
	}

	/**
	 * Writes the XML file.
	 */
	private void writeInstallPatchXML(Document doc)
			throws Exception
	{
		XMLFileWriter writer = new XMLFileWriter(doc, mPatchConfigFile);
		writer.write();
	}

	/**
	 * Loads information about the location of patch configuration and product.config files.
	 */
	private boolean loadProperties()
	{
		PatchInstallProperties prop = new PatchInstallProperties();

		try
		{
			prop.load(PROPERTIES_FILE);
			mPatchConfigFile = prop.getProperty("installPatchConfig");
			mProductConfigFile = prop.getProperty("productConfig");
			// A comma-separated productConfig is the only case handled; a single path returns
			// false, so no collision is ever reported for it.
			if (mProductConfigFile.contains(COMMA_SEPARATOR))
			{
				String[]  paths = mProductConfigFile.split(COMMA_SEPARATOR);
				mProductConfigFile = "";
				// file paths are relative to the patch module
				for (String path : paths)
				{
					// Candidates are checked relative to two levels above the working directory,
					// and the first existing one wins.
					if (new File("../../" + path).exists())
					{
						mProductConfigFile = path;
						break;
					}
				}
				if (mProductConfigFile.equals(""))
				{
				 System.out.println("Error: no product config file found at: ");
				 for (String path : paths)
				 {
					 System.out.println(path);
				 }
				 System.out.println(INSTALL_FAILED);
				 // The process ends here, so callers never see a return for this case.
				 System.exit(1);
				}
			}
			else
			{
				return false;
			}
			return true;
		}
		catch (FileNotFoundException fnfe)
		{
			System.out.print("Error accessing file: ");
			System.out.println(fnfe.getMessage());
			System.out.println(INSTALL_FAILED);
			System.exit(1);
		}
		catch (IOException ioe)
		{
			System.out.print("Error reading file: ");
			System.out.println(ioe.getMessage());
			System.out.println(INSTALL_FAILED);
			System.exit(1);
		}
		catch (MissingResourceException mre)
		{
			System.out.print("Error: ");
			System.out.print("config/InstallPatch.properties");
			System.out.print(" missing property \"");
			System.out.println(mre.getKey() + "\"");
			System.out.println(INSTALL_FAILED);
			System.exit(1);
		}
		// Reached only if System.exit returns, which it does not; every catch path above ends the
		// JVM.
		return false;
	}

	/**
	 * Changes the subfolder names as needed
	 */
	private void fixSubfolders(File pFolder)
		throws Exception
	{
    // listFiles returns null when the folder is missing or not a directory: nothing to rename.
    File[] fileList = pFolder.listFiles();
    if (fileList == null) return;

    for(File temp_file : fileList)
    {
      if (temp_file.isDirectory()) 
	    {
        String folder_name = temp_file.getName();
        if (folder_name.contains(BASE_VER))
        {
          String new_folder_name = folder_name.replaceFirst(BASE_VER, actualPatchVer);
          // A failed rename fails resolve, which main reports.
          if (!temp_file.renameTo(new File(pFolder + "/" + new_folder_name)))
            throw new IOException("could not rename " + temp_file + " to " + new_folder_name);
        }
	    }	      
    }
	}
	
	/**
	 *  Marks the ATG-License entry as deleted in the Service9.0 patch MANIFEST
	 *  when the installed MANIFEST contains that entry.
	 */
	
	private void bugfix_163062()
	{
	  // Only Service9.0 bases are touched.
	  if (!expectedPatch.contains("Service9.0"))
		{
  		return;
	  }
	  
	  File wrong_manifest_file = new File("../../Service9.0/Service/common/META-INF/MANIFEST.MF");
	  
	  if (!wrong_manifest_file.exists()) return;
	  

	  boolean entry_exists = false;
	  
	  Manifest wrong_manifest = null;
    FileInputStream fis = null;
    
    //Open file with the MANIFEST from the installation folder and check whether the ATG-License entry is present
    try {
      fis = new FileInputStream(wrong_manifest_file);
      wrong_manifest = new Manifest(fis);
      
      Attributes mainAttributes = wrong_manifest.getMainAttributes();
      // Any main attribute named ATG-License sets the flag; the value is never used.
      Iterator it = mainAttributes.keySet().iterator();
      while(it.hasNext()) 
      {
        Object key = it.next();
        
        if (key.toString().equals(ATG_LICENSE))
        {
          entry_exists = true;
        }
      }    
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      System.exit(1);	
    } catch (IOException e) {     
        e.printStackTrace();
        System.exit(1);     
    }

    //Nothing to do if the installed MANIFEST has no ATG-License entry
    if (!entry_exists) return;
    
    //Now open file with the patch MANIFEST and add the corresponding ATG-Deleted entry
    boolean modified = false;

    //Open input stream
    File patch_manifest_file = new File(MANIFESTS_FOLDER + "Service9.0/Service/common/META-INF/MANIFEST.MF");
    Manifest patch_manifest = null;
    try 
    {
      fis = new FileInputStream(patch_manifest_file);
      patch_manifest = new Manifest(fis);
    } 
    catch (FileNotFoundException e) 
    {
      // A missing or unreadable patch manifest is skipped quietly, unlike the installed one, whose
      // errors end the process.
      return;
    } 
    catch (IOException e) 
    {     
      return;
    }

    Attributes mainPatchAttributes = patch_manifest.getMainAttributes();
    Iterator patch_it = mainPatchAttributes.keySet().iterator();
    //Check whether such entry is already there
    while(patch_it.hasNext()) 
    {
      Object patch_key = patch_it.next();
      Object patch_value = mainPatchAttributes.get(patch_key);
        
      //Updating the value of ATG-Deleted parameter, if it is defined
      if (patch_key.toString().equals(ATG_DELETED))
      {
        //If it already contains what we need - nothing to do
        if (patch_value.toString().contains(ATG_LICENSE))
        {
          return;
        }
        else
        {
          //Add entry to the existing record
          patch_value = patch_value.toString()+" "+ATG_LICENSE; 
          mainPatchAttributes.put(new Attributes.Name(ATG_DELETED), patch_value);
          modified = true;
          break;
        }
      }
    }    
    //Create new record, if got this far without finding ATG-Deleted:
    if (!modified)
    {
      mainPatchAttributes.put(new Attributes.Name(ATG_DELETED), ATG_LICENSE+" ");
      modified = true;
    }

    //Write result back to the file
    if (modified)
    {
      try
      {
        // The manifest is rewritten in place, replacing the file it was read from.
        patch_manifest.write(new FileOutputStream(patch_manifest_file));
      } 
      catch (FileNotFoundException e) 
      {
        e.printStackTrace();
        System.exit(1);
      } 
      catch (IOException e) 
      {
        e.printStackTrace();
        System.exit(1);     
      }
    }
	}
	
	/**
	 * The main method. If collision is detected calls the resolve method.
	 */
	public static void main(String[] argv)
	{
		PatchPreprocessor preprocessor = new PatchPreprocessor();
		// Does nothing when no collision is found; resolve errors are printed and exit with status
		// 1.
		if (preprocessor.collisionDetected())
		{
			try
			{
				preprocessor.resolve();
			}
			catch (Exception e)
			{
				System.out.println(" Preprocessing failed. \n PATCH PREPROCESSOR ERROR: " + e);
				System.exit(1);
			}
		}
		// The installed base is known once a product config was found
		if (preprocessor.expectedPatch != null)
		{
			preprocessor.bugfix_163062();
		}
	}
}
