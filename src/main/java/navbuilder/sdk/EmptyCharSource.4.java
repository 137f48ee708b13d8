/*
 * A callback implementation whose only member returns empty char arrays.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBCallback;

public class EmptyCharSource implements NBCallback {

    /**
     * Allocates a new zero-length array each call.
     */
    private static char[] emptyChars2() {
        return new char[]{};
    }
}
