package navbuilder.sdk;

/**
 * Callbacks from the map engine to its view. The view's centre and zoom are reported through
 * setPosition.
 */
public interface MapLayerCallbacks extends MapRendererListener
{
	void setPosition(double latitude, double longitude, double zoomLevel, boolean autoAdjustCenter, boolean forceAdjustCenter);

	@Override
	default void setViewport(double latitude, double longitude, double zoomLevel, boolean animate, boolean allowPathZoom)
	{
		// animate and allowPathZoom go into setPosition's autoAdjustCenter and forceAdjustCenter
		// slots.
		setPosition(latitude, longitude, zoomLevel, animate, allowPathZoom);
	}
}
