package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Rectangle;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

// ------------------------------------------------------------
// This class abstracts a Pin.
// ------------------------------------------------------------
public class PinOverlay {

    private double latitude;    // exact latitude
    private double longitude;   // exact longitude

    protected int[]   screenPos = new int[2]; // screen position (x,y)
    
    boolean highlighted;

    private int haloAlpha = 0x40;

    protected boolean projected = false;
    protected int[] fromScreen = new int[2];
    protected int[] toScreen = new int[2];
    protected int[] lastScreenPos = new int[2];
    
    private Pin.HaloAttributes haloAttributes = new Pin.HaloAttributes();
    
    private Paint paint = new Paint();
	private DashPathEffect dashEffect = new DashPathEffect(new float[] {5, 5}, 0);
	
	/**
	 * Tests whether point (x, y) lies strictly inside the circle of the given radius centred on
	 * (canvasWidth, canvasHeight); callers pass the pin's screen position as the centre. Longs
	 * keep the squared terms from overflowing int.
	 */
	private static boolean isWithinCircle(long canvasWidth, long canvasHeight, long radius,
													 long x, long y)
	{
		return ((x - canvasWidth) * (x - canvasWidth) + 
				(y - canvasHeight) * (y - canvasHeight) < radius * radius);
	}
	
    int pinStyle = 1;
    int pinId = -1;

	private TowerState projectionCache;
	
    /*
     * Creates an instance of this class
     */
    public PinOverlay(int centerY)
    {
        // Each pin owns one TowerState, so the projection cache is never shared between pins.
        projectionCache = new TowerState(this);
    }

    /*
     * Computes the screen point corresponding to the given latitude and longitude
     * coordinates.  The Tower location cache is used if possible.
     */
    protected final void computeScreenPoint(double latitude, double longitude, MapView2.EngineConfig engine, int[] point)
    {
    	// The cache keeps one world point per zoom level for the last lat/lon; a change of lat/lon
    	// drops every entry.
    	TowerState storage = projectionCache;
        boolean needCalculateLocation = false;
        
        Projection mercator = engine.getProjection();

        // if the look-up space has moved to a new lat/lon or z, the cache 
        // will be empty, so load up the space with the required data,
        // else try to pull the dx,dy out of the cache
        if (storage.latitude != latitude || storage.longitude != longitude)
        {
            // we've moved to a new place, so update things
        	storage.store.head = null;
        	storage.latitude  = latitude;
        	storage.longitude = longitude;
        	// Records the zoom level the new entry will be stored under.
        	storage.cellId = mercator.getZoomLevel();

            // all cached entries were dropped above, they're useless now
        	needCalculateLocation = true;
        }
        else
        {
            // there's no point in trying to find something in the cache if there
        	// isn't going to be anything in it ...
        	if (storage.cellId != mercator.getZoomLevel())
            {
        		// Same lat/lon at a different zoom: look for an entry saved earlier for that zoom
        		// before projecting again.
        		storage.cellId = mercator.getZoomLevel();

        		boolean needNew = true;
        		final NodeList2 list = storage.store;
        		final int zoom = storage.cellId;
                for (NodeList2.Node node = list.head; node != null; node = node.next)
                {
                    // Nodes store the zoom in lowIndex, world x in highIndex and world y in
                    // midIndex.
                    if (node.lowIndex == zoom)
                    {
                    	storage.bins[0] = node.highIndex;
                    	storage.bins[1] = node.midIndex;
                        needNew = false;
                        break;
                    }
                }
                if (needNew)
                {
                	needCalculateLocation = true;
                }
            }
        }
        
        if (needCalculateLocation)
        {
            // World coordinates go into bins, which are read below for the screen conversion.
            mercator.toWorldPoint(storage.latitude, storage.longitude, storage.bins);

        	// Create a new entry and save it.
            final NodeList2 list = storage.store;
            final int zoom = storage.cellId;
            NodeList2.Node newNode = list.new Node();
            newNode.lowIndex  = zoom;
            newNode.highIndex = storage.bins[0];
            newNode.midIndex  = storage.bins[1];
            // New entries are pushed at the head, so the list grows by one node for each zoom
            // level visited while lat/lon stay the same.
            newNode.next = list.head;
            list.head = newNode;
        }
        
        // rectify the dx,dy to give the coordinates in screen space
        mercator.toScreenPoint(storage.bins[0], storage.bins[1], point);
    }

