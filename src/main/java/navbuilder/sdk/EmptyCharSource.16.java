/*
 * Implements NbCallback with one private helper that yields empty char arrays.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NbCallback;

public class EmptyCharSource implements NbCallback {

    /**
     * Allocates a new zero-length array on each call and never returns null.
     */
    private static char[] getChars() {
        return new char[0];
    }

}
