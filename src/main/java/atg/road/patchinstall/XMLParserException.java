/*
 * Unchecked exception for XML structure errors; since it extends RuntimeException, parser methods
 * throw it without declaring it.
 */
package atg.road.patchinstall;

/**
 * Exception thrown by the XMLParser classes
 * 
 */
public
class XMLParserException extends RuntimeException
{
   public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/XMLParserException.java#2 $$Change: 651448 $$";

   
   public XMLParserException()  {
   }

   public XMLParserException(String pMsg)  {
      super(pMsg);
   }

}