    /**
     * Default implementation to draw a Pin on the map.
     * It can be overriden to do other graphic drawing of a Pin   
     * @param   canvas      Canvas to draw on
     * @param   screenMapRect Map rectangle
     * @param   engine      The engine
     */
    public void drawPin(Canvas canvas, Rectangle screenMapRect, MapView2.EngineConfig engine, boolean background) {

    	// Bitmap choice depends on highlight state and pinStyle; styles 4 and 5 use the same image
    	// either way, and every other style gets the blue pin when highlighted and the red pin
    	// otherwise.
    	final ResourceLoader rl = engine.getResourceLoader();
        Bitmap    pin        = null;
        
        // draw the pin itself first
        if (highlighted) {
        	switch (pinStyle) {
        	case -1:
        		pin = rl.loadBitmap("pin_blue.png");
        		break;
        	case 2:
        		pin = rl.loadBitmap("pin_blue.png");
        		break;
        	case 3:
        		pin = rl.loadBitmap("pin_blue.png");
        		break;
        	case 4:
        		pin = rl.loadBitmap("gps.png");
        		break;
        	case 5:
                pin = rl.loadBitmap("arrow.png");
                break;
        	default:
        		pin = rl.loadBitmap("pin_blue.png");
        		break;
        	}
        } else {
        	switch (pinStyle) {
        	case -1:
        		pin = rl.loadBitmap("pin_red.png");
        		break;
        	case 2:
        		pin = rl.loadBitmap("pin_red.png");
        		break;
        	case 3:
        		pin = rl.loadBitmap("pin_red.png");
        		break;
        	case 4:
        		pin = rl.loadBitmap("gps.png");
        		break;
        	case 5:
        		pin = rl.loadBitmap("arrow.png");
    			break;
        	default:
        		pin = rl.loadBitmap("pin_red.png");
        		break;
        	}
        }

        // verify if the pin is inside of the map rectangle of the active theme
        MercatorProjection proj = (MercatorProjection)engine.getProjection();
        // The bitmap is centred on screenPos. It is drawn if either its top-left or its
        // bottom-right corner falls inside the map, so a pin partly off the edge still shows.
        if (pin != null) {
            if (proj.isInsideMap(screenPos[0] - pin.getWidth()/2, screenPos[1] - pin.getHeight()/2) || // Check if the top-left corner of pin is inside of the map
            		proj.isInsideMap(screenPos[0] + pin.getWidth()/2, screenPos[1] + pin.getHeight()/2)) { // Check if the bottom-right corner of pin is inside of the map
            	canvas.drawBitmap(
            			pin,
            			screenPos[0] - pin.getWidth()/2,
            			screenPos[1] - pin.getHeight()/2,
            			null);
            }
        }
    }

    protected Pin.HaloAttributes getHaloAttributes() {
    	return haloAttributes;
    }
    
