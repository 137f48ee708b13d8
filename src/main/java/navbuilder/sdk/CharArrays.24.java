/*
 * Holds one private helper returning an empty char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyChars11() {
        // Each call allocates a new zero-length array.
        return new char[]{};
    }

}
