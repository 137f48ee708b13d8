package navbuilder.sdk;

/**
 * A map projection that converts coordinates to pixels at its zoom level and remembers the
 * projection it replaced.
 */
public interface ScreenProjection
{
	/**
	 * Writes the pixel position of the coordinate on screen into xy[0] and xy[1].
	 */
	void toScreenPixels(double latitude, double longitude, int[] xy);

	/**
	 * Writes the position of the coordinate in reference pixels into xy[0] and xy[1].
	 */
	void toReferencePixels(double latitude, double longitude, int[] xy);

	/**
	 * Sets the zoom level for the scale threshold at this latitude.
	 */
	void updateZoom(double latitude, int scaleThreshold);

	/**
	 * The level the pixel conversions work at; updateZoom sets it, so read it again after calling
	 * updateZoom.
	 */
	int getZoom();

	/**
	 * @return the projection in use before this one, or null
	 */
	ScreenProjection getPrevious();
}