    /**
     * When all four screen corners lie inside the halo circle, the halo would cover the whole
     * view, so a frame of border color is drawn along the screen edges instead.
     */
    public final void drawHalo(MapView2.EngineConfig engine, Canvas canvas, int haloRadius) {
    	
    	Pin.HaloAttributes haloAttributes = getHaloAttributes();
    	paint.setColor(haloAttributes.getFillColor());
    	paint.setStrokeWidth(haloAttributes.getStrokeWidth());
    	paint.setAntiAlias(true);
    	// The fill color is applied only when fill is enabled; otherwise just the outline is
    	// stroked.
    	paint.setStyle((haloAttributes.getFillColorEnable() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE));
    	paint.setPathEffect(haloAttributes.getBorderStyle() == Pin.HaloAttributes.BorderStyle.DASHED ? dashEffect : null);
     
        int screenWidth = canvas.getWidth();
        // The height is taken from the clip bounds' bottom rather than the canvas height.
        int screenHeight = canvas.getClipBounds().bottom;
        
        // assumes screen/screenCanvas top left position (0,0)
        boolean allTopLeft = isWithinCircle(screenPos[0], screenPos[1], haloRadius, 0, 0);
        boolean allBottomLeft = isWithinCircle(screenPos[0], screenPos[1], haloRadius, 0, screenHeight);
        boolean allTopRight = isWithinCircle(screenPos[0], screenPos[1], haloRadius, screenWidth, 0);
        boolean allBottomRight = isWithinCircle(screenPos[0], screenPos[1], haloRadius, screenWidth, screenHeight);
        
        // The edge frame is four rectangles, each width pixels thick: the left and right strips
        // run full height, and the top and bottom strips fill the gap between them.
        if(allTopLeft && allBottomLeft && allTopRight && allBottomRight) {
        	// draw semi-transparent rectangle on edges of screens instead of halo circle
        	int width = engine.dpToPixels(haloAttributes.getScreenBorderWidthInDp());
        	paint.setColor(haloAttributes.getScreenBorderColor());
			paint.setAlpha(0xCC);
        	paint.setPathEffect(null);
        	paint.setStyle(Paint.Style.FILL_AND_STROKE);
        	canvas.drawRect(0, 0, width, screenHeight, paint);
        	canvas.drawRect(width, 0, screenWidth - width, width, paint);
        	canvas.drawRect(screenWidth - width, 0, screenWidth, screenHeight, paint);
        	canvas.drawRect(width, screenHeight - width, screenWidth - width, screenHeight, paint);
        } else {
        	
        	paint.setAlpha(haloAlpha);
        	canvas.drawCircle(screenPos[0], screenPos[1], haloRadius, paint);
        	
        	// The outline is drawn 1 pixel outside the halo radius so antialiasing does not cut it
        	// off; it is skipped at radius 0.
        	if(haloRadius > 0) {
        		// add some radius because of antialias cut
        		Path circleOutline = new Path();
        		circleOutline.addCircle(screenPos[0], screenPos[1], haloRadius + 1, Path.Direction.CW);
				paint.setColor(haloAttributes.getBorderColor());
        		paint.setAlpha(0xC0);
        		paint.setStyle(Paint.Style.STROKE);
        		canvas.drawPath(circleOutline, paint);
        	}
        	
        }
    }
    
    //lastScreenPos, from, to, are for animation
    public final void updatePosition(MapView2.EngineConfig engine) {
    	MercatorProjection merc = (MercatorProjection) engine.getProjection();
    	
        MapAnimationController anim = engine.getAnimationController();
        if (anim != null && anim.isAnimating()) {
        	//has animation, do the animation checking
        	int[] curScreenPos = new int[2];
			merc.getViewCenter(curScreenPos);
			// A moved view centre makes the cached from/to points stale, so they must be projected
			// again.
			if (curScreenPos[0] != lastScreenPos[0] || curScreenPos[1] != lastScreenPos[1]) {
				projected = false;
				lastScreenPos[0] = curScreenPos[0];
				lastScreenPos[1] = curScreenPos[1];
			}
			
			if (!projected) {
				projected = true;
				merc.computeAnimationPoints(getLatitude(), getLongitude(), fromScreen, toScreen);
			}
			
			// When from equals to, the pin sits at the target point.
			screenPos[0] = toScreen[0];
			screenPos[1] = toScreen[1];
			if (fromScreen[0] != toScreen[0] || fromScreen[1] != toScreen[1])
			{
				// we have different from and to's, so need to animate somewhere
				float percent = anim.getZoomProgress();
				screenPos[0] = fromScreen[0] + (int)(percent*(toScreen[0] - fromScreen[0]));
				screenPos[1] = fromScreen[1] + (int)(percent*(toScreen[1] - fromScreen[1]));
			}
        } else {
        	//no animation at all, calculate this directly using projection 
			projected = false;
			lastScreenPos[0] = -1;
			lastScreenPos[1] = -1;
			computeScreenPoint(getLatitude(), getLongitude(), engine, screenPos);
			if (engine.isScalingEnabled()) {
				// Scaling is applied only on the direct path, not to the animated positions.
				Scaling.ZoomScaler.apply(engine.getScaleInfo(), screenPos);
			}
        }
    	
    }

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
    
    @Override
    public String toString()
    {
        String retval = super.toString();
        retval += ", " + pinId;
        retval += ", " + pinStyle;
        retval += ", " + latitude;
        retval += ", " + longitude;
        return retval;
    }
    
