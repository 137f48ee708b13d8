package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.map.android.CustomLayer;
import com.alvatec.map.android.MapConfiguration;
import com.alvatec.map.android.MapLayer;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The map engine behind a map view. It holds the centre, zoom level and rotation of the map,
 * projects with the Web Mercator projection, owns the layers (base map, traffic, route, pins and
 * the gesture layer), hands input to them and asks the host view to redraw.
 * <p>
 * Zoom levels: the public levels of the map view are the engine's own levels; tile zoom levels
 * are one lower when large (512 pixel) tiles are used.
 */
public class MapView2 implements NBIMapView, NBIMapView.MapItem, NBIMapView.MapState, NBIMapView.ViewChangeListener
{
	/**
	 * Every zoom level set goes through clampZoom, so zoomLevel stays within 2 to 19.
	 */
	private static final int MIN_ZOOM = 2;
	private static final int MAX_ZOOM = 19;
	/**
	 * Edge of a normal tile in pixels; large tiles are twice this.
	 */
	private static final int TILE_SIZE = 256;

	/**
	 * Engine under construction; layers made while it is built belong to it.
	 */
	static MapView2 building;

	public static final Log2 logger = new Log2();

	/**
	 * The same debug log as Log2.
	 */
	public static final class Logger extends Log2
	{
	}

	private final NBIContext context;
	private final MapConfiguration configuration;
	private final MapLayerCallbacks callbacks;
	private final View view;
	private final Handler handler;
	private final Rectangle viewport;
	private final MercatorProjection projection;
	private final MapRenderer renderer;
	private final ScaleGestureHandler scaleHandler;
	/**
	 * Keyed by the MapLayer handed to the application; destroyLayer, showLayer and isLayerVisible
	 * find the layer through it.
	 */
	private final Hashtable<CustomLayer, EngineConfig> customLayers = new Hashtable<CustomLayer, EngineConfig>();

	MapAnimationController animationController;
	MapViewport mapSurface;
	LayerRegistry engineManager;
	ViewChangeListener listener;

	private TileLayer baseLayer;
	private TileLayer trafficLayer;
	private RouteOverlay routeLayer;
	private MapLayerManager layerManager;
	private GestureZoomHandler gestureHandler;
	private PinOverlay.OverlayTimer refreshTimer;
	private TileFetcher tileFetcher;
	private Bitmap backgroundBitmap;

	private double centerLatitude;
	private double centerLongitude;
	private int zoomLevel;
	private int rotation;
	private boolean locked;
	private boolean interactive;
	private boolean moving;
	private boolean tracking;
	private boolean layersChanged;
	private boolean needsRedraw;
	private boolean destroyed;
	/**
	 * Only ever replaced as a whole, never changed in place, so a draw or dispatch loop that took
	 * the reference keeps a list that does not change under it.
	 */
	private Vector<EngineConfig> drawOrder = new Vector<EngineConfig>();
	/**
	 * Null means stale; getVisibleTiles builds it again on next use.
	 */
	private Vector<LocationUtil> visibleTiles;

	private MapView2(MapConfiguration configuration, MapLayerCallbacks callbacks, View view, Handler handler, Rectangle viewport)
	{
		this.configuration = configuration;
		this.context = configuration.getNBIContext();
		this.callbacks = callbacks;
		this.view = view;
		// Without a handler, posted work runs on the main thread.
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
		// A given rectangle is used as it is, not copied; setViewport later writes the new size
		// into it.
		this.viewport = viewport != null ? viewport : new Rectangle();
		// Until the view's first layout the map takes the size of the screen.
		if (this.viewport.getWidth() <= 0 && view != null)
		{
			this.viewport.setWidth(view.getResources().getDisplayMetrics().widthPixels);
			this.viewport.setHeight(view.getResources().getDisplayMetrics().heightPixels);
		}
		// The projection always works with 256 pixel tiles, so its world is 256 << zoomLevel
		// pixels wide whether or not large tiles are drawn.
		projection = new EngineProjection(TILE_SIZE);
		projection.setScreenSize(this.viewport.getWidth(), this.viewport.getHeight());
		renderer = new MapRenderer(this);
		scaleHandler = new ScaleGestureHandler(this);
		scaleHandler.reset();
		engineManager = new LayerRegistry();
		listener = this;

		Coordinates center = configuration.getCenter();
		if (center != null)
		{
			centerLatitude = center.getLatitude();
			centerLongitude = center.getLongitude();
		}
		// Public and internal levels are the same; an out of range configured zoom is clamped, so
		// 1 becomes 2 and 22 becomes 19.
		zoomLevel = clampZoom(toInternalZoomLevel(configuration.getZoom()));
		// mapSurface is still null here, as buildLayers has not run, so only the projection is
		// set.
		updateProjection();
	}

	/**
	 * Builds the engine for a view: the base map, traffic and route tile layers, the gesture layer
	 * and the pin layers, in that drawing order.
	 */
	public static MapView2 create(MapConfiguration configuration, MapLayerCallbacks callbacks, View view, Handler handler, Rectangle viewport)
	{
		MapView2 engine = new MapView2(configuration, callbacks, view, handler, viewport);
		// Layers made inside buildLayers without a parent pick up building as their engine; the
		// class lock keeps two engines from being built at once, and finally clears it even when
		// building throws.
		synchronized (MapView2.class)
		{
			building = engine;
			try
			{
				engine.buildLayers();
			}
			finally
			{
				building = null;
			}
		}
		return engine;
	}

	private void buildLayers()
	{
		SearchSettings settings = new SearchSettings();
		settings.setViewport(viewport);
		settings.setMinZoom(MIN_ZOOM);
		settings.setMaxZoom(MAX_ZOOM);
		settings.setZoomLevel(zoomLevel);
		settings.setCenter(centerLatitude, centerLongitude);

		animationController = new MapAnimationController(this, view);
		mapSurface = new MapViewport(context, this);

		// The base layer has no parent; traffic, route and the POI layer manager take it as their
		// parent.
		baseLayer = new EngineTileLayer(context, "NBI_MAP_LAYER", (SearchSettings) settings.copy());
		baseLayer.setMapType("base_map");
		baseLayer.setImageFormat("png");
		baseLayer.setResolution("192");
		enableTiles(baseLayer);
		baseLayer.setDrawOrder(0);
		baseLayer.setVisible(true);
		// A tile layer needs both: attachTileLayer makes it load tiles and attachLayer makes it
		// drawn and fed input.
		attachTileLayer(baseLayer);
		attachLayer(baseLayer);

		trafficLayer = new TileLayer(context, "NBI_TRAFFIC_LAYER", baseLayer, (SearchSettings) settings.copy());
		trafficLayer.setMapType("traffic");
		trafficLayer.setImageFormat("png");
		trafficLayer.setResolution("192");
		enableTiles(trafficLayer);
		// 1000 draws traffic above the base map (0) and custom base maps (100), and below custom
		// overlays (2000).
		trafficLayer.setDrawOrder(1000);
		trafficLayer.setVisible(false);
		// Five minutes in milliseconds.
		trafficLayer.setRefreshInterval(5 * 60 * 1000);
		attachTileLayer(trafficLayer);
		attachLayer(trafficLayer);

		// The route, gesture and POI layers share this settings object; only the base and traffic
		// layers got copies.
		routeLayer = PinOverlay.OverlayTimer.createRouteOverlay(context, "NBI_ROUTE_LAYER", baseLayer, settings);
		attachTileLayer(routeLayer);
		attachLayer(routeLayer);

		gestureHandler = PinOverlay.OverlayTimer.createBasicOverlay(context, "NBI_GESTURE_LAYER", null, settings);
		gestureHandler.setVisible(true);
		attachLayer(gestureHandler);

		layerManager = PinOverlay.OverlayTimer.createCircleOverlay(context, "NBI_POI_LAYER_MANAGER", baseLayer, settings);
		attachLayer(layerManager);

		refreshTimer = new PinOverlay.OverlayTimer(this, 60000, 60000);
	}

	private static void enableTiles(TileLayer layer)
	{
		layer.setRefreshEnabled(true);
		layer.setCachingEnabled(true);
	}

	/**
	 * Tile layer at the top of the layer tree: it takes the tile lookup, fetcher and bitmap
	 * options from the engine.
	 */
	private final class EngineTileLayer extends TileLayer
	{
		EngineTileLayer(NBIContext context, String name, SearchSettings settings)
		{
			super(context, name, null, settings);
		}

		@Override
		public TileGrid getTileLookup()
		{
			// A new grid over the currently visible tiles on each call.
			return getTileGrid();
		}

		@Override
		public TileFetcher getTileFetcher()
		{
			return MapView2.this.getTileFetcher();
		}

