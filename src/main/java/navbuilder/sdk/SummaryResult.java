/*
 * Abstract result exposing events, POIs and entries by index, with counts for each. The accessors
 * declare IndexOutOfBoundsException for indexes outside those counts.
 */
package navbuilder.sdk;

public abstract class SummaryResult extends AbstractResult
{
    public abstract Proximity getEventAt(int index) throws IndexOutOfBoundsException;

    public abstract SearchResult getPoiAt(int index) throws IndexOutOfBoundsException;

    public abstract EventContent getEntryAt(int index) throws IndexOutOfBoundsException;

    public abstract int getEventCount();

    public abstract int getPOICount();

    public abstract int getRouteCount();

    protected SummaryResult()
    {
    }
}
