package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.Listener {

    // Returns a new, empty character array on every call.
    private static char[] emptyChars() {
        return new char[]{};
    }
}
