package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;

/**
 * Reports upload completion events to the RequestListener5 and passes all
 * other events on to SearchBase.
 */
public final class UploadCompleteListener extends SearchBase {

    /**
     * @param l the external listener that receives the events
     */
    public UploadCompleteListener(RequestListener5 l) {
        super(l);
    }

    /**
     * Handle request completion events.
     */
    @Override
    public final void onRequestComplete(NBRequest r, int requestId,
            com.navbuilder.nb.NBException e, int type, Object result) {

        // Only request id 85 is handled here; the result object is taken to be the uploaded item's
        // id string and the request to be an AbstractRequest, and casts fail if either is not.
        String id;
        AbstractRequest request;

        // 85 is the upload complete request id
        if (requestId == 85) {
            id = (String)result;
            request = (AbstractRequest)r;
            
            // send the successful upload message back up 
            if (listener != null) {
                ((RequestListener5)listener).uploadComplete(id,
                        0, request);
            }
            
            
        } else { // use superclass to handle other events
            // Every other request id, including failures, goes to SearchBase unchanged.
            super.onRequestComplete(r, requestId, e, type, result);
        }
    }
}
