package navbuilder.sdk;

public class CharArrays
{
   /**
    * Returns a new 0-length char array.
    */
   private static char[] emptyChars()
   {
      return new char[]{};
   }

}
