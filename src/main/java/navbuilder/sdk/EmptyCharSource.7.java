/*
 * Implements the NbCallback interface and holds a private helper that builds empty char arrays.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.NbCallback {

    /**
     * Each call allocates a new zero-length array, not a shared instance.
     */
    private static char[] emptyCharArray4() {
        return new char[]{};
    }
}
