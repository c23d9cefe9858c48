/*
 * Unchecked error for a parsed document without exactly one 'install' element, or whose 'install'
 * element holds no 'product' element; callers need not declare it.
 */
package atg.road.patchinstall;

public class ConfigXMLParserNoProductInstalledException 
	extends RuntimeException
{
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ConfigXMLParserNoProductInstalledException.java#2 $$Change: 651448 $";	
	
	public ConfigXMLParserNoProductInstalledException() 
		{ super(); }

	public ConfigXMLParserNoProductInstalledException(String pMsg) 
		{ super(pMsg); }
	
}
