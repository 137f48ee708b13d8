package navbuilder.sdk;

/**
 * Screen-space helpers for the pinch zoom: while a pinch is in progress the map image is scaled
 * around the pinch focus, and anything drawn on top has to follow.
 */
public final class Scaling
{
	private Scaling()
	{
	}

	/**
	 * Applies a pinch scale (focus point and factor, see ScaleGestureHandler) to screen values.
	 */
	public static final class ZoomScaler
	{
		public static final ZoomScaler DEFAULT = new ZoomScaler();

		private ZoomScaler()
		{
		}

		/**
		 * Moves a screen point as the pinch scale moves the map under it: the point's distance to
		 * the focus is multiplied by the scale factor.
		 */
		public static void apply(ScaleGestureHandler scale, int[] point)
		{
			// With no pinch in progress the point stays where it is.
			if (scale == null)
				return;
			float f = scale.scale;
			// Example: focus x 100, point x 160, scale 1.5 gives 100 + 60 * 1.5 = 190. The cast
			// truncates, and point must hold at least two values.
			point[0] = (int) (scale.focus.x + (point[0] - scale.focus.x) * f);
			point[1] = (int) (scale.focus.y + (point[1] - scale.focus.y) * f);
		}

		public static void scale(ScaleGestureHandler scale, int[] point)
		{
			apply(scale, point);
		}

		/**
		 * Scales a length, such as a radius in pixels.
		 */
		public final int scale(ScaleGestureHandler scale, int length)
		{
			// The cast truncates: 10 px at scale 1.25 gives 12.
			return scale == null ? length : (int) (length * scale.scale);
		}

		/**
		 * The zoom level the map shows under the current scale: each doubling adds one level.
		 */
		public static int interpolateZoom(ScaleGestureHandler scale, int zoomLevel)
		{
			// A factor of zero or less has no logarithm, so the level is kept.
			if (scale == null || scale.scale <= 0)
				return zoomLevel;
			// Example: scale 2 adds one level and 0.5 removes one, while 1.4 adds none because
			// log2 of 1.4 is about 0.49.
			return zoomLevel + (int) Math.round(Math.log(scale.scale) / Math.log(2));
		}
	}
}
