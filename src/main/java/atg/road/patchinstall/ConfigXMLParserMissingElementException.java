/*
 * Unchecked error for a parsed document with zero or several 'config' or 'systemEnv' elements;
 * extending RuntimeException, it needs no throws clause.
 */
package atg.road.patchinstall;

public class ConfigXMLParserMissingElementException 
	extends RuntimeException
{
	public static String CLASS_VERSION =
		"$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/ConfigXMLParserMissingElementException.java#2 $$Change: 651448 $";	
	
	public ConfigXMLParserMissingElementException() 
		{ super(); }

	public ConfigXMLParserMissingElementException(String pMsg) 
		{ super(pMsg); }
	
}
