/*
 * Starts a CategoryListRequest2 for a link id. On completion it parses the response into
 * CouponCategories and hands them to the listener. complete is always called afterwards, with an
 * NBException of code 66 when parsing or the listener throws, and with null otherwise.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class TileResultHandler
    extends RequestBase
    implements RequestResult2 {

    private CategoryListRequest2 tileRequest;
    private EventListener3 handler;

    /**
     * Creates a new instance of TileResultHandler
     */
    public TileResultHandler(EventListener3 listener,
        com.navbuilder.nb.RequestParams rParams) {
        super(listener, rParams);
        this.handler = listener;
    }

    @Override
    public final void onComplete(Request item, XmlNode response) {
        NBException exception = null;

        try {
            super.clearInProgress();
            CouponCategories result = new CouponCategories(response);

            this.handler.onResult(result, this);
        } catch (Exception internalException) {
            exception = new NBException(66,
                    internalException);
        } finally {
            super.complete(exception);
        }
    }

    @Override
    public final void onRequest(LinkItem linkId) {
        this.tileRequest = new CategoryListRequest2(linkId, this);
        super.start(this.tileRequest);
    }
}
