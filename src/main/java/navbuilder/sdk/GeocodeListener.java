package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

/**
 * A geocode-specific listener to provide results from
 * geocode-specific search request.
 */
public final class GeocodeListener
    extends SearchBase
{
    /**
     * Constructs a new listener with an user define listener for callback.
     *
     * @param listener the user defined geocode callback
     */
    public GeocodeListener(RequestListener4 listener)
    {
        super(listener);
    }

    /**
     * Function called by the framework to return the geocode search status, results, and exception.
     *
     * @param request the request object
     * @param msgType the type of message describing the current request status
     * @param bne The exception
     * @param param the parameter to associate with this status
     * @param obj the message object of type <code>msgType</code>
     */
    @Override
    public final void onRequestEvent(NBRequest request, int msgType,
                         NBException bne, int param, Object obj)
    {
        // get all of the geocode results
        if (msgType == 14)
        {
            GeocodeResults geocodeResults = (GeocodeResults) obj;
                
            AbstractCallback geocodeRequest = (AbstractCallback) request;

            // This message is built but never used.
            String msg = "onGeocode: got " + geocodeResults.getResultCount() + " results.";

            // send results to the user-defined listener if it exists
            if ( userListener != null )
            {
                ((RequestListener4) userListener).onGeocodeResults( geocodeResults, geocodeRequest );
            }
        }
        // all other responses go to the base SearchBase listener
        else
        {
            super.onRequestEvent( request, msgType, bne, param, obj );
        }
    }
}
