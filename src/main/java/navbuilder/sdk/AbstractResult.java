package navbuilder.sdk;

/**
 * Base for step-through results; done means no further results, and both fields are set by
 * subclasses.
 */
public abstract class AbstractResult {
   /**
    * Indicate if result is exhausted.
    */
   protected boolean done;

   /**
    *  The result.
    */
   protected Object result;

   /**
    * Construct an instance of AbstractResult.
    */
   protected AbstractResult() {
   }

   /**
    * Check if there is more results.
    * @return true if the result is not exhausted.
    */
   public final boolean hasMoreResults() {
      // Results count as available until a subclass sets done.
      return !done;
   }

   /**
    * Get the result of a step through request.
    * @return  <code>result</code> object.
    */
   public final Object getResult() {
      return result;
   }
}
