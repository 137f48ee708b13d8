/*
 * CharSource implementation carrying a helper for empty char arrays.
 */
package navbuilder.sdk;

import com.navbuilder.nb.CharSource;

public class EmptyCharSource implements CharSource {

    private static char[] emptyChars() {
        // Each call allocates a new zero-length array.
        return new char[]{};
    }
}
