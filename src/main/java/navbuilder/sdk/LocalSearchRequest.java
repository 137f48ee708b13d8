/*
 * Runs one local search at a time. handle starts a SearchTask that reports back through the
 * RequestListener callbacks. onResponse turns every proxmatch child into a simple place inside a
 * LocalResult, which is handed to the EventListener2. inProgress blocks a second search until a
 * response, failure, timeout or cancelRequest clears it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;

public final class LocalSearchRequest extends EventHandler
    implements RequestListener
{

    public LocalSearchRequest(EventListener2 eventlistener2)
    {
        listener = eventlistener2;
    }

    public final void onCancelled(Request request)
    {
        listener.onRequestCancelled(this);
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
     * The busy flag is cleared before parsing, so the listener can start a new search from within
     * its own callbacks.
     */
    public final void onResponse(Request request, XmlNode xmlelement)
    {
        try
        {
            inProgress = false;
            LocalResult localresult = new LocalResult();
            Enumeration enumeration = xmlelement.getChildrenNamed("proxmatch");
            // Each element is fetched in the loop body and parsed in the update clause, so every
            // proxmatch child is added in reply order.
            for(XmlNode xmlelement1; enumeration.hasMoreElements(); localresult.addResult(PlaceResult.parseSimplePlace(xmlelement1)))
                xmlelement1 = (XmlNode)enumeration.nextElement();

            localresult.setIterState(getIterState(xmlelement));
            localresult.setIterExhausted(isIterExhausted(xmlelement));
            listener.handleEvent(localresult, this);
            listener.onRequestComplete(this);
        }
        catch(Exception exception)
        {
            // A parse failure is reported, then passed on as an NBException with code 66 that
            // wraps the cause.
            ErrorReporter.report("Internal Exception on Local Search Handling", 2L, (byte)2);
            ErrorReporter.report(exception, 2L, (byte)2);
            listener.onRequestError(new NBException(66, exception), this);
        }
    }

    public final void handle(SearchRequest3 localquery)
    {
        if(inProgress)
        {
            throw new IllegalStateException("Another request is in progress");
        } else
        {
            inProgress = true;
            activeRequest = new SearchTask(localquery, this);
            listener.onRequestStart(this);
            activeRequest.start();
            return;
        }
    }

    /**
     * Cancels and forgets the running task, then clears the busy flag even when no task was
     * active.
     */
    public final void cancelRequest()
    {
        if(inProgress && activeRequest != null)
        {
            activeRequest.cancel();
            activeRequest = null;
        }
        inProgress = false;
    }

    public final void onTimeout(Request request)
    {
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

    private SearchTask activeRequest;
    private EventListener2 listener;
}
