/*
 * Holds a private helper that produces empty char arrays.
 */
package navbuilder.sdk;

public class CharArrays {
    /**
     * Allocates a new zero-length array on every call.
     */
    private static char [] emptyCharArray4() {
        return new char[] {};
    }
}
