package navbuilder.sdk;

import java.util.Vector;

/**
 * Encapsulates a set of routes and various other options
 * associated with the set.
 */
public final class RouteSet {
    private Vector routes;
    private boolean hasTraffic;
    private boolean hasTolls;
    private boolean hasHighways;
    private String label;
    private Vector alerts;

    /**
     * The no-argument constructor creates an empty route list, to which routes
     * may be added with addRoute.
     */
    public RouteSet() {
        routes = new Vector();
        hasTraffic = false;
        hasTolls = false;
        hasHighways = false;
        label = null;
        alerts = new Vector();
    }
    public RouteSet(RoutePath pathData) {
        this();
        routes.addElement(pathData);
    }
    public final void enableTraffic(boolean flag) {
        // Each of these setters sets its flag from the argument.
        hasTraffic = flag;
    }
    public final void enableTolls(boolean flag) {
        hasTolls = flag;
    }
    public final void enableHighways(boolean flag) {
        hasHighways = flag;
    }
    public final void addAlert(CellReference alert) {
        alerts.addElement(alert);
    }
    public final void setLabel(String label) {
        this.label = label;
    }
    public final RoutePath getRouteAt(int index) throws IndexOutOfBoundsException {
        return (RoutePath)routes.elementAt(index);
    }
    public final void addRoute(RoutePath route) {
        routes.addElement(route);
    }
    public final int getSize() {
        return routes.size();
    }
    public final boolean isTraffic() {
        return hasTraffic;
    }
    public final boolean isTolls() {
        return hasTolls;
    }
    public final boolean isHighways() {
        return hasHighways;
    }
    public final String getLabel() {
        return label;
    }
    public final Vector getAlerts() {
        return alerts;
    }
}
