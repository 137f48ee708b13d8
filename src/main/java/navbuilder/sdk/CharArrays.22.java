/*
 * Provides a private helper that returns a zero-length char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyCharArray12() {
        // Each call allocates a new array instead of sharing one.
        return new char[]{};
    }
}
