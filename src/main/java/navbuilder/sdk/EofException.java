/*
 * Signals end of input, always with the fixed message shown.
 */
package navbuilder.sdk;

public final class EofException extends NavException
{
   public EofException()
   {
      super("EOF reached");
   }
}
