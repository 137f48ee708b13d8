package navbuilder.sdk;

public class CharArrays
{
    /**
     * Helper method to allocate an empty char array.
     *
     * @return An empty char array.
     */
    private static char[] emptyChars5()
    {
        return new char[]{};
    }

}
