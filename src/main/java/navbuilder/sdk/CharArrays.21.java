/*
 * Provides a private helper that builds an empty char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char [] emptyChars9() {
        // Each call allocates a new zero-length array instead of sharing one.
        return new char[] {};
    }
}
