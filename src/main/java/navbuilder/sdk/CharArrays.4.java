/*
 * Supplies a private helper that produces zero-length char arrays.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyCharArray() {
        // Each call allocates a new empty array instead of sharing one.
        return new char []{};
    }
}
