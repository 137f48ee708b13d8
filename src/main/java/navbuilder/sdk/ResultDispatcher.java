package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

/**
 * Routes internal interface result to the external interface listener
 * through a shared event dispatcher.
 */
public final class ResultDispatcher implements RequestCallback {
   /**
    * Singlton instance of the dispatcher.
    */
   private static ResultDispatcher instance = null;

   /**
    * Store handed to the event dispatcher.
    */
   private ThreadPoster store = new ThreadPoster();

   /**
    * Invoker for a single request.
    */
   private EventDispatcher dispatcher = new EventDispatcher(store);

   /**
    * Type and state of the result.
    */
   private ResultEvent pendingResult = new ResultEvent(true);

   /**
    * Creates a Dispatcher instance.
    */
   private ResultDispatcher() {
   }

   /**
    * Obtain a singleton instance of the dispatcher.
    */
   public synchronized static RequestCallback getInstance() {
      // Created lazily under the class lock; destroy clears it so the next call makes a new
      // instance.
      if (instance == null) {
         instance = new ResultDispatcher();
      }
      return instance;
   }

   /**
    * Routes the result of a successful operation into a pre-allocated
    * data object and dispatches the result through the call back
    * listener.
    *
    * @param req    The parent request that originated this event
    * @param owner  An arbitrary data object registered by the caller
    * @param type   Data type identifying the result
    */
   @Override
   public final void onResult(NBRequest req, EventOwner owner, int type) {
      // One shared event object is reused for every result, so filling, submitting and resetting
      // must stay under one lock.
      synchronized (pendingResult) {
         pendingResult.owner = owner;
         pendingResult.request = req;
         pendingResult.type = type;
         // Reset right after submit, so the dispatcher must finish with the event before submit
         // returns or it sees cleared fields.
         dispatcher.submit(pendingResult.target, pendingResult);
         pendingResult.reset();
      }
   }

   /**
    * Routes progress update through the external call back listener.
    *
    * @param req        The parent request that originated this event
    * @param owner      An arbitrary data object registered by the caller
    * @param func       The function being performed
    * @param percentage The completion percentage
    */
   @Override
   public final void onProgressUpdate(
         NBRequest req, EventOwner owner, int func, int percentage) {
      synchronized (pendingResult) {
         pendingResult.request = req;
         pendingResult.owner = owner;
         // Progress updates always go out as type 7, ignoring the function code.
         pendingResult.type = 7;
         pendingResult.progress = percentage;
         dispatcher.submit(pendingResult.target, pendingResult);
         pendingResult.reset();
      }
   }

   /**
    * Routes the result of a failed operation.
    *
    * @param req    The parent request that originated this event
    * @param owner  An arbitrary data object registered by the caller
    * @param type   An error code detailing the type of error that occurred
    * @param exc    The exception detailing the cause of the error
    */
   @Override
   public final void onErrorResult(
         NBRequest req, EventOwner owner, int type, NBException exc) {
      synchronized (pendingResult) {
         pendingResult.request = req;
         pendingResult.owner = owner;
         // Errors always go out as type 10; the error code parameter is not forwarded.
         pendingResult.type = 10;
         pendingResult.error = exc;
         dispatcher.submit(pendingResult.target, pendingResult);
         pendingResult.reset();
      }
   }

   /**
    * Populate a fixed allocation object internal to this dispatcher and
    * hande it to the event invoker.
    *
    * @param req     The originating call back object.
    * @param owner   An arbitrary data object registered by the caller.
    * @param type    Type of the data.
    * @param fillObj The result data.
    */
   @Override
   public final void onDataResult(
         NBRequest req, EventOwner owner, int type, Object fillObj) {
      synchronized (pendingResult) {
         pendingResult.request = req;
         pendingResult.owner = owner;
         pendingResult.type = type;
         pendingResult.data = fillObj;
         dispatcher.submit(pendingResult.target, pendingResult);
         pendingResult.reset();
      }
   }

   @Override
   public final void dispatch(NBRequest req, EventOwner owner, int type) {
      onResult(req, owner, type);
   }

   @Override
   public final void dispatch(NBRequest req, EventOwner owner, int type, NBException exc) {
      onErrorResult(req, owner, type, exc);
   }

   @Override
   public final void dispatch(NBRequest req, EventOwner owner, int type, int percentage) {
      onProgressUpdate(req, owner, type, percentage);
   }

   @Override
   public final void dispatch(NBRequest req, EventOwner owner, int type, Object fillObj) {
      onDataResult(req, owner, type, fillObj);
   }

   /**
    * Clears the singleton and the internal objects.
    */
   @Override
   public final void destroy() {
      // After destroy the instance fields are null, so a later call on an old reference throws
      // NullPointerException.
      instance = null;
      store = null;
      dispatcher = null;
      pendingResult = null;
   }
}
