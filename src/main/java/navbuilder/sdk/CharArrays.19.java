/*
 * Holds a private helper returning a freshly allocated, zero-length char array.
 */
package navbuilder.sdk;

public class CharArrays {

   private static char[] emptyCharArray10() {
      return new char[]{};
   }
}
