/*
 * Holds a private static helper that returns an empty char array.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.NBCallback {

    private static char[] emptyCharArray8() {
        // Each call allocates a new array rather than sharing one.
        return new char[]{};
    }
}
