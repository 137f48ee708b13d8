package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvatec.map.data.Rectangle;

/**
 * The map view as the tile image and the layers see it: screen and map size, zoom, and the
 * drawing of the overlays on top of the tiles.
 */
public interface NBIMapView
{
	/**
	 * Size of the view in pixels.
	 */
	Rectangle getScreenSize();

	/**
	 * Height of the whole map in pixels at the current zoom level.
	 */
	int getMapHeight();

	/**
	 * MapViewCallbacks treats every doubling above 256 pixels as one zoom level lower.
	 */
	int getTileSize();

	int getZoomLevel();

	Bitmap.Config getBitmapConfig();

	MapState getMapState();

	/**
	 * Called before the tile image is drawn into.
	 */
	void beginDraw();

	/**
	 * MapViewCallbacks calls this with labels and pins both false.
	 */
	void drawOverlays(Canvas canvas, Rectangle clip, boolean labels, boolean pins);

	/**
	 * Position of the view on the map.
	 */
	interface MapState
	{
		/**
		 * World y of the map centre.
		 */
		int getCenterY();

		/**
		 * Whether the map repeats above and below, as it does left and right.
		 */
		boolean isWrapVertical();
	}

	/**
	 * Something on the map: the engine itself or one of its layers.
	 */
	interface MapItem
	{
		View getView();

		Rectangle getBounds();

		/**
		 * The SDK host object of the context the item belongs to.
		 */
		Object getInternalObject();

		double getCenterLatitude();

		double getCenterLongitude();

		/**
		 * Receiver of the pin events the application listens to.
		 */
		MapLayerCallbacks getPinListener();

		/**
		 * Receiver of the pin and POI events of the layers.
		 */
		MapView2 getEventListener();

		/**
		 * Source of the user parameters of custom map tiles.
		 */
		MapView2 getParameterProvider();

		/**
		 * Source of the keys of POI tiles.
		 */
		MapView2 getTileKeyBuilder();
	}

	/**
	 * Told when the visible part of the map has changed.
	 */
	interface ViewChangeListener
	{
		void onViewChanged(Rectangle dirty);
	}

	/**
	 * Debug log of the map engine; messages go to the Android log in debug builds only.
	 */
	class Log2
	{
		public static void log(String tag, String message)
		{
			// When DEBUG is false nothing is logged, but the caller has still built the message
			// string.
			if (SdkFlags.DEBUG)
				android.util.Log.i(tag, message);
		}

		public static void debug(String tag, String message)
		{
			if (SdkFlags.DEBUG)
				android.util.Log.d(tag, message);
		}
	}
}
