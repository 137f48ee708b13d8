package navbuilder.sdk;

/**
 * Observer for update results and URL events.
 * @see RequestResult
 * @see TileFetcher
 */
public interface StatusListener extends com.navbuilder.nb.NavListener {

    /**
     * Called when an update for a request was received.
     * @param requestResult tracks the request and its results.
     * @param tileFetcher the object used to access the associated tile files.
     */
    public void onUpdate(RequestResult requestResult, TileFetcher tileFetcher);
    
    /**
     * Called with a URL event.
     * @param urlEvent Url event
     */
    public void onEvent(MapUrl urlEvent);

}
