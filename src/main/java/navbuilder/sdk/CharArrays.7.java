/*
 * Holds one private helper that returns a new, empty char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyChars4() {
        // Each call allocates a new array, so none is shared.
        return new char[]{};
    }
}
