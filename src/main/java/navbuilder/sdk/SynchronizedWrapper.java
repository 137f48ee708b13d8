/*
 * Forwards every RouteListener2 call to a wrapped delegate while holding this wrapper's monitor.
 * Calls made through the same wrapper therefore run one at a time, but calls made on the delegate
 * directly are not serialised.
 */
package navbuilder.sdk;

public final class SynchronizedWrapper implements RouteListener2 {
   private final RouteListener2 delegate;

   public SynchronizedWrapper(RouteListener2 delegate) {
      this.delegate = delegate;
   }

   @Override
   public final synchronized void onStart() {
      this.delegate.onStart();
   }

   @Override
   public final synchronized void onStop() {
      this.delegate.onStop();
   }

   @Override
   public final synchronized void onComplete() {
      this.delegate.onComplete();
   }

   @Override
   public final synchronized void onResult(CacheEntry entry) {
      this.delegate.onResult(entry);
   }

   @Override
   public final synchronized CacheEntry findResult(String key) {
      return this.delegate.findResult(key);
   }
}
