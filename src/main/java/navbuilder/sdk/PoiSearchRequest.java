package navbuilder.sdk;

/**
 * A POI search that runs one request at a time and reports to its listener.
 */
public abstract class PoiSearchRequest extends IterResultRequest
{
    /**
     * Protected, so only subclasses make instances.
     */
    protected PoiSearchRequest()
    {
    }

    /**
     * Starts the search; a search already in progress makes this throw IllegalStateException.
     */
    public abstract void startRequest(WeatherRequest request);

    /**
     * Redeclared abstract so that each search supplies its own cancelling.
     */
    @Override
    public abstract void cancelRequest();

    public abstract void onCancelled(Request request);

    public abstract void onResponse(Request request, XmlNode response);

    public abstract void onTimedOut(Request request);
}
