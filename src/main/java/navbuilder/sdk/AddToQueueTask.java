package navbuilder.sdk;

/**
 * Timed task that adds one pending request to the owner; the first pending request starts the
 * periodic data-changed event that runs them.
 */
final class AddToQueueTask extends TimedEntry {
   private NbInternal owner;
   private Callback2 entry;

   /**
    * @param caller the instance holding the pending requests
    * @param pending the request to add
    */
   AddToQueueTask(NbInternal caller, Callback2 pending) {
      super();
      owner = caller;
      entry = pending;
   }

   @Override
   public final void reset() {
      // Emptiness is checked before adding, so the periodic event is scheduled only for the first
      // pending request, not once per request.
      boolean wasEmpty = owner.pendingRequests.isEmpty();
      owner.pendingRequests.addElement(entry);
      if (wasEmpty) {
         owner.taskQueue.schedule(DataChangedEvent.create(1000));
      }
   }
}
