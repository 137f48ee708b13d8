/*
 * Route state for an ItemList at a given alpha level, keeping the typed ItemList alongside the
 * base route.
 */
package navbuilder.sdk;

public final class RouteLayerItem extends RouteState {
    private ItemList route2;

    public RouteLayerItem(ItemList route2, double alphaLevel) {
        super(route2, alphaLevel);
        this.route2 = route2;
        setRoute(route2);
    }

    @Override
    public final Place2 getRoute() {
        return super.getRoute();
    }

    public final ItemList getRoute2() {
        return route2;
    }
}
