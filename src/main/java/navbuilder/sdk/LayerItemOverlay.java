/*
 * Overlay pairing a WeatherData item with a distance, keeping the typed item and the base route in
 * step.
 */
package navbuilder.sdk;

public final class LayerItemOverlay extends RouteState {
    private WeatherData layerItem;

    public LayerItemOverlay(WeatherData layerItem, double distance) {
        super(layerItem, distance);
        setLayerItem(layerItem);
    }

    /**
     * Updates both the field and the base route, so replacing the item through this method keeps
     * getRoute and getLayerItem consistent.
     */
    public final void setLayerItem(WeatherData layerItem) {
        this.layerItem = layerItem;
        setRoute(this.layerItem);
    }

    @Override
    public final Place2 getRoute() {
        return super.getRoute();
    }

    public final WeatherData getLayerItem() {
        return this.layerItem;
    }
}
