package navbuilder.sdk;

public class CharArrays
{
    /**
     * Returns a fresh zero-length array on each call; callers never share one instance.
     */
    private static char[] emptyCharArray6()
    {
	return new char[]{};
    }
	
}
