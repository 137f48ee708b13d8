/*
 * Passes every event it receives to the shared ResultDispatcher, together with itself, the
 * constant 15 and the provider.
 */
package navbuilder.sdk;

public final class EventDispatcher2 extends ForwardingListener implements EventListener {
   public EventDispatcher2(ResponseListener listener) {
      super(listener);
   }

   @Override
   public final void onEvent(HandlerProvider provider, EventCallback callback) {
      ResultDispatcher.getInstance().dispatch(callback, this, 15, provider);
   }
}
