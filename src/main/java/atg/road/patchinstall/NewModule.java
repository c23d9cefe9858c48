package atg.road.patchinstall;

/**
 * Interface used by various classes to add new modules to the patch
 */
public interface NewModule {
	static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/NewModule.java#2 $$Change: 651448 $";
		
 /**
  * Called back for each module the patch adds; pModule names a directory below the product
  * directory.
  */
 public void addNewModule(String pProduct, String pPatchBuild, String pModule);
}