		@Override
		protected BitmapFactory.Options getBitmapOptions()
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = MapView2.this.getBitmapConfig();
			return options;
		}

		@Override
		protected Bitmap.Config getBitmapConfig()
		{
			return MapView2.this.getBitmapConfig();
		}

		@Override
		protected void propagateTile(TileLayer layer, RequestResult bits)
		{
			// A tile may arrive off the main thread; requestRedraw posts the redraw then.
			requestRedraw(false);
		}
	}

	/**
	 * The engine's Mercator projection, which also serves the layers that work with screen and
	 * reference (world) pixels and with a display zoom level.
	 */
	private static final class EngineProjection extends MercatorProjection implements ScreenProjection
	{
		private final int tileSize;
		private int zoom;
		private EngineProjection previous;

		EngineProjection(int tileSize)
		{
			super(tileSize);
			this.tileSize = tileSize;
		}

		/**
		 * Keeps the display zoom of the view before a change of zoom level.
		 */
		@Override
		public void update(MapView2 mapView)
		{
			int before = getZoomLevel();
			super.update(mapView);
			// Only a change of zoom level makes a new previous projection; a pan leaves it as it
			// is.
			if (before != getZoomLevel())
			{
				EngineProjection last = new EngineProjection(tileSize);
				// updateZoom has not run since the change, so zoom is still the display zoom from
				// before it.
				last.zoom = zoom;
				previous = last;
			}
		}

		@Override
		public void toScreenPixels(double latitude, double longitude, int[] xy)
		{
			latLonToScreen(latitude, longitude, xy);
		}

		@Override
		public void toReferencePixels(double latitude, double longitude, int[] xy)
		{
			toWorldPoint(latitude, longitude, xy);
		}

		/**
		 * The display zoom is the map's zoom level.
		 */
		@Override
		public void updateZoom(double latitude, int scaleThreshold)
		{
			zoom = getZoomLevel();
		}

		@Override
		public int getZoom()
		{
			return zoom;
		}

		@Override
		public ScreenProjection getPrevious()
		{
			return previous;
		}
	}

	// ------------------------------------------------------------------ state

	private int clampZoom(int zoom)
	{
		return zoom < MIN_ZOOM ? MIN_ZOOM : (zoom > MAX_ZOOM ? MAX_ZOOM : zoom);
	}

	private static double clampLatitude(double latitude)
	{
		// 85.0511 degrees is where the square Web Mercator world ends.
		return Math.max(-85.0511, Math.min(85.0511, latitude));
	}

	private static double wrapLongitude(double longitude)
	{
		// A longitude in range stays exactly as given, so the map's centre equals the fix it moved to.
		if (longitude >= -180.0 && longitude <= 180.0)
			return longitude;
		// 190 becomes -170 and -190 becomes 170; the second + 360 makes the remainder of a
		// negative value positive.
		return ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
	}

	private synchronized void updateProjection()
	{
		projection.setScreenSize(viewport.getWidth(), viewport.getHeight());
		projection.update(this);
		// Any move or zoom makes the list of visible tiles stale.
		visibleTiles = null;
		// Before buildLayers or while the view has no size there is nothing to centre.
		if (mapSurface != null && viewport.getWidth() > 0 && viewport.getHeight() > 0)
			mapSurface.centerOn(new int[] { projection.getCenterX(), projection.getCenterY() });
	}

	private void setCenterInternal(double latitude, double longitude)
	{
		centerLatitude = clampLatitude(latitude);
		centerLongitude = wrapLongitude(longitude);
		updateProjection();
	}

	private void setZoomInternal(int zoom)
	{
		zoomLevel = clampZoom(zoom);
		updateProjection();
	}

	/**
	 * Tells the application's listener where the map is now.
	 */
	private void notifyPositionChanged()
	{
		// Nothing is reported after destroy; the zoom is reported as a public level.
		if (callbacks != null && !destroyed)
			callbacks.setPosition(centerLatitude, centerLongitude, toPublicZoomLevel(zoomLevel), false, false);
	}

	public final Coordinates getCenter()
	{
		return new Coordinates(centerLatitude, centerLongitude);
	}

	@Override
	public final double getCenterLatitude()
	{
		return centerLatitude;
	}

	@Override
	public final double getCenterLongitude()
	{
		return centerLongitude;
	}

	@Override
	public final int getZoomLevel()
	{
		return zoomLevel;
	}

	public final int getMinZoomLevel()
	{
		return MIN_ZOOM;
	}

	public final int getMaxZoomLevel()
	{
		return MAX_ZOOM;
	}

	/**
	 * The rotation of the map in degrees clockwise; the map is drawn north up, so it stays 0.
	 */
	public final int getRotation()
	{
		return rotation;
	}

	public final int toInternalZoomLevel(int level)
	{
		return level;
	}

	public final int toPublicZoomLevel(int level)
	{
		return level;
	}

	public final int toDisplayZoom(int level)
	{
		return toPublicZoomLevel(level);
	}

	/**
	 * Zoom level of the tiles shown at a map zoom level: large tiles cover four normal ones.
	 */
	public final int toTileZoom(int level)
	{
		// For example, map zoom 12 on a high density screen shows 512 pixel tiles of tile zoom 11.
		return useLargeTiles() ? level - 1 : level;
	}

	/**
	 * The highest zoom level, but no higher than cap.
	 */
	public final int getZoomCap(int cap)
	{
		// Cap 21 gives 19; cap 15 gives 15.
		return cap < MAX_ZOOM ? cap : MAX_ZOOM;
	}

	public final boolean isForce256Enabled()
	{
		return configuration.isForce256();
	}

	/**
	 * Large tiles are used on high density screens unless 256 pixel tiles are forced.
	 */
	public final boolean useLargeTiles()
	{
		// Density 2.0 or more; without a view, 256 pixel tiles are used.
		return !isForce256Enabled() && view != null
				&& view.getResources().getDisplayMetrics().density >= 2.0f;
	}

	public final Projection getProjection()
	{
		return projection;
	}

	public final MapRenderer getRenderer()
	{
		return renderer;
	}

	public final MapConfiguration getSettings()
	{
		return configuration;
	}

	public final MapAnimationController getAnimationController()
	{
		return animationController;
	}

	final ScaleGestureHandler getScaleHandler()
	{
		return scaleHandler;
	}

	/**
	 * The resources of the map (pin images, strings).
	 */
	public final ResourceLoader getResourceLoader()
	{
		return new ResourceLoader(context);
	}

	@Override
	public final MapState getMapState()
	{
		return this;
	}

	public final boolean isAnimating()
	{
		return animationController != null && (animationController.isAnimating() || animationController.isFlinging());
	}

	public final boolean isLocked()
	{
		return locked;
	}

	final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	final boolean isInteractive()
	{
		return interactive;
	}

	/**
	 * While interactive, a pinch scales the drawn map around the pinch focus.
	 */
	final void setInteractive(boolean interactive)
	{
		this.interactive = interactive;
		// Redraws so onDraw starts or stops drawing the pinch scale.
		requestRedraw(false);
	}

	public final void setTrackingEnabled(boolean enabled)
	{
		tracking = enabled;
	}

	/**
	 * A pinch changed the zoom by a whole level; the map stops following the location.
	 */
	public final void onPinchZoom()
	{
		setTrackingEnabled(false);
	}

	public final void setMoving(boolean moving)
	{
		boolean wasMoving = this.moving;
		this.moving = moving;
		// Only the end of a move is reported; its start and a repeated false are not.
		if (wasMoving && !moving)
			notifyPositionChanged();
	}

	// ------------------------------------------------------------------ view

	/**
	 * The viewport changed, for example on a layout of the host view.
	 */
	public final void setViewport(Rectangle rect)
	{
		// The projection takes the new size before the callback hears of it and the layers reload.
		viewport.set(rect);
		updateProjection();
		if (callbacks != null)
			callbacks.setCenterPixel(rect.getWidth(), rect.getHeight());
		refresh(false, true);
	}

	@Override
	public final Rectangle getScreenSize()
	{
		return new Rectangle(0, 0, viewport.getWidth(), viewport.getHeight());
	}

	@Override
	public final Rectangle getBounds()
	{
		return getScreenSize();
	}

	@Override
	public final int getMapHeight()
	{
		// 256 << zoom pixels, for example 65536 at zoom 8; zoom is at most 19, where it is
		// 134217728, so the shift stays within an int.
		return TILE_SIZE << zoomLevel;
	}

	@Override
	public final int getTileSize()
	{
		return useLargeTiles() ? TILE_SIZE * 2 : TILE_SIZE;
	}

	@Override
	public final Bitmap.Config getBitmapConfig()
	{
		return Bitmap.Config.ARGB_8888;
	}

	@Override
	public final int getCenterY()
	{
		return projection.getCenterY();
	}

	@Override
	public final boolean isWrapVertical()
	{
		return false;
	}

	@Override
	public final void beginDraw()
	{
		// The sort is put off until drawing, so several layer changes between two draws cost one
		// sort.
		if (layersChanged)
			sortLayers();
	}

	/**
	 * Draws the pins and the application's overlay on top of the map.
	 */
	@Override
	public final void drawOverlays(Canvas canvas, Rectangle clip, boolean labels, boolean pins)
	{
		if (layerManager != null && layerManager.isVisible())
			layerManager.drawPins(canvas, clip, labels);
		if (callbacks != null)
			callbacks.drawOverlay(canvas);
	}

	@Override
	public final View getView()
	{
		return view;
	}

	@Override
	public final Object getInternalObject()
	{
		return context.getInternalObject();
	}

	public final MapViewport getViewport()
	{
		return mapSurface;
	}

	/**
	 * The tiles that cover the view at the current zoom level, made anew after each change of view.
	 */
	public final synchronized Vector<LocationUtil> getVisibleTiles(TileLayer layer)
	{
		if (visibleTiles == null)
		{
			Vector<LocationUtil> tiles = new Vector<LocationUtil>();
			int tileSize = getTileSize();
			// With 512 pixel tiles the tile zoom is one lower, so tileSize << tileZoom equals the
			// projection's 256 << zoomLevel: at zoom 10, 512 × 512 = 256 × 1024 = 262144.
			int tileZoom = toTileZoom(zoomLevel);
			int perAxis = 1 << tileZoom;
			int left = projection.getCenterX() - viewport.getWidth() / 2;
			int top = projection.getCenterY() - viewport.getHeight() / 2;
			// Floor of a double, so a left edge at world x -100 gives column -1, where integer
			// division would give 0.
			int firstX = (int) Math.floor(left / (double) tileSize);
			int firstY = (int) Math.floor(top / (double) tileSize);
			// The right and bottom edges are one past the last pixel; an edge that falls exactly
			// on a tile border lists one more column or row.
			int lastX = (int) Math.floor((left + viewport.getWidth()) / (double) tileSize);
			int lastY = (int) Math.floor((top + viewport.getHeight()) / (double) tileSize);
			// Rows above or below the world are left out, as the map does not wrap vertically.
			for (int y = Math.max(0, firstY); y <= lastY && y < perAxis; y++)
			{
				for (int x = firstX; x <= lastX; x++)
				{
					// Columns wrap around the world: with 4 tiles per axis, column -1 is 3 and
					// column 5 is 1.
					int wrapped = ((x % perAxis) + perAxis) % perAxis;
					tiles.addElement(LocationUtil.forTile(wrapped, y, tileZoom, tileSize));
				}
			}
			// Kept until updateProjection or reloadLayers clears it; every layer gets the same
			// list.
			visibleTiles = tiles;
		}
		return visibleTiles;
	}

	public final Vector<LocationUtil> getTilesFor(TileLayer layer)
	{
		return getVisibleTiles(layer);
	}

	public final TileGrid getTileGrid()
	{
		return new TileGrid(getVisibleTiles(null));
	}

	/**
	 * Screen x of the map centre.
	 */
	public final int getCenterX()
	{
		// Half the viewport width on the screen, unlike getCenterY, which is the projection's
		// world y.
		return viewport.getWidth() / 2;
	}

	/**
	 * Reloads one tile layer at once.
	 */
	public final void refreshLayer(TileLayer layer)
	{
		if (getTileFetcher() != null)
			layer.loadContent(true);
		requestRedraw(false);
	}

	/**
	 * Fetcher of the map tiles; null while the context cannot run requests.
	 */
	final synchronized TileFetcher getTileFetcher()
	{
		// Made on first use and kept; after destroy no new fetcher is made.
		if (tileFetcher == null && !destroyed)
		{
			try
			{
				// Throws while the SDK is not initialized; the map then shows no tiles yet.
				com.navbuilder.nb.NBEngine nbEngine = NbInternal.getInstance().getEngine();
				if (nbEngine != null)
					tileFetcher = new MapTileHandler(new MapView2StatusListener(this), new TileSink(), nbEngine);
			}
			catch (RuntimeException e)
			{
				// The failure is logged and null returned, so the next call tries again.
				ErrorReporter.logException(e);
			}
		}
		return tileFetcher;
	}

	/**
	 * Plain background shown where no tile has arrived yet.
	 */
	public final Bitmap getBackgroundBitmap()
	{
		if (backgroundBitmap == null)
		{
			// Made once at 256 pixels and reused, filled with the same colour onDraw clears to;
			// RGB_565 is enough for an opaque colour.
			backgroundBitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.RGB_565);
			backgroundBitmap.eraseColor(Color.rgb(0xEE, 0xEB, 0xE4));
		}
		return backgroundBitmap;
	}

	/**
	 * A tile has arrived: the view is redrawn on the view's thread.
	 */
	final void notifyListener(final ViewChangeListener l, RequestResult tile)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// The whole view is redrawn and the layers re-sorted; the arrived tile does not
				// limit what is drawn.
				l.onViewChanged(null);
			}
		});
	}

	public final void notifyViewChanged(ViewChangeListener l, Rectangle dirty)
	{
		if (l != null)
			l.onViewChanged(dirty);
	}

	@Override
	public final void onViewChanged(Rectangle dirty)
	{
		layersChanged = true;
		requestRedraw(false);
	}

	public final void post(Runnable runnable)
	{
		// After destroy nothing is posted.
		if (!destroyed)
			handler.post(runnable);
	}

	/**
	 * Asks the host view to draw again; from another thread the request is posted.
	 */
	public final void requestRedraw(boolean immediate)
	{
		// Cleared before the checks, so a destroyed engine or one without a view also drops the
		// flag.
		needsRedraw = false;
		if (view == null || destroyed)
			return;
		// invalidate may only be called on the main thread; from any other thread postInvalidate
		// is used, even when immediate is asked for.
		if (immediate && Looper.myLooper() == Looper.getMainLooper())
			view.invalidate();
		else
			view.postInvalidate();
	}

	public final void redraw(boolean immediate)
	{
		requestRedraw(immediate);
	}

	public final void invalidate(boolean immediate, boolean full)
	{
		if (full)
			layersChanged = true;
		requestRedraw(immediate);
	}

	public final void setNeedsRedraw(boolean needsRedraw)
	{
		this.needsRedraw = needsRedraw;
		if (needsRedraw)
			requestRedraw(false);
	}

	public final void setLayersChanged(boolean changed)
	{
		layersChanged = changed;
	}

	/**
	 * Reloads the content of the layers and redraws; the renderer's callback is told afterwards.
	 */
	public final void refresh(boolean immediate, boolean full)
	{
		// The projection goes first, so the reload and the redraw use the new centre and zoom; the
		// callback is told once the redraw is asked for, before drawing.
		updateProjection();
		reloadLayers(full);
		requestRedraw(immediate);
		renderer.notifyComplete();
	}

	final void reloadLayers(boolean full)
	{
		if (full)
			layersChanged = true;
		visibleTiles = null;
	}

	/**
	 * Puts the top-level layers in drawing order, lowest draw order first.
	 */
	private synchronized void sortLayers()
	{
		Vector<EngineConfig> sorted = new Vector<EngineConfig>();
		Vector<EngineConfig> all = engineManager.getEngines();
		for (int i = 0; i < all.size(); i++)
		{
			EngineConfig layer = all.elementAt(i);
			// Layers under a layer manager are drawn and fed input by their manager.
			if (layer.getLayerManager() instanceof EngineConfig)
				continue;
			int pos = sorted.size();
			// Insertion from the end: a layer goes after every layer of equal draw order, so equal
			// orders keep their attach order.
			while (pos > 0 && sorted.elementAt(pos - 1).getDrawOrder() > layer.getDrawOrder())
				pos--;
			sorted.insertElementAt(layer, pos);
		}
		drawOrder = sorted;
		layersChanged = false;
	}

	/**
	 * Draws the map: the tile layers load the tiles of the view and draw what they have, then the
	 * other layers and the application's overlay follow in drawing order. During a pinch the map
	 * is drawn scaled around the pinch focus.
	 */
	public final void onDraw(Canvas canvas)
	{
		if (destroyed)
			return;
		beginDraw();
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
		Rectangle clip = getScreenSize();
		// The pinch scale is drawn only while interactive and only when it differs from 1.
		boolean scaled = interactive && scaleHandler.scale != 1.0f;
		if (scaled)
		{
			canvas.save();
			canvas.scale(scaleHandler.scale, scaleHandler.scale, scaleHandler.focus.x, scaleHandler.focus.y);
		}
		// No tiles are asked for before a fetcher exists or while an animation or fling runs; what
		// the layers already hold is still drawn.
		boolean canLoad = getTileFetcher() != null && !isAnimating();
		// A local copy, so a sort during drawing replaces drawOrder without changing this list.
		Vector<EngineConfig> layers = drawOrder;
		for (int i = 0; i < layers.size(); i++)
		{
			EngineConfig layer = layers.elementAt(i);
			if (!layer.isVisible())
				continue;
			if (canLoad)
				layer.loadContent(true);
			if (layer instanceof TileLayer)
			{
				// Tiles are placed at their world pixels; the view shows the part around the centre.
				canvas.save();
				// For example, a 1080 pixel wide view centred at world x 50000 shifts the tiles by
				// 540 - 50000 = -49460.
				canvas.translate(clip.getWidth() / 2 - projection.getCenterX(), clip.getHeight() / 2 - projection.getCenterY());
				layer.draw(canvas, clip, false);
				canvas.restore();
			}
			else
			{
				layer.draw(canvas, clip, false);
			}
		}
		if (scaled)
			canvas.restore();
		// The application's overlay comes last and outside the pinch scale, so it is not scaled
		// with the map.
		if (callbacks != null)
			callbacks.drawOverlay(canvas);
	}

	/**
	 * Renders the map as it is now into a new bitmap of the given size, centred like the view.
	 */
	public final Bitmap createImage(int width, int height, int mapMode, int colorMode)
	{
		// colorMode 0 gives RGB_565; any other value gives ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height, colorMode == 0 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Centres the view's area in the bitmap: a 400 pixel wide bitmap for a 1000 pixel wide
		// view shifts by -300.
		canvas.translate((width - viewport.getWidth()) / 2f, (height - viewport.getHeight()) / 2f);
		onDraw(canvas);
		return bitmap;
	}

	/**
	 * Renders the part of the view that starts at x, y into the bitmap.
	 */
	public final boolean getImage(int x, int y, int width, int height, Bitmap bitmap)
	{
		// A missing or too small bitmap gives false and nothing is drawn.
		if (bitmap == null || bitmap.getWidth() < width || bitmap.getHeight() < height)
			return false;
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, width, height);
		canvas.translate(-x, -y);
		onDraw(canvas);
		return true;
	}

	/**
	 * Whether the tiles of the view have all arrived.
	 */
	public final boolean isImageReady(int zoomLevel, int x, int y, int flags)
	{
		TileFetcher fetcher = tileFetcher;
		// No fetcher, or one other than a MapTileHandler, counts as ready.
		return !(fetcher instanceof MapTileHandler) || !((MapTileHandler) fetcher).isRequestInProgress();
	}

	// ------------------------------------------------------------------ moving the map

	/**
	 * Moves the map centre; the move is made at once, animated or not.
	 */
	public final void setCenter(double latitude, double longitude, boolean animate, boolean blocking)
	{
		setCenterInternal(latitude, longitude);
		// Not a full refresh: the layers are not re-sorted.
		refresh(false, false);
		notifyPositionChanged();
	}

	/**
	 * One step of a pan or fling, or its end; the listener hears of the end only.
	 */
	public final void moveTo(double latitude, double longitude, boolean intermediate, boolean forward)
	{
		setCenterInternal(latitude, longitude);
		// Unlike setCenter, a pan step only redraws: no reload and no renderer callback.
		requestRedraw(false);
		if (!intermediate)
			notifyPositionChanged();
	}

	public final void moveTo(double latitude, double longitude, boolean animate, boolean blocking, boolean keepZoom)
	{
		setCenter(latitude, longitude, animate, blocking);
	}

	public final void moveTo(double latitude, double longitude, int zoom, boolean animate, boolean blocking)
	{
		setCenterAndZoomLevel(latitude, longitude, zoom, animate, blocking);
	}

	public final void setCenterAndZoomLevel(double latitude, double longitude, int zoom, boolean animate, boolean blocking)
	{
		// A running animation is reset first, as it would otherwise apply its own zoom when it
		// ends.
		if (animationController != null && animationController.isAnimating())
			animationController.reset(false);
		setZoomInternal(zoom);
		setCenterInternal(latitude, longitude);
		refresh(false, true);
		notifyPositionChanged();
	}

	/**
	 * Moves the map by a number of screen pixels.
	 */
	public final void scrollBy(int dx, int dy, boolean intermediate, boolean forward)
	{
		double[] position = new double[2];
		// The centre's world pixel plus the move: dx 100 moves the centre 100 pixels east.
		projection.toCoordinates(projection.getCenterX() + dx, projection.getCenterY() + dy, position);
		moveTo(position[0], position[1], intermediate, forward);
	}

	public final void fling(float velocityX, float velocityY)
	{
		if (animationController == null)
			return;
		// Marked moving for the length of the fling; notifyAnimationFinished clears it.
		setMoving(true);
		animationController.animateFling(true, velocityX, velocityY);
	}

	public final void setZoomLevel(int zoom, boolean animate, boolean isTracking)
	{
		zoomAt(zoom, animate, viewport.getWidth() / 2, viewport.getHeight() / 2);
	}

	/**
	 * Zooms so that the map point under the screen point x, y stays there. One or two levels are
	 * animated when asked; the animation applies the zoom when it ends.
	 */
	final void zoomAt(int zoom, boolean animate, int x, int y)
	{
		// The delta is taken against the clamped target, so a target past the range zooms to its
		// end and a target at the current level does nothing.
		int delta = clampZoom(zoom) - zoomLevel;
		if (delta == 0)
			return;
		// Only steps of one or two levels are animated; larger jumps, and any zoom without a view,
		// are applied at once.
		if (animate && animationController != null && view != null && Math.abs(delta) <= 2)
		{
			if (delta > 0)
				animationController.animateZoomIn(x, y, true, delta);
			else
				animationController.animateZoomOut(x, y, true, -delta);
			return;
		}
		// For example, a delta of -3 gives scale 0.125.
		applyScale((float) Math.pow(2, delta), x, y);
	}

	/**
	 * Turns a scale into whole zoom levels, keeping the map point under x, y in place.
	 */
	final void applyScale(float scale, int x, int y)
	{
		// Rounded log2 of the scale: 1.3 gives 0, 1.5 gives 1, 3 gives 2 and 0.7 gives -1.
		int delta = (int) Math.round(Math.log(scale) / Math.log(2));
		if (delta == 0)
		{
			requestRedraw(false);
			return;
		}
		double[] fixed = new double[2];
		// The map point under x, y is taken at the old zoom, before the level changes.
		projection.screenToLatLon(x, y, fixed);
		setZoomInternal(zoomLevel + delta);
		int[] world = new int[2];
		projection.toWorldPoint(fixed[0], fixed[1], world);
		double[] center = new double[2];
		// The new centre lies the screen offset of x, y from the view centre away from that point,
		// in world pixels of the new zoom, so the point stays under x, y; this holds even when the
		// new level was clamped.
		projection.toCoordinates(world[0] - (x - viewport.getWidth() / 2), world[1] - (y - viewport.getHeight() / 2), center);
		setCenterInternal(center[0], center[1]);
		refresh(false, true);
		notifyPositionChanged();
	}

	/**
	 * Ends a pinch: the scale reached becomes whole zoom levels around the pinch focus.
	 */
	final void commitScale()
	{
		// A scale of 0 or below has no logarithm, so it is passed over like a scale of 1.
		if (scaleHandler.scale > 0 && scaleHandler.scale != 1.0f)
			applyScale(scaleHandler.scale, (int) scaleHandler.focus.x, (int) scaleHandler.focus.y);
	}

	public final void onZoomAnimationEnd(boolean pending)
	{
		animationController.reset(false);
		refresh(false, true);
	}

	public final void notifyAnimationFinished(boolean completed)
	{
		setMoving(false);
		notifyPositionChanged();
	}

	public final void cancelAnimation()
	{
		if (animationController != null && animationController.isAnimating())
			animationController.completeAnimationNow();
	}

	/**
	 * Fits the box between two positions into the view, less the rectangle's margins when one is
	 * given, at most at maxZoom.
	 */
	public final boolean zoomToBounds(Coordinates min, Coordinates max, Rectangle bounds, boolean aggregate, int maxZoom, boolean animate)
	{
		// Half of what the view has beyond bounds on each axis: a 1000 pixel view and 800 pixel
		// bounds give 100; bounds larger than the view give 0.
		int marginX = bounds != null ? Math.max(0, (viewport.getWidth() - bounds.getWidth()) / 2) : 0;
		int marginY = bounds != null ? Math.max(0, (viewport.getHeight() - bounds.getHeight()) / 2) : 0;
		double[] latitude = new double[1];
		double[] longitude = new double[1];
		int[] zoom = new int[1];
		projection.computeZoom(marginX, marginY, min.getLatitude(), min.getLongitude(), max.getLatitude(), max.getLongitude(), latitude, longitude, zoom);
		// Capped at maxZoom here; setCenterAndZoomLevel then clamps it to 2 to 19 as well.
		int z = zoom[0] > maxZoom ? maxZoom : zoom[0];
		setCenterAndZoomLevel(latitude[0], longitude[0], z, animate, false);
		return true;
	}

	public final void zoomToBoundingBox(Coordinates topLeft, Coordinates bottomRight, boolean ensureLabelsVisible, boolean animate)
	{
		// No margins, and capped only by the highest level.
		zoomToBounds(topLeft, bottomRight, null, false, MAX_ZOOM, animate);
	}

	public final boolean zoomToAllPinsIntoRect(POILayer poiLayer, Rectangle rect, boolean animate)
	{
		return layerManager.zoomToPins(poiLayer, rect, animate);
	}

	public final boolean zoomToPin(int pinId, int zoom, boolean animate)
	{
		return layerManager.setPinAt(pinId, zoom, animate);
	}

	// ------------------------------------------------------------------ layers

	public final void attachLayer(EngineConfig layer)
	{
		// attachTo keeps a layer's engine once it has one.
		layer.attachTo(this);
		engineManager.addLayer(layer);
		layersChanged = true;
		requestRedraw(false);
	}

	public final void detachLayer(EngineConfig layer)
	{
		// The layer is not destroyed; destroyLayer does that.
		engineManager.removeLayer(layer);
		layersChanged = true;
		requestRedraw(false);
	}

	/**
	 * Makes a tile layer load tiles; it is drawn once also attached with attachLayer.
	 */
	public final void attachTileLayer(TileLayer layer)
	{
		layer.attachTo(this);
		enableTiles(layer);
		if (mapSurface != null)
			mapSurface.addItem(layer);
	}

	public final void detachTileLayer(TileLayer layer)
	{
		// Only stops refreshing; the layer is still drawn until detachLayer removes it.
		layer.setRefreshEnabled(false);
	}

	public final Vector getLayers()
	{
		return engineManager.getLayers();
	}

	/**
	 * A layer's visibility changed.
	 */
	public final void updateLayer(EngineConfig layer)
	{
		layersChanged = true;
		requestRedraw(false);
	}

	public final void setLayersVisible(boolean visible)
	{
		layerManager.setAllLayersVisible(visible);
		requestRedraw(false);
	}

	public final MapLayerManager getPOILayerManager()
	{
		return layerManager;
	}

	public final MapView2 getLayerFactory()
	{
		return this;
	}

	/**
	 * The pin layer that holds the pins of a POI layer.
	 */
	public final PinLayer createPinLayer(POILayer poiLayer)
	{
		return layerManager.getPinLayer(poiLayer);
	}

	public final MapLayer addMapLayer(String url, BoundingBox bounds, int cacheStrategy, int zoomOffset, int options, int validity,
			MapView.UserParameterCallbackListener userListener, Object userData)
	{
		SearchSettings settings = (SearchSettings) baseLayer.getSettings().copy();
		// The name counts the custom layers held now: the first is "NBI_CUSTOM_LAYER0".
		TileLayer layer = new TileLayer(context, "NBI_CUSTOM_LAYER" + customLayers.size(), baseLayer, settings);
		// options 1 makes a custom base map, drawn at 100 just above the base map; any other value
		// is an overlay drawn at 2000, above traffic.
		layer.setMapType(options == 1 ? "custom_base_map" : "custom_overlay_map");
		layer.setTileSource(url);
		layer.setBoundingBox(bounds);
		layer.setParameterCallback(userListener);
		layer.setUserData(userData);
		// validity is in seconds and the layer takes milliseconds.
		layer.setRefreshInterval(validity * 1000);
		layer.setDrawOrder(options == 1 ? 100 : 2000);
		MapLayer mapLayer = new MapLayer();
		layer.setMapLayer(mapLayer);
		layer.setVisible(true);
		attachTileLayer(layer);
		attachLayer(layer);
		// Keyed by the MapLayer handed back, which is how the application names the layer later.
		customLayers.put(mapLayer, layer);
		return mapLayer;
	}

	public final POILayer addPOILayer(int layerType)
	{
		return layerManager.addPOILayer(layerType);
	}

	public final POILayer addPOILayer(String query, BoundingBox bounds, int cacheStrategy, int zoomOffset, int layerType, int validity,
			MapView.POIExtractionCallbackListener extractionListener, MapView.UserParameterCallbackListener userListener, Object userData)
	{
		return layerManager.addPOILayer(query, bounds, -1, -2, layerType, validity, extractionListener, userListener, userData);
	}

	private EngineConfig findCustomLayer(CustomLayer layer)
	{
		if (layer instanceof POILayer)
			return layerManager.getPinLayer((POILayer) layer);
		return layer != null ? customLayers.get(layer) : null;
	}

	public final boolean destroyLayer(CustomLayer layer)
	{
		if (layer instanceof POILayer)
			return layerManager.removePOILayer((POILayer) layer);
		// Removed from the map first, so a second call finds nothing and gives false.
		EngineConfig found = layer != null ? customLayers.remove(layer) : null;
		if (found == null)
			return false;
		// Detached before destroy, so the layer is no longer drawn or fed input.
		detachLayer(found);
		found.destroy();
		return true;
	}

	public final boolean showLayer(CustomLayer layer, boolean show)
	{
		EngineConfig found = findCustomLayer(layer);
		if (found == null)
			return false;
		layerManager.setLayerVisible(found, show);
		return true;
	}

	public final boolean isLayerVisible(CustomLayer layer)
	{
		EngineConfig found = findCustomLayer(layer);
		return found != null && found.isVisible();
	}

	public final void showRoadMap()
	{
		// A new map type reloads everything, with the layers re-sorted.
		baseLayer.setMapType("base_map");
		refresh(false, true);
	}

	public final void showAerialMap()
	{
		baseLayer.setMapType("satellite");
		refresh(false, true);
	}

	public final void showHybridMap()
	{
		baseLayer.setMapType("hybrid");
		refresh(false, true);
	}

	public final void showTrafficLayer(boolean show, boolean animate)
	{
		boolean changed = trafficLayer.isVisible() != show;
		trafficLayer.setVisible(show);
		updateLayer(trafficLayer);
		// The callback hears only of a real change, not of a repeated show or hide.
		if (changed && callbacks != null)
			callbacks.setLayerVisible(show, animate);
	}

	public final boolean isTrafficLayerVisible()
	{
		return trafficLayer.isVisible();
	}

	public final void showTrafficIncidentsLayer(boolean show, boolean animate)
	{
		boolean changed = layerManager.isTrafficIncidentsLayerVisible() != show;
		layerManager.setTrafficLayerVisible(show);
		if (changed && callbacks != null)
			callbacks.setPoiVisible(show, animate);
	}

	public final boolean isTrafficIncidentsLayerVisible()
	{
		return layerManager.isTrafficIncidentsLayerVisible();
	}

	/**
	 * Shows the routes (or hides the route layer when route is null).
	 */
	public final void showRouteLayer(ManeuverList route, ManeuverList alternateRoute, String primaryStyle, String alternateStyle,
			boolean addLocatePins, boolean keepBubbleOnscreen, boolean animate)
	{
		boolean show = route != null;
		boolean changed = routeLayer.isVisible() != show;
		routeLayer.setRoutes(route, alternateRoute, null, null);
		routeLayer.setVisible(show);
		updateLayer(routeLayer);
		// The route layer's change is reported through the callback's setTrafficVisible slot.
		if (changed && callbacks != null)
			callbacks.setTrafficVisible(show, animate);
	}

	public final boolean isRouteLayerVisible()
	{
		return routeLayer.isVisible();
	}

	public final void showPinLayer(boolean show)
	{
		layerManager.setPinLayerVisible(show);
	}

	// ------------------------------------------------------------------ pins

	public final int addPin(POILayer poiLayer, Pin pin, boolean animate, boolean keepBubbleOffScreen, boolean blocking)
	{
		return layerManager.addPin(poiLayer, pin, animate, keepBubbleOffScreen);
	}

	public final boolean setPin(int pinId, Pin pin, boolean animate, boolean blocking)
	{
		return layerManager.updatePin(pinId, pin, animate, true);
	}

	public final Pin getPin(int pinId)
	{
		return layerManager.getPin(pinId);
	}

	public final int getPinCount(POILayer poiLayer)
	{
		return layerManager.getPinCount(poiLayer);
	}

	public final int getNextPin(POILayer poiLayer, int pinId)
	{
		return layerManager.getNextPin(poiLayer, pinId);
	}

	public final int getPrevPin(POILayer poiLayer, int pinId)
	{
		return layerManager.getPrevPin(poiLayer, pinId);
	}

	public final Pin getSelectedPin()
	{
		return layerManager.getSelectedPin();
	}

	public final int getSelectedPinIndex()
	{
		return layerManager.getSelectedPinIndex();
	}

	public final int getSelectedPinId()
	{
		// The selected pin's index serves as its id.
		return getSelectedPinIndex();
	}

	public final boolean selectPin(int pinId, boolean selectOnly)
	{
		return layerManager.selectPinIndex(pinId, selectOnly);
	}

	public final boolean selectPinById(int pinId, boolean selectOnly)
	{
		return selectPin(pinId, selectOnly);
	}

	public final boolean selectPin(Pin pin, boolean selectOnly)
	{
		return layerManager.selectPin(pin, selectOnly);
	}

	public final void deselectAllPins()
	{
		layerManager.clearSelection();
		requestRedraw(false);
	}

	public final void removePin(int pinId)
	{
		layerManager.removePin(pinId);
		requestRedraw(false);
	}

	public final void removeAllPins(POILayer poiLayer)
	{
		layerManager.removeAllPins(poiLayer);
		requestRedraw(false);
	}

	public final POILayer getDefaultPOILayer()
	{
		return layerManager.getDefaultPOILayer();
	}

	public final int dropPin(int x, int y)
	{
		return layerManager.dropPin(x, y);
	}

	public final void cancelPinDrag()
	{
		layerManager.cancelPinDrag();
	}

	public final void setPinDuringDrag(Pin pin)
	{
		layerManager.setPinDuringDrag(pin);
	}

	public final boolean setPinImage(int pinType, PinImage image)
	{
		return layerManager.setPinImage(pinType, image);
	}

	public final boolean setStandardPinImage(int pinType, PinImage image)
	{
		return layerManager.setStandardPinImage(pinType, image);
	}

	public final Coordinates mapGetLocation()
	{
		return layerManager.mapGetLocation();
	}

	public final boolean mapShowLocation(boolean visible)
	{
		return layerManager.mapShowLocation(visible);
	}

	/**
	 * Moves the location marker to a fix. With keepBubbleOnscreen the map follows the fix; with
	 * fitAccuracy it also zooms to show the fix's accuracy circle.
	 */
	public final boolean updateLocation(Location location, boolean speedVector, boolean keepBubbleOnscreen, boolean fitAccuracy,
			boolean snapToRoute, boolean blocking)
	{
		return layerManager.updateLocation(location, speedVector, keepBubbleOnscreen, fitAccuracy, true, blocking);
	}

	public final boolean updateCoordinates(Coordinates coordinates, int accuracy, boolean animate, boolean updateZoomLevel,
			boolean updateCenter, boolean blocking)
	{
		return layerManager.moveToLocationNoAnimation(coordinates, accuracy, updateCenter, !updateZoomLevel, animate, blocking);
	}

	// ------------------------------------------------------------------ events of the layers

	@Override
	public final MapLayerCallbacks getPinListener()
	{
		return callbacks;
	}

	@Override
	public final MapView2 getEventListener()
	{
		return this;
	}

	@Override
	public final MapView2 getParameterProvider()
	{
		return this;
	}

	@Override
	public final MapView2 getTileKeyBuilder()
	{
		return this;
	}

	public final boolean onPinDragEnd(int pinId, Coordinates coordinates)
	{
		return callbacks != null && callbacks.onPinDragEnd(pinId, coordinates);
	}

	public final boolean onPinDragRequest(int pinId)
	{
		return callbacks != null && callbacks.onPinDragRequest(pinId);
	}

	public final boolean onPinDropEvent(int pinId, int pinType)
	{
		return callbacks != null && callbacks.onPinDropEvent(pinId, pinType);
	}

	/**
	 * The bridge reports a dropped pin through its setMinZoom slot.
	 */
	public final void onPinDropped(int pinId)
	{
		if (callbacks != null)
			callbacks.setMinZoom(pinId);
	}

	/**
	 * The bridge reports a selected pin through its setMaxZoom slot.
	 */
	public final void onPinSelected(int pinId)
	{
		if (callbacks != null)
			callbacks.setMaxZoom(pinId);
	}

	public final boolean onPinTouched(int pinId, boolean showCallout)
	{
		return callbacks != null && callbacks.onPinTouched(pinId, showCallout);
	}

	public final void reportTrafficIncident(TrafficIncident incident)
	{
		if (callbacks != null)
			callbacks.onTrafficIncident(incident);
	}

	public final void loadPois(MapView.POIExtractionCallbackListener extractionListener, POILayer poiLayer, byte[] data)
	{
		if (callbacks != null)
			callbacks.extractPois(extractionListener, poiLayer, data);
	}

	/**
	 * The application's user parameter for a custom tile, or null.
	 */
	public final String getUserParameters(MapView.UserParameterCallbackListener listener, CustomLayer layer, int tileX, int tileY,
			int zoom, String name, int size, Object userData)
	{
		return callbacks != null ? callbacks.getUserParameter(listener, layer, tileX, tileY, zoom, name, size, userData) : null;
	}

	public final String buildKey(MapView.UserParameterCallbackListener listener, CustomLayer layer, int tileX, int tileY,
			int zoom, String name, int size, Object userData)
	{
		// The tile key is the application's user parameter, or null without callbacks.
		return getUserParameters(listener, layer, tileX, tileY, zoom, name, size, userData);
	}

	// ------------------------------------------------------------------ input

	/**
	 * Offers a message to the layers from the top of the drawing order down; the first layer that
	 * handles it ends the dispatch.
	 */
	public final boolean handleMessage(MapMode message)
	{
		if (destroyed)
			return false;
		Vector<EngineConfig> layers = drawOrder;
		// From the end of the draw order, so the layer drawn on top is offered the message first.
		for (int i = layers.size() - 1; i >= 0; i--)
		{
			EngineConfig layer = layers.elementAt(i);
			// Hidden layers are passed over.
			if (layer.isVisible() && layer.onMapMode(message))
				return true;
		}
		return false;
	}

	public final boolean dispatchShortcut(KeyEventMessage message)
	{
		// Only the gesture layer gets shortcuts, whether or not it is visible.
		return gestureHandler != null && gestureHandler.onKeyChar(message);
	}

	private interface Gesture
	{
		boolean offer(EngineConfig layer);
	}

	private boolean dispatch(Gesture gesture)
	{
		if (destroyed)
			return false;
		Vector<EngineConfig> layers = drawOrder;
		for (int i = layers.size() - 1; i >= 0; i--)
		{
			EngineConfig layer = layers.elementAt(i);
			if (layer.isVisible() && gesture.offer(layer))
				return true;
		}
		return false;
	}

	public final boolean onTouchFiltered(final MotionEvent e)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onMotionEvent(e); } });
	}

	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float dx, final float dy)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onScroll(e1, e2, dx, dy); } });
	}

	public final boolean onSingleTapUp(final MotionEvent e)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onSingleTapUp(e); } });
	}

	public final boolean onSingleTapConfirmed(final MotionEvent e)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onSingleTapConfirmed(e); } });
	}

	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float vx, final float vy)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onFling(e1, e2, vx, vy); } });
	}

	public final boolean onDoubleTap(final MotionEvent e)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onDoubleTap(e); } });
	}

	public final boolean onDown(final MotionEvent e)
	{
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onDown(e); } });
	}

	public final void onLongPress(final MotionEvent e)
	{
		// The result is dropped: a long press has no handled flag to report.
		dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onLongPressEvent(e); } });
	}

	public final void onShowPress(final MotionEvent e)
	{
		dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onTapEvent(e); } });
	}

	public final boolean onDragTo(int toX, int toY, int fromX, int fromY)
	{
		final DragEvent drag = new DragEvent(toX, toY, fromX, fromY);
		return dispatch(new Gesture() { public boolean offer(EngineConfig l) { return l.onDragEvent(drag); } });
	}

	// ------------------------------------------------------------------ life cycle

	public final void onLowMemory()
	{
		Vector<EngineConfig> layers = engineManager.getEngines();
		for (int i = 0; i < layers.size(); i++)
			layers.elementAt(i).onLowMemory();
		TileFetcher fetcher = tileFetcher;
		if (fetcher != null)
			fetcher.clear(false);
	}

	/**
	 * The host view left its context: pending tile requests are dropped and the tile image is
	 * freed; the engine can draw again later.
	 */
	public final void detachContext(boolean destroyContext, boolean clearCache)
	{
		// A running animation is finished before the fetcher and the surface go.
		cancelAnimation();
		TileFetcher fetcher = tileFetcher;
		if (fetcher != null)
			fetcher.clear(clearCache);
		if (mapSurface != null)
			mapSurface.destroy();
		if (destroyContext)
			destroy();
	}

	public final synchronized void destroy()
	{
		// A second call does nothing.
		if (destroyed)
			return;
		if (animationController != null)
			animationController.reset(false);
		if (refreshTimer != null)
			refreshTimer.destroy();
		// Set before the layers are destroyed, so the posts, redraws and position reports they
		// cause are dropped.
		destroyed = true;
		Vector<EngineConfig> layers = engineManager.getEngines();
		for (int i = 0; i < layers.size(); i++)
			layers.elementAt(i).destroy();
		layers.removeAllElements();
		// An empty draw order, so later draws and dispatches find no layers.
		drawOrder = new Vector<EngineConfig>();
		if (tileFetcher != null)
			tileFetcher.clear(false);
		if (mapSurface != null)
			mapSurface.destroy();
		if (animationController != null)
			animationController.destroy();
		refreshTimer = null;
		// getTileFetcher makes no new fetcher while destroyed is set.
		tileFetcher = null;
		listener = null;
	}

	/**
	 * Base of the map layers. A layer belongs to an engine and may have a parent layer; a layer
	 * without a parent hangs directly off its engine. Most state a layer reports (zoom, centre,
	 * projection, animation) is the engine's. The input methods decline unless overridden; where
	 * the same event has two names, the first name hands the event on to the second.
	 */
	public static abstract class EngineConfig implements NBIMapView.MapItem
	{
		private final NBIContext context;
		private final String name;
		private final NBIMapView.MapItem parent;
		private final MapCameraState settings;
		private MapView2 engine;
		private int id;
		private int drawOrder;
		private boolean visible;
		private boolean active = true;
		private boolean destroyed;
		private boolean opaque = true;
		private boolean overlay;

		protected EngineConfig(NBIContext context, String name, NBIMapView.MapItem parent, MapCameraState settings)
		{
			this.context = context;
			this.name = name;
			this.parent = parent;
			this.settings = settings;
			// The engine comes from the parent layer or the parent engine; a layer made with
			// neither while create() runs takes the engine being built.
			if (parent instanceof EngineConfig)
				engine = ((EngineConfig) parent).engine;
			else if (parent instanceof MapView2)
				engine = (MapView2) parent;
			if (engine == null)
				engine = building;
		}

		final void attachTo(MapView2 engine)
		{
			// An engine once set is never replaced.
			if (this.engine == null)
				this.engine = engine;
		}

		private MapView2 engine()
		{
			// Looked up on use, for a parent that got its engine only after this layer was made.
			if (engine == null && parent instanceof EngineConfig)
				engine = ((EngineConfig) parent).engine();
			return engine;
		}

		// -------------------------------------------------------------- identity and tree

		public final String getName()
		{
			return name;
		}

		public final int getId()
		{
			return id;
		}

		public final void setId(int id)
		{
			this.id = id;
		}

		public final int getDrawOrder()
		{
			return drawOrder;
		}

		public final void setDrawOrder(int drawOrder)
		{
			this.drawOrder = drawOrder;
			// The engine re-sorts its layers at the next draw.
			MapView2 e = engine();
			if (e != null)
				e.setLayersChanged(true);
		}

		public final NBIContext getNBIContext()
		{
			return context;
		}

		public final NBIContext getNbiContext()
		{
			return context;
		}

		public final NBIContext getMapControl()
		{
			return context;
		}

		public final NBIContext getMapContext()
		{
			return context;
		}

		/**
		 * The engine the layer belongs to.
		 */
		public final NBIMapView.MapItem getHost()
		{
			return engine();
		}

		/**
		 * The parent layer, or the engine for a layer without one.
		 */
		public final NBIMapView.MapItem getParentLayer()
		{
			return parent != null ? parent : engine();
		}

		/**
		 * The nearest layer manager above this layer, or the engine when there is none.
		 */
		public final NBIMapView.MapItem getLayerManager()
		{
			NBIMapView.MapItem p = parent;
			// Walks up through parent layers and stops at the first LayerManager, or at a parent
			// that is not a layer.
			while (p instanceof EngineConfig)
			{
				if (p instanceof LayerManager)
					return p;
				p = ((EngineConfig) p).parent;
			}
			return engine();
		}

		/**
		 * The same as getLayerManager: the view the layer is managed by.
		 */
		public final NBIMapView.MapItem getMapView()
		{
			return getLayerManager();
		}

		public final MapCameraState getSettings()
		{
			return settings;
		}

		public final MapCameraState getSearchTable()
		{
			return settings;
		}

		@Override
		public final View getView()
		{
			MapView2 e = engine();
			return e != null ? e.getView() : null;
		}

		@Override
		public final Rectangle getBounds()
		{
			return engine().getBounds();
		}

		@Override
		public final Object getInternalObject()
		{
			return context.getInternalObject();
		}

		@Override
		public final MapLayerCallbacks getPinListener()
		{
			return engine().getPinListener();
		}

		@Override
		public final MapView2 getEventListener()
		{
			return engine();
		}

		@Override
		public final MapView2 getParameterProvider()
		{
			return engine();
		}

		@Override
		public final MapView2 getTileKeyBuilder()
		{
			return engine();
		}

		public final MapView2 getTileManager()
		{
			return engine();
		}

		public final MapView2 getTileProvider()
		{
			return engine();
		}

		public MapViewport getTileSource2()
		{
			return engine().getViewport();
		}

		// -------------------------------------------------------------- state

		public boolean isVisible()
		{
			return visible;
		}

		public void setVisible(boolean visible)
		{
			this.visible = visible;
		}

		/**
		 * Whether the user can see, and so touch, the layer.
		 */
		public boolean isVisibleToUser()
		{
			// Visible alone is not enough: the layer must also be active and not destroyed.
			return visible && active && !destroyed;
		}

		public final boolean isActive()
		{
			return active;
		}

		protected void setActive(boolean active)
		{
			this.active = active;
		}

		public final boolean isAlive()
		{
			return !destroyed;
		}

		public boolean isBusy()
		{
			return false;
		}

		public void destroy()
		{
			// Destroying also hides the layer, so draw and dispatch loops pass over it.
			destroyed = true;
			visible = false;
		}

		public void onLowMemory()
		{
		}

		/**
		 * Whether the layer's content is due to be loaded again.
		 */
		public boolean needsRefresh()
		{
			return false;
		}

		/**
		 * Loads the layer's content again; true when the layer did so.
		 */
		public boolean refresh()
		{
			invalidate(false, false);
			return true;
		}

		protected void refresh(boolean immediate)
		{
			// refresh() already asks for a redraw; this second request carries immediate.
			refresh();
			invalidate(immediate, false);
		}

		public final void refresh(EngineConfig layer, Rectangle dirty)
		{
			notifyLayerChanged(layer, dirty);
		}

		protected void onUpdate()
		{
		}

		/**
		 * Loads the content shown by the layer, tiles for a tile layer.
		 */
		protected void loadContent(boolean immediate)
		{
		}

		protected void loadTilesSafely(boolean immediate)
		{
			loadContent(immediate);
		}

		/**
		 * Makes the layer load its content; true when it is visible.
		 */
		public boolean activate()
		{
			// A hidden layer loads nothing.
			if (isVisible())
				loadTilesSafely(false);
			return isVisible();
		}

		public final boolean isTrafficEnabled()
		{
			MapView2 e = engine();
			return e != null && e.isTrafficLayerVisible();
		}

		/**
		 * The type of map or query of the tiles the layer shows.
		 */
		public final void setLayerType(String type)
		{
			((SearchSettings) settings).setPrimaryText(type);
		}

		public final void setQueryName(String queryName)
		{
			setLayerType(queryName);
		}

		public final void setImageFormat(String format)
		{
			((SearchSettings) settings).setSecondaryText(format);
		}

		public final void setResolution(String resolution)
		{
			((SearchSettings) settings).setTertiaryText(resolution);
		}

		/**
		 * Whether tiles are fetched for the layer.
		 */
		public final void setDownloadEnabled(boolean enabled)
		{
			((SearchSettings) settings).setSticky(enabled);
		}

		public final void setLabelsEnabled(boolean enabled)
		{
			((SearchSettings) settings).setVisible(enabled);
		}

		public final void setOpaque(boolean opaque)
		{
			this.opaque = opaque;
		}

		public final void setOverlay(boolean overlay)
		{
			this.overlay = overlay;
		}

		// -------------------------------------------------------------- drawing

		public abstract void draw(Canvas canvas, Rectangle clip, boolean labels);

		public void drawLayer(Canvas canvas, Rectangle clip, boolean labels)
		{
			draw(canvas, clip, labels);
		}

		public void invalidate(boolean immediate, boolean full)
		{
			MapView2 e = engine();
			if (e != null)
				e.invalidate(immediate, full);
		}

		public final void invalidate(EngineConfig layer, Rectangle dirty)
		{
			notifyLayerChanged(layer, dirty);
		}

		public final void invalidateLayer(EngineConfig layer, Rectangle dirty)
		{
			notifyLayerChanged(layer, dirty);
		}

		public final void notifyChanged(EngineConfig layer, Rectangle dirty)
		{
			notifyLayerChanged(layer, dirty);
		}

		/**
		 * A layer's content changed; the map is drawn again.
		 */
		public final void notifyLayerChanged(EngineConfig layer, Rectangle dirty)
		{
			MapView2 e = engine();
			if (e != null)
				e.requestRedraw(false);
		}

		// -------------------------------------------------------------- the engine's state

		public final Projection getProjection()
		{
			return engine().getProjection();
		}

		public final DataIO getDataIO()
		{
			MapView2 e = engine();
			return e != null ? e.getProjection() : null;
		}

		public final MapAnimationController getAnimationController()
		{
			return engine().getAnimationController();
		}

		public final MapRenderer getRenderer()
		{
			return engine().getRenderer();
		}

		public final ResourceLoader getResourceLoader()
		{
			return new ResourceLoader(context);
		}

		public final ResourceLoader getStrings()
		{
			return getResourceLoader();
		}

		/**
		 * The context reverse geocoding of pins runs in.
		 */
		public final NBIContext getGeocodeContext()
		{
			return context;
		}

		public final ScaleGestureHandler getScaleHandler()
		{
			return engine().getScaleHandler();
		}

		public final ScaleGestureHandler getScaleInfo()
		{
			return getScaleHandler();
		}

		public final ScaleGestureHandler getZoomScale()
		{
			return getScaleHandler();
		}

		public final ScaleGestureHandler getZoomContext()
		{
			return getScaleHandler();
		}

		public final ScaleGestureHandler getFlingState()
		{
			return getScaleHandler();
		}

		public final boolean isInteractive()
		{
			return engine().isInteractive();
		}

		public final void setInteractive(boolean interactive)
		{
			engine().setInteractive(interactive);
		}

		public final boolean isScalingEnabled()
		{
			return isInteractive();
		}

		public final boolean isZoomScaled()
		{
			return isInteractive();
		}

		public final void setLocked(boolean locked)
		{
			engine().setLocked(locked);
		}

		public final boolean isFlinging()
		{
			MapAnimationController ac = getAnimationController();
			return ac != null && ac.isFlinging();
		}

		/**
		 * The view in screen pixels.
		 */
		public final Rectangle getViewport()
		{
			return engine().getScreenSize();
		}

		public final Rectangle getScreenRect()
		{
			return getViewport();
		}

		public final int dpToPixels(int dp)
		{
			View v = getView();
			float density = v != null ? v.getResources().getDisplayMetrics().density : 1.0f;
			// Rounded to the nearest pixel: 10 dp at density 1.5 is 15 and 3 dp at 2.625 is 8;
			// without a view, density 1 is taken.
			return (int) (dp * density + 0.5f);
		}

		public final int getZoomLevel()
		{
			return engine().getZoomLevel();
		}

		public final int getMinZoom()
		{
			return engine().getMinZoomLevel();
		}

		public final int getMaxZoom()
		{
			return engine().getMaxZoomLevel();
		}

		public final Coordinates getCenter()
		{
			return engine().getCenter();
		}

		@Override
		public final double getCenterLatitude()
		{
			return engine().getCenterLatitude();
		}

		@Override
		public final double getCenterLongitude()
		{
			return engine().getCenterLongitude();
		}

		/**
		 * Number of whole zoom levels a pinch scale amounts to.
		 */
		public final int toZoomDelta(float scale)
		{
			// A scale of 0 or below has no logarithm and gives 0 levels; otherwise 4 gives 2 and
			// 0.5 gives -1.
			if (scale <= 0)
				return 0;
			return (int) Math.round(Math.log(scale) / Math.log(2));
		}

		/**
		 * The scale of a number of zoom levels.
		 */
		public final float toScale(int zoomDelta)
		{
			// For example, -2 gives 0.25.
			return (float) Math.pow(2, zoomDelta);
		}

		// -------------------------------------------------------------- moving the map

		public final void setZoom(int zoom, boolean animate, boolean notify)
		{
			engine().setZoomLevel(zoom, animate, false);
		}

		public final void zoomTo(int zoom, boolean keepCenter, boolean animate)
		{
			engine().setZoomLevel(zoom, animate, false);
		}

		public final void zoomAt(int zoom, boolean animate, boolean notify, int x, int y)
		{
			engine().zoomAt(zoom, animate, x, y);
		}

		public final void panBy(int dx, int dy, boolean animate, boolean notify)
		{
			// notify false makes the move an intermediate step, which the listener does not hear
			// of.
			engine().scrollBy(dx, dy, !notify, true);
		}

		public final void panByPixels(int dx, int dy, boolean animate, boolean notify)
		{
			panBy(dx, dy, animate, notify);
		}

		public final void moveTo(double latitude, double longitude, boolean animate, boolean blocking)
		{
			engine().setCenter(latitude, longitude, animate, blocking);
		}

		public final void panToLocation(double latitude, double longitude, boolean animate, boolean blocking)
		{
			moveTo(latitude, longitude, animate, blocking);
		}

		/**
		 * Ends a pinch: the scale reached is applied to the map as whole zoom levels.
		 */
		public void finishScale()
		{
			engine().commitScale();
		}

		// -------------------------------------------------------------- input

		/**
		 * Hands a message to the input method for its kind.
		 */
		public boolean onMapMode(MapMode message)
		{
			// The first matching type wins, so a message of two of these types goes to the earlier
			// check.
			if (message instanceof TouchEventMessage)
				return onTouchEvent((TouchEventMessage) message);
			if (message instanceof KeyEventWrapper)
				return onPinEvent((KeyEventWrapper) message);
			if (message instanceof KeyEventMessage)
			{
				KeyEventMessage key = (KeyEventMessage) message;
				// Action 1 ends a gesture; any other action goes to onGestureEvent.
				return key.getAction() == 1 ? onGestureEndEvent(key) : onGestureEvent(key);
			}
			if (message instanceof TouchEvent)
				return onKeyEvent((TouchEvent) message);
			if (message instanceof ScaleGestureEvent)
				return onScaleGesture((ScaleGestureEvent) message);
			if (message instanceof DragEvent)
				return onDragEvent((DragEvent) message);
			return false;
		}

		public boolean onTouchEvent(TouchEventMessage message)
		{
			return onTouch(message);
		}

		public boolean onTouch(TouchEventMessage message)
		{
			return false;
		}

		/**
		 * Trackball events.
		 */
		public boolean onKeyEvent(TouchEvent event)
		{
			return onTrackball(event);
		}

		public boolean onTrackball(TouchEvent event)
		{
			return false;
		}

		public boolean onPinEvent(KeyEventWrapper key)
		{
			return onKey(key);
		}

		public boolean onKey(KeyEventWrapper key)
		{
			return false;
		}

		public boolean onGestureEvent(KeyEventMessage key)
		{
			return onKeyChar(key);
		}

		public boolean onKeyChar(KeyEventMessage key)
		{
			return false;
		}

		public boolean onGestureEndEvent(KeyEventMessage key)
		{
			return false;
		}

		public boolean onZoomOutGesture(int keyCode, int flags, int down, int repeat)
		{
			return false;
		}

		public boolean onDragEvent(DragEvent drag)
		{
			return false;
		}

		public boolean onScaleGesture(ScaleGestureEvent event)
		{
			return false;
		}

		public boolean onMotionEvent(MotionEvent event)
		{
			return false;
		}

		public boolean onScroll(MotionEvent event)
		{
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// Only the second event is handed on.
			return onScroll(e2);
		}

		public boolean onLongPressEvent(MotionEvent event)
		{
			return false;
		}

		public boolean onTapEvent(MotionEvent event)
		{
			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent event)
		{
			return onTapConfirmed(event);
		}

		public boolean onTapConfirmed(MotionEvent event)
		{
			return false;
		}

		public boolean onSingleTapUp(MotionEvent event)
		{
			return false;
		}

		public boolean onDoubleTap(MotionEvent event)
		{
			return false;
		}

		public boolean onDown(MotionEvent event)
		{
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}
	}
}
