/*
 * Collects queries into one RouteSet and hands it to a sender built from the listener. The sender
 * exists only when a listener was given and the SDK context was available; without one,
 * startRequest does nothing.
 */
package navbuilder.sdk;

import java.util.Vector;

public class SearchRequest2
{
    private BaseCallback requestSender;
    private RouteSet request;
    private String language;

    public SearchRequest2()
    {
    }

    /**
     * language is stored only when a listener is given. When the context exists but is invalid,
     * IllegalArgumentException is thrown.
     */
    public SearchRequest2(CellTowerSource listener, String language)
    {
        requestSender = null;
        request = null;
        this.language = null;
        if(listener != null)
        {
            com.navbuilder.nb.SdkContext context = NbInternal.getInstance().getContext();
            this.language = language;
            if(context != null)
            {
                if(listener == null)
                    throw new IllegalArgumentException("Listener cannot be null");
                if(context == null || !context.isValid())
                    throw new IllegalArgumentException("Invalid Context");
                requestSender = new SearchRequestHandler(listener);
            }
        }
    }

    public void startSearch(String mac, int signalLevel)
    {
        // Two WifiScanResult objects are built: the first is queued and the second is used only
        // for the debug log.
        addQuery(new WifiScanResult(mac, signalLevel));
        if(DebugConfig.enableOption4)
            DebugLog.logQuery(new WifiScanResult(mac, signalLevel));
    }

    /**
     * A null query is ignored. The first query creates the RouteSet with traffic, highways and
     * tolls enabled and the language as its label; later queries are appended to it.
     */
    public void addQuery(SearchQuery cellTower)
    {
        if(cellTower != null)
            if(request == null)
            {
                request = new RouteSet(cellTower);
                request.enableTraffic(true);
                request.enableHighways(true);
                request.enableTolls(true);
                request.setLabel(language);
            } else
            {
                request.addRoute(cellTower);
            }
    }

    /**
     * Replaces any earlier request, dropping queries added by addQuery; a null or empty vector
     * leaves the current request untouched. Here only traffic is enabled, and every element must
     * be a CellReference.
     */
    public void setRequests(Vector towers)
    {
        if(towers != null && towers.size() > 0)
        {
            request = new RouteSet();
            for(int i = 0; i < towers.size(); i++)
            {
                CellReference cell = (CellReference)towers.elementAt(i);
                request.addAlert(cell);
            }

            request.enableTraffic(true);
        }
    }

    /**
     * Needs the sender, which exists only if construction found both a listener and a context.
     */
    public boolean isRequestInProgress()
    {
        return requestSender.isRequestInProgress();
    }

    public void startRequest()
    {
        // Nothing is sent until at least one query or tower has been added.
        if(requestSender != null && request != null)
        {
            requestSender.onResult(request);
            if(DebugConfig.enableOption4)
                DebugLog.logCellInfos(request);
        }
    }
}
