/*
 * Holds a private helper that builds an empty char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyChars6() {
        // Every call allocates a new zero-length array.
        return new char[]{};
    }
}
