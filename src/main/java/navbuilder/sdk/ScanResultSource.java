package navbuilder.sdk;

/**************************************************************************
 * Abstract list of results that also exposes a first and a last point.
**************************************************************************/
public abstract class ScanResultSource extends ResultList {

    /**
     * Only subclasses may construct this abstract result source.
     */
    protected ScanResultSource() {
    }

    /**
     * Returns the first point.
     * @return the starting point
     */
    public abstract RouteOptions2 getFirstPoint();

    /**
     * Returns the last point.
     * @return the ending point
     */
    public abstract RouteOptions2 getLastPoint();

    /**
     * @return The number of results.
     */
    @Override
    public abstract int getResultCount();

    /**
     * @param index The position of the requested data in the result set.
     * @return The value at the requested result set index.
     */
    public abstract RouteLayerItem getResult2(int index)
        throws IndexOutOfBoundsException;
}
