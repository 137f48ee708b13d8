package navbuilder.sdk;

import com.navbuilder.nb.NbHandler;

public class EmptyCharSource implements NbHandler {

    // Supplies a new, zero-length character array.
    private static char[] emptyChars3() {
        return new char[]{};
    }
}
