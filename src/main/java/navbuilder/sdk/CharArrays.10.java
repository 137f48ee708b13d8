/*
 * Holds one private helper that returns an empty char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyCharArray5() {
    	// Each call allocates a new zero-length array rather than sharing one.
    	return new char[] {};
    }
}
