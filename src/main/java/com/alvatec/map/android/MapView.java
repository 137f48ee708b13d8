package com.alvatec.map.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvatec.location.Location;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

/**
 * The map view: the map fills the view and the zoom and traffic buttons sit in its bottom right
 * corner. The map is set up by setConfiguration; before that most calls do nothing.
 */
public class MapView extends ViewGroup
{
	/**
	 * Key events of the map; returning true means the key was handled.
	 */
	public static interface OnKeyEventListener
	{
		boolean onKeyDirectionalDown(MapView mapView, int keyCode);

		boolean onKeyDirectionalLongPress(MapView mapView, int keyCode);

		boolean onKeyDirectionalUp(MapView mapView, int keyCode);

		boolean onKeyDown(MapView mapView, int keyCode, KeyEvent event);

		boolean onKeyLongPress(MapView mapView, int keyCode, KeyEvent event);

		boolean onKeyMultiple(MapView mapView, int keyCode, int repeatCount, KeyEvent event);

		boolean onKeyPreIme(MapView mapView, int keyCode, KeyEvent event);

		boolean onKeyShortcut(MapView mapView, int keyCode, KeyEvent event);

		boolean onKeyUp(MapView mapView, int keyCode, KeyEvent event);
	}

	/**
	 * Told when the traffic, traffic incident or route layer is shown or hidden.
	 */
	public static interface OnLayerVisibleChangeListener
	{
		void onTrafficVisibleChange(MapView mapView, boolean visible, boolean autoCenter);

		void onTrafficIncidentsVisibleChange(MapView mapView, boolean visible, boolean autoCenter);

		void onRouteVisibleChange(MapView mapView, boolean visible, boolean autoCenter);
	}

	/**
	 * Told when the centre or the zoom level of the map changed.
	 */
	public static interface OnMapCenterAndZoomChangeListener
	{
		boolean onMapCenterAndZoomChange(MapView mapView, double latitude, double longitude, double zoomLevel,
				boolean autoAdjustCenter, boolean forceAdjustCenter);
	}

	/**
	 * Draws on top of the map.
	 */
	public static interface OnMapPaintListener
	{
		void onMapPaint(MapView mapView, Canvas canvas);
	}

	public static interface OnMapResizeListener
	{
		void onMapResize(MapView mapView, int width, int height);
	}

	/**
	 * Pin events; the boolean results tell the map whether to go on with the event.
	 */
	public static interface OnPinEventListener
	{
		boolean onPinTouched(MapView mapView, int pinId, boolean showCallout);

		boolean onPinDrop(MapView mapView, int pinId, int pinType);

		void onPinDropped(MapView mapView, int pinId);

		boolean onPinDragRequest(MapView mapView, int pinId);

		boolean onPinDragEnd(MapView mapView, int pinId, Coordinates coordinates);

		void onPinSelected(MapView mapView, int pinId);

		Rectangle onPinBubbleGetRectangle(MapView mapView, int pinId, int zoomLevel, int standardPinId);

		void onPinBubbleDraw(MapView mapView, Canvas canvas, int zoomLevel, int pinId, int standardPinId);

		void onPinTrafficBubbleTouched(MapView mapView, TrafficIncident incident);
	}

	/**
	 * Receives the POIs of the tiles of a POI layer.
	 */
	public static interface POIExtractionCallbackListener
	{
		void poiExtractionCallback(MapView mapView, POILayer layer, byte[] data);
	}

	/**
	 * Supplies the user parameter of the URL of a custom layer's tile.
	 */
	public static interface UserParameterCallbackListener
	{
		String userParameterCallback(MapView mapView, CustomLayer layer, int tileX, int tileY, int zoomLevel, String name,
				int imageWidth, Object userData);
	}

