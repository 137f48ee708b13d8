/*
 * Holds a private static helper that returns a newly allocated zero-length char array.
 */
package navbuilder.sdk;

public class EmptyCharSource
implements com.navbuilder.nb.NbCallback
{
  private static char[] emptyCharArray()
  {
    // Each call allocates a separate array rather than reusing a shared one.
    char[] arrayOfChar = new char[0];
    return arrayOfChar;
  }
}
