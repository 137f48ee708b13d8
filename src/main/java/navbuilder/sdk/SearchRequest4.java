package navbuilder.sdk;

/**
 * Route state response that also keeps the source place, which is passed both as the route and to
 * the superclass.
 */
public final class SearchRequest4 extends RouteState {
    private Place2 source;
    
    public SearchRequest4(Place2 source, double cost) {
        super(source, cost);
        this.source = source;
        this.setRoute(source);
    }
    
    /**
     * Gets the route object contained in this response.
     */
    @Override
    public final Place2 getRoute() {
        return super.getRoute();
    }
    
    /**
     * Gets the source place object of route in this response.
     */
    public final Place2 getSource() {
        return this.source;
    }
}
