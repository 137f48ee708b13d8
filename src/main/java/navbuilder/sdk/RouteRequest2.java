/*
 * A SearchRequest3 whose parameter object is the FilterList given to the constructor. The setters
 * cast it to EntityFilter, so any other parameter type fails with ClassCastException.
 */
package navbuilder.sdk;

public abstract class RouteRequest2 extends SearchRequest3 {
    RouteRequest2(LatLonSource locationSource, FilterList parameters) {
        super(locationSource);
        this.parameters = parameters;
    }

    public final void setStyle(FilterList style) {
        ((EntityFilter) super.getParameters()).applyIds(style);
    }

    /**
     * The value is stored as the filter's end time.
     */
    public final void setDuration(long time) {
        ((EntityFilter) super.getParameters()).setEndTime(time);
    }

    public final void setStartTime(long dateTime) {
        ((EntityFilter) super.getParameters()).setStartTime(dateTime);
    }
}
