/*
 * Implements NBListener and holds a private helper returning a new zero-length char array.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBListener;

public class EmptyCharSource implements NBListener {

    private static char[] emptyCharArray2() {
        return new char[]{};
    }
}
