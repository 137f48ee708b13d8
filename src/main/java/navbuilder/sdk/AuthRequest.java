package navbuilder.sdk;

import com.navbuilder.nb.NBException;

/**
 * Sends an analytics request and passes the returned config to the StateListener. Only one request
 * can run at a time, which inProgress enforces.
 */
public final class AuthRequest
        extends AbstractCallbackRequest
        implements CompletionListener
{
    private AnalyticsEventsRequest activeRequest;

    /**
     * Constructor for Auth Request
     * 
     * @param listener
     *            the registered AuthHandler
     * @param engine
     *            The NBEngine internal reference
     */
    public AuthRequest(StateListener listener, com.navbuilder.nb.NBEngine engine)
    {
        super(listener, engine);
    }

    /**
     * Handler for authentication response data
     * 
     * @see CompletionListener#handleAuthResponse(Request, XmlNode)
     * @param xmlResponse
     *            the auth response
     */
    @Override
    public final void handleAuthResponse(Request source, XmlNode xmlResponse)
    {

        try {
            // The flag is cleared before the callbacks so that a listener can start a new request
            // from within them.
            inProgress = false;

            // hand the received configuration to the listener
            ((StateListener) listener).onConfigUpdate(activeRequest
                    .getAnalyticsConfig());
            // notify the listener that the request is done
            listener.onRequestComplete(this);
        }
        catch (Exception e) {
            ErrorReporter.logMessage("Internal Exception on Auth Handling",
                    16777216L, (byte) 2);
            ErrorReporter.logException(e,
                    16777216L,
                    (byte) 2);

            // Any failure while handling the response is reported to the listener as error 66
            // wrapping the cause.
            listener.onRequestError(
                    new NBException(66, e),
                    this);
        }
    }

    /**
     * Starts the request for the given events
     * 
     * @see CompletionListener#onComplete(RecordBuilder)
     * @param events
     *            a record with all current events
     */
    @Override
    public final void onComplete(RecordBuilder events)
    {
        // Checked before the argument test, so a busy request rejects even a null input with
        // IllegalStateException.
        if (inProgress == true) {
            throw new IllegalStateException("Another request is in progress");
        }
        if (events == null) {
            throw new IllegalArgumentException("Invalid input parameter");
        }

        activeRequest = new AnalyticsEventsRequest(events, this);
        // The flag is set before start() so a response that arrives at once sees a request in
        // progress.
        inProgress = true;

        listener.onRequestStart(this);
        activeRequest.start();
    }

    /**
     * Base class definition. @see AbstractCallbackRequest
     */
    @Override
    public final void cancelRequest()
    {
        // if being worked on, update the flag first to get rid of the
        // processResponse handling
        if (inProgress == true) {
            // The flag is cleared before cancel so that any late response is treated as no longer
            // active.
            inProgress = false;
            activeRequest.cancel();
        }
    }
}
