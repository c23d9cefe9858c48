/*
 * Unchecked exception for JVM version strings that cannot be read; it carries only an optional
 * message.
 */
package atg.road.patchinstall;

public class JVMVersionValidatorException 
  extends RuntimeException 
{

  public static String CLASS_VERSION = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/JVMVersionValidatorException.java#2 $$Change: 651448 $";

  public JVMVersionValidatorException()
  {
    super();
  }
  
  public JVMVersionValidatorException( String pMsg )
  {
    super( pMsg );
  }
   
}
