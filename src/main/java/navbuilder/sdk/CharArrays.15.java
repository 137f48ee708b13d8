package navbuilder.sdk;

public class CharArrays {

    private static char[] emptyCharArray8() {
        // Each call allocates a fresh zero-length array; no instance is shared.
        return new char[]{};
    }
}
