/*
 * Builds a zero-length char array through a private static helper.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.NBObject  {

    private static char[] emptyChars() {
        // Each call allocates a new empty array rather than sharing one.
        return new char[]{};
    }
}
