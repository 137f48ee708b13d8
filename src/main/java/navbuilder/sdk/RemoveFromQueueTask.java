package navbuilder.sdk;

/**
 * Timed task that drops one pending request from the owner and raises a data-changed event once no
 * requests remain.
 */
final class RemoveFromQueueTask extends TimedEntry {
   private NbInternal owner;
   private Callback2 entry;

   /**
    * Construct a new instance of an event object.
    *
    * @param caller the instance holding the pending requests
    * @param pending the request to remove
    */
   RemoveFromQueueTask(NbInternal caller, Callback2 pending) {
      super();
      owner = caller;
      entry = pending;
   }

   /**
    * Perform the action.
    */
   @Override
   public final void reset() {
      // The event is queued only when this removal leaves the list empty, not on every removal.
      owner.pendingRequests.removeElement(entry);
      if (owner.pendingRequests.isEmpty()) {
         owner.taskQueue.schedule(DataChangedEvent.create(1000));
      }
   }
}
