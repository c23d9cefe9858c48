/*
 * Extends Properties so that a value which is missing or empty counts as absent. load reads the
 * named file and closes the stream even if parsing fails. getProperty throws
 * MissingResourceException in place of returning null or "". hasValue turns that exception into a
 * boolean.
 */
package atg.road.patchinstall;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

//--------------------------------------------------------------------------
/**
 * The object used to hold patch install properties.
 */
public class PatchInstallProperties extends Properties {
    /**
     * Revision information
     */
    public static String CLASS_VERSION
        = "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/PatchInstallProperties.java#2 $$Change: 651448 $";

    // constructor
    //----------------------------------

    /**
     * Construct a new PatchInstallProperties object and initialize its attributes.
     *
     */
    public PatchInstallProperties () {
        super();
    }



    // methods
    //----------------------------------

    public void load (String pFileName) throws FileNotFoundException, IOException{
        InputStream in = null;

        in = new FileInputStream(pFileName);

        try {
            if (in != null) super.load(in);
        } finally {
            // Runs whether or not parsing succeeds; an open failure throws before the try, so
            // there is no stream to close then.
            in.close();
        }
    }

    /**
     * Example: a key set to "" throws exactly as an absent key does, so a caller never gets an
     * empty string back.
     */
    public String getProperty(String pKey) throws MissingResourceException {
        String value = null;

        value = super.getProperty(pKey);

        if (value != null && ! value.equals("")) {
            return value;
        }

        // The message text is fixed; the class name and the missing key travel as separate fields
        // of the exception.
        throw new MissingResourceException("Missing property: ",
                                           getClass().toString(),
                                           pKey);
    }

    /**
     * True only when the key holds a non-empty value.
     */
    public boolean hasValue(String pKey) {
        boolean retval = true;
        
        try {
            getProperty (pKey);
        } catch (MissingResourceException mfe) {
            retval = false;
        }

        return retval;
   }

} // class PatchInstallProperties