    static class OverlayTimer {
    	private Timer timer;
    	private Runnable refreshTask;
    	MapView2 mapView;
    	
    	public OverlayTimer() {}
    	
    	/**
    	 * The delay and period arguments are not used; the refresh runs every 60000 ms, starting
    	 * after 60000 ms, and is posted to the map view's thread.
    	 */
    	public OverlayTimer(MapView2 _mapView, long delay, long period) {
    		mapView = _mapView;
    		timer = new Timer();
    		refreshTask = new OverlayRefreshTask(this);
    		
    		timer.schedule (new TimerTask() {
    			@Override
    			public final void run() {
    				mapView.post(refreshTask);
    			}
    		}, 60000, 60000);
    		
    	}
    	
    	/**
		 * Creates a <code>GestureZoomHandler</code> with a copy of the given settings.
		 */
		public static GestureZoomHandler createBasicOverlay(NBIContext _ctx, String _id, TileLayer _kb, SearchSettings _ss) {
			GestureZoomHandler p = new GestureZoomHandler(_ctx, _id, _kb, (SearchSettings)_ss.copy());
			p.setDrawOrder(5000);
			return p;
		}
    	
    	public static PinLayer createVisibleOverlay(NBIContext _ctx, String _id, MapView2.EngineConfig _config, SearchSettings _ss) {
    		PinLayer p = new PinLayer(_ctx, _id, _config, (SearchSettings)_ss.copy());
    		p.setDrawOrder(0x3200);
    		p.setVisible(true);
    		return p;
    	}
    	
    	public static PinLayer createSizedOverlay(NBIContext _ctx, String _id, MapView2.EngineConfig _config, SearchSettings _ss, int _size) {
    		PinLayer p = new PinLayer(_ctx, _id, _config, (SearchSettings)_ss.copy());
    		p.setDrawOrder(_size);
    		p.setVisible(true);
    		return p;
    	}
    	
    	// Refreshes every engine of the map view that needs it and redraws if any did.
    	static void refreshEngines(OverlayTimer overlayTimer) {
    		if (overlayTimer.mapView.engineManager != null) {
    			Vector<MapView2.EngineConfig> engines = overlayTimer.mapView.engineManager.getEngines();
    			if (engines != null) {
    				int size = engines.size();
    				boolean refreshed = false;
    				for (int i = 0; i < size; i++) {
    					if (engines.elementAt(i) != null && engines.elementAt(i).needsRefresh()) {
    						engines.elementAt(i).refresh();
    						refreshed = true;
    					}
    				}
    				if (refreshed) {
    					overlayTimer.mapView.setLayersChanged(true);
    					overlayTimer.mapView.requestRedraw(false);
    				}
    			}
    		}
    	}
    	
    	public static NavOverlay createNavOverlay(NBIContext _ctx, String _id, MapView2.EngineConfig _config, SearchSettings _ss) {
    		NavOverlay p = new NavOverlay(_ctx, _id, _config, (SearchSettings)_ss.copy());
    		p.setDrawOrder(0x30D4);
    		p.setVisible(true);
    		return p;
    	}
    	
    	public static RouteOverlay createRouteOverlay(NBIContext _ctx, String _id, TileLayer _kb, SearchSettings _ss) {
    		RouteOverlay p = new RouteOverlay(_ctx, _id, _kb, (SearchSettings)_ss.copy());
    		p.setDrawOrder(0x05DC);
    		p.setVisible(false);
    		p.setImageFormat("png");
    		p.setResolution("192");
    		p.setLayerType("route");
    		p.setDownloadEnabled(false);
    		p.setLabelsEnabled(false);
    		return p;
    	}
    	
    	public static MapLayerManager createCircleOverlay(NBIContext _ctx, String _id, TileLayer _kb, SearchSettings _ss) {
    		MapLayerManager c = new MapLayerManager(_ctx, _id, _kb, (SearchSettings)_ss.copy());
    		c.setDrawOrder(0x2710);
    		c.setVisible(true);
    		return c;
    	}
    	
    	/**
    	 * After destroy the timer field is null, so calling destroy a second time would throw.
    	 */
    	public final void destroy() {
    		timer.cancel();
    		timer.purge();
    		timer = null;
    	}
    }
}
