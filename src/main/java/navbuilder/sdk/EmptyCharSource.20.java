/*
 * Callback class with a helper producing empty character arrays.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.Callback {

    private static char[] emptyChars() {
        // Allocates a new zero-length array on every call.
        return new char[]{};
    }
}
