package navbuilder.sdk;

/**
 * Retains response listener application
 */
public final class ResponseDispatcher extends ForwardingListener implements RequestListener4 {
    public ResponseDispatcher(ResponseListener l) {
        super(l);
    }
    /**
     * Dispatches response
     *
     * @param rsp     response
     * @param request request that originated the response
     * @see ResultDispatcher#dispatch
     */
    @Override
    public final void dispatch(GeocodeResult rsp, AbstractCallback request) {
        // Passes the response to the shared dispatcher under response id 14, with this object as
        // the forwarding listener.
        ResultDispatcher.getInstance().dispatch(
                request,  // response handler context
                this, // forwarding listener
                14,  // response id
                rsp); // response


    }
}
