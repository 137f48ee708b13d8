package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

/**
 * A fuel-search-specific listener to provide results from
 * fuel-specific search request.
 */
public final class FuelSearchListener
    extends SearchBase
{
    /**
     * Constructs a new listener with an user define listener for callback.
     *
     * @param listener the user defined fuel search callback
     */
    public FuelSearchListener(FuelSearchCallback listener)
    {
        super(listener);
    }

    /**
     * Function called by the framework to return the fuel search status, results, and exception.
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
        // get all of the fuel station results
        if (msgType == 31)
        {
            ScanResultSource fuelResults = (ScanResultSource) obj;
            FilterRequest fuelRequest = (FilterRequest) request;

            // This message is built but never used.
            String msg = "FuelSearch got " + fuelResults.getResultCount() + " results.";

            // send results to the user-defined listener if it exists
            if ( userListener != null )
            {
                ((FuelSearchCallback) userListener).onFuelSearchResults( fuelResults, fuelRequest );
            }
        }
        // all other responses go to the base SearchBase listener
        else
        {
            super.onRequestEvent(request, msgType, bne, param, obj);
        }
    }
}
