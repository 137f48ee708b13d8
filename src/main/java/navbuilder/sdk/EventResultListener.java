/*
 * Routes request data callbacks. Results of data type 49 go to the wrapped event listener together
 * with the request that produced them, and every other type falls back to the base class handling.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RequestHandler;

public final class EventResultListener extends RequestListener3
{
    public EventResultListener(EventListener2 listener)
    {
        super(listener);
    }

    @Override
    public final void onDataReceived(final com.navbuilder.nb.NBRequest eventSource, final int dataType, final NBException dataErrorCode,
                        final int op, final Object data)
    {
        // data type 49 is forwarded to the wrapped listener
        if (dataType == 49)
        {
            // For type 49 the payload must be a ResultSet and the source an EventHandler, or these
            // casts throw ClassCastException.
            ResultSet result = (ResultSet) data;
            EventHandler hand = (EventHandler) eventSource;
            
            if (listener != null)
            {
                ((EventListener2) this.listener).handleEvent(result, hand);
            }
        }
        else
        {
            super.onDataReceived(eventSource, dataType, dataErrorCode, op, data);
        }
    }

}
