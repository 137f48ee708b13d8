/*
 * Declares an NbCallback implementation with a helper that returns a new, empty char array on each
 * call.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.NbCallback {

    private static char[] emptyChars() {
        return new char[]{};
    }
}
