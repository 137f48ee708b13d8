/*
 * Drives queued requests over TcpNetwork. triage2 starts each request that is not yet pending on
 * its own PostTransaction, then fails the ones whose reply time has run out. It repeats while
 * triagePending is set again during a pass.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

public abstract class RequestDispatcher extends TcpNetwork
{

    protected RequestDispatcher(ComponentRegistry componentregistry, SettingsStore settingsstore, boolean flag)
    {
        super(componentregistry, settingsstore, flag);
        headers = new RequestHeaders(this, settings, flag);
    }

    public final void cancelIdleRequests()
    {
    }

    /**
     * The flag is reset first, so a request for another pass made while this one runs is not lost.
     * An empty queue is reported idle before sending, and a send error is ignored here.
     */
    protected final synchronized void triage2()
    {
        triagePending = false;
        if(pendingRequests.isEmpty())
            markIdle();
        try
        {
            sendPending();
        }
        catch(SdkException sdkexception) { }
        checkReplyTimeouts();
        if(triagePending)
            triage2();
    }

    /**
     * Requests already pending are skipped, so each one is sent once. A send failure is reported
     * to the request as NBException 2000, and the request is removed from the queue.
     */
    protected final void sendPending()
        throws SdkException
    {
        Enumeration enumeration = pendingRequests.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Request request = (Request)enumeration.nextElement();
            if(!request.isPending())
            {
                request.getTimeoutMillis();
                PostTransaction posttransaction = new PostTransaction(this);
                try
                {
                    request.send(posttransaction);
                    request.markPending();
                }
                catch(Exception exception)
                {
                    request.onInternalError(new NBException(2000, exception));
                    removeRequestLocked(request);
                }
                posttransaction.start();
            }
        } while(true);
    }

    /**
     * Rebuilds the queue with only the requests that have not timed out. Each timed-out request
     * receives NBException 2002 through onConnectionError and is dropped. Building a new Vector
     * instead of removing in place keeps the enumeration over the old one valid.
     */
    protected final void checkReplyTimeouts()
    {
        Vector vector = pendingRequests;
        pendingRequests = new Vector();
        Enumeration enumeration = vector.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Request request = (Request)enumeration.nextElement();
            if(request.isTimedOut(0L))
                request.onConnectionError(new NBException(2002));
            else
                pendingRequests.addElement(request);
        } while(true);
    }

    public final void onConnectionEnd(NBException nbexception)
    {
    }
}
