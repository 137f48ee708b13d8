/*
 * A listener class whose only shown member builds an empty char array.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavBuilderListener;

public class EmptyCharSource implements NavBuilderListener {
    /**
     * Each call allocates a new zero-length array rather than sharing one.
     */
    private static char[] emptyChars10() {
        return new char[] {};
    }
}
