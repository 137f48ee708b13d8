/*
 * Runs one event search at a time and turns the XML reply into a ResultCollection for a
 * ResultListener3. handleResult wraps the query in a WrappedRequest that reports back to this
 * object through the RequestListener callbacks. onResponse parses the proxmatch, proxmatch-summary
 * and proxmatch-content children, then hands the collection and a completion call to the listener.
 * inProgress blocks a second start. activeRequest also serves as a marker: a response arriving
 * after it has been cleared is ignored.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;

public final class EventSearchRequest extends AbstractRequestHandler
    implements RequestListener
{

    public EventSearchRequest(ResultListener3 resultlistener3)
    {
        listener = resultlistener3;
    }

    /**
     * Clearing activeRequest makes onResponse ignore any reply that still arrives for this
     * request.
     */
    public final void onCancelled(Request request)
    {
        listener.onRequestCancelled(this);
        activeRequest = null;
    }

    public final void onProgress(Request request, int i)
    {
        listener.onRequestProgress(i, this);
    }

    public final void onFailed(Request request, NBException nbexception)
    {
        inProgress = false;
        listener.onRequestError(nbexception, this);
    }

    /**
     * Synchronized on the same monitor as handleResult and cancelRequest, so a reply is never
     * parsed while a new request is being set up or cancelled.
     */
    public final synchronized void onResponse(Request request, XmlNode xmlelement)
    {
        try
        {
            if(activeRequest != null)
            {
                inProgress = false;
                ResultCollection resultcollection = new ResultCollection();
                Enumeration enumeration = xmlelement.children();
                // Only proxmatch children advance this counter, so each place gets its position
                // from its order among proxmatch elements alone.
                int i = 0;
                while(enumeration.hasMoreElements())
                {
                    XmlNode xmlelement1 = (XmlNode)enumeration.nextElement();
                    String s = xmlelement1.getName();
                    if(s.equalsIgnoreCase("proxmatch"))
                    {
                        Proximity proximity = PlaceResult.parseEventResult(xmlelement1);
                        proximity.setPosition(PlaceResult.createPosition(activeRequest, i));
                        resultcollection.addPoiResult(proximity);
                        i++;
                    } else
                    if(s.equalsIgnoreCase("proxmatch-summary"))
                    {
                        // The summary's match count, later narrowed to an int for SearchResult.
                        long l = FieldReader.readLong(xmlelement1, "count");
                        byte abyte0[] = xmlelement1.getAttachment("time");
                        long l1 = 0L;
                        int k = 0;
                        // More than 8 bytes cannot fit in a long and is refused. For example,
                        // bytes 01 02 unpack to 0x0102 = 258.
                        if(abyte0.length > 8)
                            throw new IllegalArgumentException("beunpack input too long");
                        // big-endian unsigned unpack
                        for(int i1 = abyte0.length - 1; i1 >= 0; i1--)
                        {
                            l1 |= (long)(abyte0[i1] & 0xff) << k;
                            k += 8;
                        }

                        // An 8-byte value with its top bit set wraps to a negative long and is
                        // rejected.
                        if(l1 < 0L)
                            throw new IllegalArgumentException("beunpack result is negative");
                        // utc-offset must be a decimal integer. Anything else throws
                        // NumberFormatException, which the catch below treats as an internal
                        // error.
                        long l2 = Long.parseLong(ResponseStrings.getString(xmlelement1, "utc-offset"));
                        SearchResult searchresult = new SearchResult((int)l, l1, l2);
                        searchresult.setPlace(RequestData.parse(XmlUtil.getSingleChild(xmlelement1, "category")));
                        searchresult.setFilters(new SearchFilter(XmlUtil.getSingleChild(xmlelement1, "search-filter")));
                        // The null test lets a summary with no event-content list be accepted.
                        for(Enumeration enumeration1 = xmlelement1.getChildrenNamed("event-content"); enumeration1 != null && enumeration1.hasMoreElements();)
                            searchresult.addResult(ResponseParser.parseListing((XmlNode)enumeration1.nextElement()));

                        resultcollection.addRouteResult(searchresult);
                    } else
                    if(s.equalsIgnoreCase("proxmatch-content"))
                    {
                        EventContent eventcontent = ResponseParser.parseListing(XmlUtil.getSingleChild(xmlelement1, "event-content"));
                        eventcontent.setSearchFilter(new SearchFilter(XmlUtil.getSingleChild(xmlelement1, "search-filter")));
                        resultcollection.addEventResult(eventcontent);
                    }
                }
                // Paging state is read from the reply root, not from any of its children.
                resultcollection.setResult(getIterState(xmlelement));
                resultcollection.setDone(isIterExhausted(xmlelement));
                listener.onResult(resultcollection, this);
                listener.onRequestComplete(this);
                // Cleared only after the listener has been called, so a repeated response for the
                // same request is ignored.
                activeRequest = null;
            }
        }
        catch(Exception exception)
        {
            // A parse failure is reported, then delivered to the listener as an NBException with
            // code 66 that wraps the cause.
            ErrorReporter.report("Internal Exception on Event Search Handling", 32L, (byte)2);
            ErrorReporter.report(exception, 32L, (byte)2);
            listener.onRequestError(new NBException(66, exception), this);
        }
    }

    /**
     * Throws IllegalStateException while another search is running. Otherwise it marks the handler
     * busy, notifies the listener, and then starts the request.
     */
    public final synchronized void handleResult(RouteRequest2 routerequest2)
    {
        if(inProgress)
            throw new IllegalStateException("Another request is in progress");
        inProgress = true;
        activeRequest = new WrappedRequest(routerequest2, this);
        listener.onRequestStart(this);
        activeRequest.start();
    }

    /**
     * Cancels the running request if there is one and clears the busy flag either way.
     * activeRequest stays set until onCancelled clears it.
     */
    public final synchronized void cancelRequest()
    {
        if(inProgress && activeRequest != null)
            activeRequest.cancel();
        inProgress = false;
    }

    public final void onTimeout(Request request)
    {
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

    public final boolean isRequestInProgress()
    {
        return inProgress;
    }

    private WrappedRequest activeRequest;
    private ResultListener3 listener;
}
