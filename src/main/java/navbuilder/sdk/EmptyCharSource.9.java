package navbuilder.sdk;

import com.navbuilder.nb.Listener;

public class EmptyCharSource implements Listener {

    private static char[] emptyChars5() {
        // Each call allocates a new zero-length array rather than sharing one.
        return new char[]{};
    }
}
