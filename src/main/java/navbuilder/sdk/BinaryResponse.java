package navbuilder.sdk;

/**
 * Paged result that stores the bytes and exhausted flag taken from a cursor state; both stay at
 * their defaults until setResponse is called.
 */
public class BinaryResponse implements PagedResults {
   /**
    * The response in byte [].
    */
   private byte[] data;

   /**
    * If there is no more result to return.
    */
   private boolean noMoreResults;

   /**
    * Set the response data.
    *
    * @param cursorState the state holding the response data.
    */
   public final void setResponse(CursorState cursorState) {
      // Keeps a reference to the cursor's array rather than copying it, so later changes to that
      // array show through getBytes.
      noMoreResults = cursorState.exhausted;
      data = cursorState.state;
   }

   @Override
   public final byte[] getBytes() {
      return data;
   }

   /**
    * Indicate if result exhausted.
    *
    * @return <code>true</code> if result is not exhausted,
    *         else <code>false</code>.
    */
   @Override
   public final boolean hasMoreResult() {
      boolean moreResult = false;
      // Before any setResponse call noMoreResults is false, so this reports more results.
      moreResult = !noMoreResults;
      return moreResult;
   }
}
