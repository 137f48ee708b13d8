package navbuilder.sdk;

/**
 * retains response listener application
 */
public final class LookupDispatcher
        extends ForwardingListener implements EventListener2 {
    public LookupDispatcher(ResponseListener l) {
        super(l);
    }
    /**
     * Dispatches response
     *
     * @param reply   response
     * @param request request that originated the response
     * @see ResultDispatcher#dispatch
     */
    @Override
    public final void handleEvent(ResultSet reply, EventHandler request) {
        // Passes the reply to the shared dispatcher under response id 49, with this object as the
        // forwarding listener.
        ResultDispatcher.getInstance().dispatch(
                request,  // response handler context
                this, // forwarding listener
                49,  // response id
                reply); // response


    }
}