	private final TileMapView mapController;
	private final MapControls controls;

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The map is the first child view and gets this view to report back to.
		mapController = new TileMapView(context, this);
		addView(mapController);
		// The controls exist from here on, but their buttons appear only in setConfiguration.
		controls = new MapControls(context, this);
	}

	/**
	 * The map inside the view, which does the work of the view's map operations.
	 */
	final TileMapView getMapController()
	{
		return mapController;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The spec's mode is ignored: the view takes the spec's size whether it is exact or only a
		// limit.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// The children are measured with this view's own specs.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int width = right - left;
		int height = bottom - top;
		// The map fills the whole view, placed relative to its top left corner.
		mapController.layout(0, 0, width, height);
		// The buttons are placed against the same width and height, in the bottom right corner.
		controls.layoutButtons(width, height);
	}

	/**
	 * Sets the map up, or anew, and shows the buttons.
	 */
	public void setConfiguration(MapConfiguration configuration)
	{
		// The map is set up before the buttons are made, and the layout is requested after, so
		// onLayout places the new buttons.
		mapController.setConfiguration(configuration);
		controls.createButtons();
		requestLayout();
	}

	public void setOnMapCenterAndZoomChangeListener(final OnMapCenterAndZoomChangeListener listener)
	{
		// The buttons follow the zoom level; the application's listener is told afterwards.
		mapController.setOnMapCenterAndZoomChangeListener(new OnMapCenterAndZoomChangeListener()
		{
			public boolean onMapCenterAndZoomChange(MapView mapView, double latitude, double longitude, double zoomLevel,
					boolean autoAdjustCenter, boolean forceAdjustCenter)
			{
				controls.refresh();
				// With a null listener the buttons are still refreshed and the change is accepted.
				return listener == null
						|| listener.onMapCenterAndZoomChange(mapView, latitude, longitude, zoomLevel, autoAdjustCenter, forceAdjustCenter);
			}
		});
	}

	public void setOnPinEventListener(OnPinEventListener listener)
	{
		// Passed on as given; unlike the zoom listener, nothing here wraps it.
		mapController.setOnPinEventListener(listener);
	}

	public int addPin(Pin pin, boolean animation, boolean keepBubbleOffScreen)
	{
		return mapController.addPin(pin, animation, keepBubbleOffScreen);
	}

	public Pin getPin(int pinId)
	{
		return mapController.getPin(pinId);
	}

	public int getPinCount()
	{
		return mapController.getPinCount();
	}

	public boolean selectPin(int pinId)
	{
		return mapController.selectPin(pinId);
	}

	public boolean selectPin(Pin pin)
	{
		return mapController.selectPin(pin);
	}

	public void deselectAllPins()
	{
		mapController.deselectAllPins();
	}

	public void removeAllPins()
	{
		mapController.removeAllPins();
	}

	public boolean zoomToPin(int pinId, int zoomLevel)
	{
		return mapController.zoomToPin(pinId, zoomLevel);
	}

	/**
	 * Fits all pins of the map into the view.
	 */
	public boolean zoomToAllPins()
	{
		// A null rectangle stands for the view's whole area.
		return mapController.zoomToAllPinsIntoRect(null);
	}

	public Coordinates getMapCenter()
	{
		return mapController.getMapCenter();
	}

	public int getZoomLevel()
	{
		return mapController.getZoomLevel();
	}

	public boolean setZoomLevel(int level, boolean animate)
	{
		boolean result = mapController.setZoomLevel(level, animate);
		// The buttons follow the zoom level, so they are refreshed after it changes, whatever the
		// result.
		controls.refresh();
		return result;
	}

	public boolean setMapViewType(int viewType)
	{
		return mapController.setMapViewType(viewType);
	}

	public boolean isTrafficLayerVisible()
	{
		return mapController.isTrafficLayerVisible();
	}

	public boolean showTrafficLayer(boolean show)
	{
		// The traffic button follows the layer's state, so it is refreshed after the change.
		boolean result = mapController.showTrafficLayer(show);
		controls.refresh();
		return result;
	}

	public boolean showTrafficIncidentsLayer(boolean show)
	{
		return mapController.showTrafficIncidentsLayer(show);
	}

	public Coordinates mapGetLocation()
	{
		return mapController.mapGetLocation();
	}

	public boolean mapShowLocation(boolean animate)
	{
		return mapController.mapShowLocation(animate);
	}

	public boolean mapUpdateLocation(Location location, boolean updateSpeedVector, boolean keepBubbleOnscreen, boolean updateHeading,
			boolean snapToRoute)
	{
		return mapController.mapUpdateLocation(location, updateSpeedVector, keepBubbleOnscreen, updateHeading, snapToRoute);
	}

	/**
	 * A link to the map as it is shown: centre, zoom, type and up to two pins.
	 */
	public String mapToURL()
	{
		return mapController.mapToURL();
	}
}
