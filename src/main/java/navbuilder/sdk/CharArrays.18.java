package navbuilder.sdk;

public class CharArrays
{
    /**
     * @return an empty char array.
     */
    private static char[] emptyChars8(){
      return new char[]{};
    }
}
