package navbuilder.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alvatec.map.data.Rectangle;

import java.util.Hashtable;

/**
 * Drawing side of the map engine: applies finished zooms, redraws, and keeps the label bubbles
 * of the pins that were laid out for the current view.
 */
public final class MapRenderer
{
	/**
	 * Told once a redraw has been done.
	 */
	public interface MapViewCallback
	{
		void onComplete();
	}

	/**
	 * Label rectangles of pins, valid for the anchor point they were laid out at.
	 */
	public static final class LabelCache
	{
		private final Hashtable<Integer, int[]> labels = new Hashtable<Integer, int[]>();

		/**
		 * Keeps the label rectangle of a pin laid out at the anchor point x, y.
		 */
		final void putLabelRect(int pinId, int x, int y, Rectangle rect)
		{
			// Entry layout: anchor x, y, then left, top, width, height; laying out the same pin
			// again replaces its entry.
			labels.put(Integer.valueOf(pinId), new int[] { x, y, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight() });
		}

		/**
		 * Returns null unless the pin's label was laid out at exactly this anchor point.
		 */
		public final Rectangle findLabelRect(int pinId, int x, int y)
		{
			int[] entry = labels.get(Integer.valueOf(pinId));
			// A pin whose anchor moved gets null, so a rectangle laid out at another point is
			// never handed back as if it were current.
			if (entry == null || entry[0] != x || entry[1] != y)
				return null;
			return new Rectangle(entry[2], entry[3], entry[4], entry[5]);
		}

		/**
		 * Outlines the cached label rectangle of the pin, moved to the anchor point x, y.
		 */
		public final void drawLabel(Canvas canvas, int pinId, int x, int y)
		{
			int[] entry = labels.get(Integer.valueOf(pinId));
			if (entry == null)
				return;
			// Shifts the cached rectangle by the anchor's move: laid out at x 100 with left 110
			// and drawn at x 120, the left edge becomes 130.
			int left = entry[2] + x - entry[0];
			int top = entry[3] + y - entry[1];
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(left, top, left + entry[4], top + entry[5], paint);
		}

		final void clear()
		{
			labels.clear();
		}
	}

	private final MapView2 mapView;
	private final LabelCache labelCache = new LabelCache();
	private MapViewCallback callback;

	MapRenderer(MapView2 mapView)
	{
		this.mapView = mapView;
	}

	public final LabelCache getLabelCache()
	{
		return labelCache;
	}

	/**
	 * The callback is told after each redraw until it is replaced; null removes it.
	 */
	public final void setCallback(MapViewCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Applies a finished zoom animation: the scale is turned into whole zoom levels around the
	 * given screen point.
	 */
	public final void zoomTo(float scale, int[] point)
	{
		// The labels were laid out for the old zoom, so they are dropped before the scale is
		// applied.
		labelCache.clear();
		mapView.applyScale(scale, point[0], point[1]);
	}

	/**
	 * Reloads the layers' content; immediate asks for the redraw at once.
	 */
	public final void update(boolean immediate, boolean full)
	{
		// Labels are laid out for the content being replaced, so they go before the reload.
		labelCache.clear();
		mapView.reloadLayers(full);
		mapView.requestRedraw(immediate);
		// Told once the redraw has been asked for, before any drawing has happened.
		notifyComplete();
	}

	public final void redraw()
	{
		mapView.requestRedraw(false);
	}

	final void notifyComplete()
	{
		// Read once into a local so a setCallback(null) from another thread between the check and
		// the call cannot leave it null.
		MapViewCallback c = callback;
		if (c != null)
			c.onComplete();
	}
}
