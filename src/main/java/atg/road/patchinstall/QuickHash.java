/*
 * A HashMap subclass that inherits all map behaviour except hashCode and equals, which both throw
 * UnsupportedOperationException, so an instance cannot be compared or placed in another hash-based
 * collection.
 */
package atg.road.patchinstall;

import java.util.HashMap;

public class QuickHash 
    extends HashMap
{
    public static String CLASS_VERSION =
        "$Id: //road/Installpatch/version/10.0.3/Java/atg/road/patchinstall/QuickHash.java#2 $$Change: 651448 $";

    public int hashCode() 
    {
        throw new UnsupportedOperationException("Method hashCode() not yet implemented.");
    }

    public boolean equals(Object o) 
    {
        throw new UnsupportedOperationException("Method equals() not yet implemented.");
    }

    public static void main( String args[] ) 
    {
        QuickHash test = new QuickHash();
    }
}
