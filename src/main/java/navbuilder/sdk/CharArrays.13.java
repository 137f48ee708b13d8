/*
 * Holds a private helper that returns a fresh zero-length char array.
 */
package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyCharArray7() {
        return new char[]{};
    }
}
