/*
 * Implements NbCallback and holds a private helper that yields empty char arrays.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NbCallback;

public class EmptyCharSource implements NbCallback {

    private static char[] emptyChars8() {
        // Each call allocates a new zero-length array.
        return new char[]{};
    }
}
