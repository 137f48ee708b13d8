/*
 * Provides a private helper that allocates a new zero-length char array on each call.
 */
package navbuilder.sdk;

public class CharArrays {
    private static char[] emptyChars() {
        return new char[]{};
    }
}
