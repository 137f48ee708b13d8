/*
 * Holds one private helper that makes an empty char array.
 */
package navbuilder.sdk;

public class CharArrays
{
    /**
     * Each call allocates a new zero-length array rather than reusing one.
     */
    private static char[] emptyChars7(){ return new char[]{}; }
}
