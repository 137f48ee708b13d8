/*
 * Declares an NbHandler whose only own member builds empty char arrays.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NbHandler;

public class EmptyCharSource implements NbHandler {
    /**
     * Each call allocates a fresh zero-length array, so callers never share one.
     */
    private static char[] emptyCharArray3() {
        return new char[]{};
    }
}
