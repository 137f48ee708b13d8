package navbuilder.sdk;

public class CharArrays
{

    /**
     * Returns an empty char array.
     */
    private static char[] emptyChars3() {
        return new char[]{};
    }

}
