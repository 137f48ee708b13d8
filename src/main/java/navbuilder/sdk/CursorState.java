/*
 * Holds state read from a response node: exhausted is true when an "exhausted" child exists, and
 * state keeps the node's "state" bytes.
 */
package navbuilder.sdk;

public final class CursorState
{
   byte[] state;
   boolean exhausted;


   public static CursorState fromResponse(XmlNode response)
   {
      CursorState result = new CursorState();

      result.exhausted = MapAnimationController.getSingleChild(response, "exhausted") != null;
      result.state = response.getBytes("state");

      return result;
   }
}
