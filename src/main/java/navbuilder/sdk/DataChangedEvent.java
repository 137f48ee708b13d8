/*
 * A timed entry whose reset runs the execute method of every pending request callback and then
 * reschedules itself on the shared task queue by passing its priority to scheduleDelayed. Equality
 * and hashing depend on priority alone.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class DataChangedEvent extends TimedEntry
{
    private int priority;

    private DataChangedEvent(int priority)
    {
        this.priority = priority;
    }

    @Override
    public final void reset()
    {
        // A null pending list skips the callbacks, but the entry is still rescheduled.
        Vector requests = NbInternal.getInstance().getPendingRequests();
        if (requests != null)
        {
            int count = requests.size();
            for (int i = 0; i < count; i++)
            {
                ((Callback2) requests.elementAt(i)).execute();
            }
        }
        NbInternal.getInstance().getTaskQueue().scheduleDelayed(this, priority);
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean result = true;
        if (this != obj)
        {
            if (!(obj instanceof DataChangedEvent))
            {
                result = false;
            }
            else
            {
                DataChangedEvent dcevent = (DataChangedEvent) obj;
                if (priority != dcevent.priority)
                {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode()
    {
        // Kept consistent with equals: events with the same priority get the same hash, e.g.
        // priority 1000 gives 527 + 1000 = 1527.
        return ((17 * 31) + priority);
    }

    public static DataChangedEvent create(int priority)
    {
        return new DataChangedEvent(1000);
    }
}
