package atg.road.install.iacustom.action;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.patchinstall.ManifestMerger;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.Manifest;

/**
 * Merges the manifest named by $MANIFEST$ into DAS/META-INF/MANIFEST.MF under the install
 * directory, then deletes the merged-in file.
 */
public class ModifyDASManifest extends CustomCodeAction {
	public static String CLASS_VERSION = "$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/action/ModifyDASManifest.java#2 $$Change: 651448 $";
	
	public String getInstallStatusMessage() 
	{
		return null;
	}
	
	public String getUninstallStatusMessage() 
	{
		return null;
	}
	
	public void install(InstallerProxy ip) throws InstallException 
	{
		final int IO_BUF_SIZE = 1024;
		ManifestMerger mm = null;
		InstallReporter.init(ip,ModifyDASManifest.class.getName());
		// The master path is also the output path, so the merged result overwrites the manifest it
		// was read from.
		String path_to_master = ip.substitute("$USER_INSTALL_DIR$")+File.separator+"DAS"+File.separator+"META-INF"+File.separator+"MANIFEST.MF";
		try (FileInputStream master = new FileInputStream(path_to_master))
		{
			mm = new ManifestMerger(new Manifest(master));
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			InstallReporter.logError(e.getMessage());
		}
		catch(IOException e)
		{
			e.printStackTrace();
			InstallReporter.logError(e.getMessage());
		}
		// With no master manifest there is nothing to merge into.
		if (mm == null)
			return;
		
		// Each step is in its own try block; an error reading the manifest to merge is logged and
		// ends the action, leaving the master and that manifest as they are.
		try (FileInputStream patch = new FileInputStream(ip.substitute("$MANIFEST$")))
		{
			mm.merge(new Manifest(patch));
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			InstallReporter.logError(e.getMessage());
			return;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			InstallReporter.logError(e.getMessage());
			return;
		}
		
		try
		{
			mm.write(new BufferedOutputStream(new FileOutputStream(path_to_master),IO_BUF_SIZE));
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			InstallReporter.logError(e.getMessage());
		}
		catch(IOException e)
		{
			e.printStackTrace();
			InstallReporter.logError(e.getMessage());
		}
		// The source manifest is deleted once it was merged, even if writing the master failed.
		new File(ip.substitute("$MANIFEST$")).delete();
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
	}
}
