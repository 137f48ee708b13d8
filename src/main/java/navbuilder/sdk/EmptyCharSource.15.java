/*
 * Builds fresh zero-length char arrays through one private static helper.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.Listener {

    private static char[] emptyCharArray7() {
        // Each call allocates a new array; none is shared between callers.
        return new char[]{};
    }
}
