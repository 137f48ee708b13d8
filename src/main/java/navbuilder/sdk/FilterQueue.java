/*
 * Bounded queue of progress events that drops repeated state-7 updates whose progress is
 * unchanged, comparing each one with the last event accepted.
 */
package navbuilder.sdk;

public final class FilterQueue extends BoundedQueue
{
    private ProgressEvent lastResult;

    public FilterQueue(final int limitSize)
    {
        super(50);
    }

    @Override
    public final boolean add(final StateHolder item)
    {
        ProgressEvent result = (ProgressEvent) item;
        // skip a state-7 update whose progress did not change
        if (result.type == 7)
        {
            if (lastResult != null && lastResult.progress == result.progress)
            {
                return false;
            }
        }

        // Mutable events are cloned so that later changes to the caller's object cannot alter the
        // queued copy or the comparison baseline.
        lastResult = result.mutable ? (ProgressEvent) result.clone() : result;
        return super.add(lastResult);
    }

    @Override
    public final StateHolder poll()
    {
        // Once the last accepted event is type 9, the next poll clears the baseline, so a
        // following state-7 event is accepted even with equal progress.
        if (lastResult != null && lastResult.type == 9)
        {
            lastResult = null;
        }
        return (ProgressEvent) super.poll();
    }
}
