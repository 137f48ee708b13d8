/*
 * Holds a map camera's settings as plain fields read and written through accessors: centre, zoom
 * with its limits, rotation, bearing, viewport and flags. setZoomLevel clamps to the limits set
 * beforehand, and copy builds a new state through copyTo.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

public class MapCameraState
{
	private boolean visible;
    private boolean rotatable;
    private int bearing;
    private int zoomLevel;
    private int minZoom;
    private int maxZoom;
    private double centerLatitude;
    private double centerLongitude;
    private int rotation;
    private Rectangle viewport;
    private boolean locked;
    private boolean interactive;

    /**
     * Copies every field except interactive, which the target keeps, so copy() always yields false
     * there. The viewport is cloned rather than shared, and a null viewport makes this throw
     * NullPointerException.
     */
    protected final void copyTo(MapCameraState target)
    {
        target.visible = visible;
        target.rotatable = rotatable;
        target.bearing = bearing;
        target.zoomLevel = zoomLevel;
        target.minZoom = minZoom;
        target.maxZoom = maxZoom;
        target.centerLatitude = centerLatitude;
        target.centerLongitude = centerLongitude;
        target.rotation = rotation;
        target.locked = locked;
        target.viewport = viewport.makeClone();
    }
    
    /**
     * Copies the four values into its own rectangle, created on first use, so later changes to the
     * argument do not reach this state.
     */
    public final void setViewport(Rectangle rectangle)
    {
        if (viewport == null)
            viewport = new Rectangle();
        viewport.setLeft(rectangle.getLeft());
        viewport.setTop(rectangle.getTop());
        viewport.setWidth(rectangle.getWidth());
        viewport.setHeight(rectangle.getHeight());
    }
    
	public final int getMinZoom() {
		return minZoom;
	}

	public final int getMaxZoom() {
		return maxZoom;
	}

	public final double getCenterLatitude() {
		return centerLatitude;
	}

	public final double getCenterLongitude() {
		return centerLongitude;
	}

	public final int getRotation() {
		return rotation;
	}

	/**
	 * Returns the internal rectangle itself, so editing it changes this state.
	 */
	public final Rectangle getViewport() {
		return viewport;
	}

	public final boolean isLocked() {
		return locked;
	}
	
	public final boolean isInteractive(){
		return interactive;
	}

    public Object copy()
    {
        MapCameraState mapCameraState = new MapCameraState();
        copyTo(mapCameraState);
        return mapCameraState;
    }
    
	public final boolean isRotatable() {
		return rotatable;
	}
	
	public final int getBearing() {
		return bearing;
	}
			
	public final void setLocked(boolean locked){
		this.locked = locked;
	}
	
	public final Coordinates getCenter(){
        Coordinates coords = new Coordinates(centerLatitude, centerLongitude);
        return coords;
	}
	
	public final int getZoomLevel(){
		return zoomLevel;
	}
	
	public final void setInteractive(boolean interactive){
		this.interactive = interactive;
	}
    
	public final boolean isVisible()
	{
		return visible;
	}

	/**
	 * Clamps against the limits as they are now: with min 3 and max 18, 20 stores 18 and 1 stores
	 * 3. The minimum is tested first, so if min exceeds max the minimum wins, and changing the
	 * limits later does not re-clamp.
	 */
	public final void setZoomLevel(int zoomLevel)
    {
		if(zoomLevel < minZoom) this.zoomLevel = minZoom;
		else if(zoomLevel > maxZoom) this.zoomLevel = maxZoom;
		else this.zoomLevel = zoomLevel;
	}
	
	public final void setMinZoom(int minZoom)
	{
		this.minZoom = minZoom;
	}

	public final void setMaxZoom(int maxZoom)
	{
		this.maxZoom = maxZoom;
	}
	
	public final void setRotation(int rotation){
		this.rotation = rotation;
	}
	
	public final void setCenter(double centerLatitude, double centerLongitude){
		this.centerLatitude = centerLatitude;
		this.centerLongitude = centerLongitude;
	}
	
	public final void setCenter(Coordinates coords){
		setCenter(coords.getLatitude(), coords.getLongitude());
	}
	
}
