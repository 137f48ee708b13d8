/*
 * Wraps a tile map engine (MapView2) in an Android View. Key, touch, trackball and gesture input
 * passes through the registered listeners, then the engine, then the View superclass. The view
 * also offers map, layer, pin and zoom calls, which return -1, 0, null or false until an engine
 * exists. setConfiguration builds the engine along with a CallbackBridge that sends engine
 * callbacks to the listeners held in this view's fields, while TouchBridge and GestureBridge pass
 * platform gestures to whichever engine is current. The expected order is construction,
 * setHandler, then setConfiguration; release, reached from attachContext, onContextDestroy or
 * onStartLingerTimer, ends the view's use for good, and mapFromURL and mapToURL move center, zoom,
 * view type and up to two pins into a query string and back.
 */
package com.alvatec.map.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvatec.location.Location;
import com.alvatec.map.android.MapView.OnKeyEventListener;
import com.alvatec.map.android.MapView.OnLayerVisibleChangeListener;
import com.alvatec.map.android.MapView.OnMapCenterAndZoomChangeListener;
import com.alvatec.map.android.MapView.OnMapPaintListener;
import com.alvatec.map.android.MapView.OnMapResizeListener;
import com.alvatec.map.android.MapView.OnPinEventListener;
import com.alvatec.map.android.MapView.POIExtractionCallbackListener;
import com.alvatec.map.android.MapView.UserParameterCallbackListener;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Point;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import navbuilder.sdk.MapView2;
import navbuilder.sdk.PlatformFactory;
import navbuilder.sdk.AndroidMapHost;
import navbuilder.sdk.ContextAttachable;
import navbuilder.sdk.ScaleGestureSource;
import navbuilder.sdk.GestureHandler;
import navbuilder.sdk.InputHandler;
import navbuilder.sdk.TouchEventMessage;
import navbuilder.sdk.TouchEvent;
import navbuilder.sdk.KeyEventWrapper;
import navbuilder.sdk.ResourceLoader;
import navbuilder.sdk.ScaleGestureMessage;
import navbuilder.sdk.TileCache;
import navbuilder.sdk.MapLayerCallbacks;
import navbuilder.sdk.KeyEventMessage;
import navbuilder.sdk.TouchGestureHandler;

/**
 * Two fields set the lifecycle: active starts true and only release sets it false, and engine
 * stays null until setConfiguration. isInitialized needs both, and nearly every public method
 * checks one or the other before doing anything.
 */
final class TileMapView extends View implements ContextAttachable {	
	/**
	 * Once false it is never set back to true, so a released view ignores input, listener setters
	 * and configuration for the rest of its life.
	 */
	private boolean active;
	private MapView mapView;
	/**
	 * Null before the first setConfiguration; each later setConfiguration destroys the old engine
	 * and stores a new one, and release destroys it and sets it back to null.
	 */
	private MapView2 engine;
	private Paint paint;
	private MapConfiguration configuration;
	/**
	 * Stays null if platform creation fails in the constructor; release also clears it.
	 */
	private InputHandler inputHandler;
	/**
	 * Holds the last type setMapViewType accepted (1, 2 or 4) and is 0 until then; getMapViewType
	 * and mapToURL read it.
	 */
	private int mapViewType;
	/**
	 * Passed to MapView2.create, so setHandler has to run before setConfiguration for the engine
	 * to get it; changing it later does not reach an existing engine.
	 */
	private Handler handler;
	
	private OnKeyEventListener keyEventListener;
	private OnMapCenterAndZoomChangeListener centerZoomListener;
	private OnMapResizeListener mapResizeListener;
	private OnMapPaintListener mapPaintListener;
	private OnPinEventListener pinEventListener;
	private OnLayerVisibleChangeListener layerVisibleListener;
	
	/**
	 * Filled lazily by getPoiLayerCached; isLayerVisible compares layers against it by reference.
	 */
	private POILayer poiLayerCache;
	
	/**
	 * Builds the platform input handler and takes focus, but creates no engine; until
	 * setConfiguration runs, input reaches only listeners and the superclass.
	 */
	public TileMapView(Context context, MapView mapView) {
		super(context);
		
		active = true;
		
		this.mapView = mapView;
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// the platform input handler wires touch and gesture events through to the engine
		try
		{
			// The reflection exceptions below are printed and swallowed, so construction always
			// completes, leaving inputHandler null when creation fails; the bridges attached here
			// read the engine lazily, so attaching before any engine exists works.
			inputHandler = PlatformFactory.createPlatform();
			if(inputHandler != null)
				inputHandler.onAttach(context, new GestureBridge(), new TouchBridge());
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Focus in both normal and touch mode lets the key handlers below receive events after the
		// user has touched the map.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		requestFocusFromTouch();
		
		MapView2.logger.log("TileMapView", "constructor");
	}
	
	/**
	 * Directional keys go through three stages, each tried only if the one before returned false:
	 * the listener's onKeyDirectionalDown, the engine with a KeyEventWrapper marked 1, and
	 * View.onKeyDown. onKeyDown and onKeyMultiple share this chain.
	 */
	private boolean handleDirectionalKey(int keyCode, KeyEvent event) {
		boolean result = false;
		
		if(!active)
			return result;
			
		// Reading the field once into a local keeps the null check and the call on the same
		// listener even if release clears the field in between.
		OnKeyEventListener inListener = keyEventListener;
		if(inListener != null)
			result = inListener.onKeyDirectionalDown(mapView, keyCode);
		
		if(!result)
		{
			if(engine != null)
				result = engine.handleMessage(new KeyEventWrapper(event, 1));
		}
		
		if(!result)
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	/**
	 * Accepts only public levels inside the engine's inclusive range, converts them to the
	 * engine's internal scale and passes animate and tracking on. With a range of 2 to 20, a level
	 * of 21 returns false and changes nothing, while 20 is converted and applied.
	 */
	private boolean setZoomInternal(int level, boolean animate, boolean isTracking)
	{
		boolean ret = false;
		
		if(isInitialized())
		{
			// check bounds
			if(((level >= getMinZoomLevel()) && (level <= getMaxZoomLevel())))
			{
				// convert from public to internal
				int zl = engine.toInternalZoomLevel(level);
				
				// do work
				engine.setZoomLevel(zl, animate, isTracking);
				// True only means the request reached the engine; with animate set, the zoom may
				// still be in progress.
				ret = true;
			}
		}
		
		return ret;
	}
	
	// releases references (if possible)
	private void release()
	{
		if(!active)
			return;
			
		// Cleared before any teardown step, so a second call, including one made while teardown is
		// running, stops at the check above.
		active = false;
		
		mapView = null;
		inputHandler = null;
		
		centerZoomListener = null;
		keyEventListener = null;
		pinEventListener = null;
		mapResizeListener = null;
		mapPaintListener = null;
		layerVisibleListener = null;
		
		if(engine != null)
		{
			engine.destroy();
		}
		engine = null;
		paint = null;
		handler = null;
		
		// Configuration is null if setConfiguration never ran, and then there is no host
		// registration to undo.
		if(configuration != null) {
			//remove this instance from the host if applicable
			AndroidMapHost host = (AndroidMapHost)configuration.getNBIContext().getInternalObject();
			
			if(host != null) {
				host.unregister(this);
			}
			
			configuration = null;
		}
		
		// Called here with false, while onClearCache calls the same method with true.
		TileCache.clear(false);
	}
	
	// checks the state of 'active' and 'engine'
	// returns true if active and engine != null
	// returns false otherwise
	private boolean isInitialized() {
		return (active && (engine != null));
	}
	
	
	// truncates the coordinate text to six decimal places
	private static String formatCoordinate(double coordinate) {
		String result = "" + coordinate;
		int firstDecimal;

		if ((firstDecimal = result.indexOf(".")) != -1
				&& result.indexOf("E") == -1
				&& result.length() > firstDecimal
				+ 6 + 1) {
			result = result.substring(0, firstDecimal
					+ 6 + 1);
		}

		return result;
	}
	
	
	// CALLBACK BRIDGE
	// forwards the engine callbacks to the listeners registered on the public map view
	final class CallbackBridge implements MapLayerCallbacks {
		private MapView publicMapView;
		private TileMapView owner;
		private TileMapView outer;
		
		CallbackBridge(TileMapView mapView)
		{
			outer = TileMapView.this;
			this.owner = mapView;
			// Taken once at construction; listeners receive this reference as their map argument
			// even after release clears the view's own field.
			this.publicMapView = owner.mapView;
		}
		
		@Override
		public final boolean onPinTouched(int pinId, boolean showCallout)
		{
			boolean result = false;

			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				result = inListener.onPinTouched(publicMapView, pinId, showCallout);
			}

			return result;
		}
		
		@Override
		public final boolean onPinDropEvent(int pinId, int pinType)
		{
			boolean result = false;

			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				result = inListener.onPinDrop(publicMapView, pinId, pinType);
			}

			return result;
		}
		
		@Override
		public final boolean onPinDragRequest(int pinId)
		{
			boolean result = false;

			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				result = inListener.onPinDragRequest(publicMapView, pinId);
			}

			return result;
		}
		
		@Override
		public final boolean onPinDragEnd(int pinId, Coordinates coord)
		{
			boolean result = false;

			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				result = inListener.onPinDragEnd(publicMapView, pinId, coord);
			}

			return result;
		}
		
		/**
		 * The bubble rectangle comes from the pin listener; null goes back to the engine when none
		 * is set.
		 */
		@Override
		public final Rectangle getTileBounds(int pinId, int zoomLevel, int standardPinId)
		{
			Rectangle result = null;

			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				result = inListener.onPinBubbleGetRectangle(publicMapView, pinId, zoomLevel, standardPinId);
			}

			return result;
		}
		
		@Override
		public final void drawLayer(Canvas canvas, int zoomLevel, int pinId, int standardPinId)
		{
			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				inListener.onPinBubbleDraw(publicMapView, canvas, zoomLevel, pinId, standardPinId);
			}
		}
		
		/**
		 * Reports the engine's center pixel to the resize listener as x and y.
		 */
		@Override
		public final void setCenterPixel(int x, int y)
		{
			
			OnMapResizeListener inListener = mapResizeListener;
			if(inListener != null) {
				inListener.onMapResize(publicMapView, x, y);
			}
		
		}
		
		@Override
		public final void onTrafficIncident(TrafficIncident trafficIncident)
		{
			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				inListener.onPinTrafficBubbleTouched(publicMapView, trafficIncident);
			}

		}
		
		@Override
		public final void drawOverlay(Canvas canvas)
		{
			OnMapPaintListener inListener = mapPaintListener;
			if(inListener != null) {
				inListener.onMapPaint(publicMapView, canvas);
			}
		
		}
	
		/**
		 * The visibility callbacks go to listener methods chosen by this code rather than by name:
		 * setPoiVisible goes to onTrafficIncidentsVisibleChange, setLayerVisible goes to
		 * onTrafficVisibleChange, and setTrafficVisible goes to onRouteVisibleChange.
		 */
		@Override
		public final void setPoiVisible(boolean visible, boolean autoCenter)
		{
			OnLayerVisibleChangeListener inListener = layerVisibleListener;
			if(inListener != null) {
				inListener.onTrafficIncidentsVisibleChange(publicMapView, visible, autoCenter);
			}
		
		}
		
		@Override
		public final void setLayerVisible(boolean visible, boolean autoCenter)
		{
			OnLayerVisibleChangeListener inListener = layerVisibleListener;
			if(inListener != null) {
				inListener.onTrafficVisibleChange(publicMapView, visible, autoCenter);
			}
		
		}
		
		/**
		 * The zoom limit callbacks are routed to pin listener methods, with the level passed as
		 * the second argument: setMinZoom goes to onPinDropped and setMaxZoom goes to
		 * onPinSelected.
		 */
		@Override
		public final void setMinZoom(int minZoomLevel)
		{
			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				inListener.onPinDropped(publicMapView, minZoomLevel);
			}
		}
		
		@Override
		public final void setMaxZoom(int maxZoomLevel)
		{
			OnPinEventListener inListener = pinEventListener;
			if(inListener != null) {
				inListener.onPinSelected(publicMapView, maxZoomLevel);
			}
		}
		
		@Override
		public final void setPosition(
				double centerMapX, double centerMapY,
				double zoomLevel, boolean autoAdjustCenter,
				boolean forceAdjustCenter)
		{
			OnMapCenterAndZoomChangeListener inListener = centerZoomListener;
			
			if(inListener != null) {
				inListener.onMapCenterAndZoomChange(publicMapView, centerMapX, centerMapY, zoomLevel, autoAdjustCenter, forceAdjustCenter);
			}
		}
		
		/**
		 * The autoCenter argument is not forwarded; the listener always receives false.
		 */
		@Override
		public final void setTrafficVisible(boolean visible, boolean autoCenter)
		{
			OnLayerVisibleChangeListener inListener = layerVisibleListener;
			if(inListener != null) {
				inListener.onRouteVisibleChange(publicMapView, visible, false);
			}
		
		}
		
		/**
		 * Uses the listener the engine passes with each call rather than a field of the view, so
		 * different POI layers can have different extraction callbacks.
		 */
		@Override
		public final void extractPois(POIExtractionCallbackListener listener, POILayer layer, byte[] pois)
		{
			if(listener != null) {
				listener.poiExtractionCallback(publicMapView, layer, pois);
			}
		}
		
		/**
		 * Returns null when no per-call listener is given.
		 */
		@Override
		public final String getUserParameter(UserParameterCallbackListener listener, CustomLayer layer, int tileX, int tileY, int zoomLevel, String userParameterName, int imageWidth, Object userData)
		{
			String result = null;

			if(listener != null) {
				result = listener.userParameterCallback(publicMapView, layer, tileX, tileY, zoomLevel, userParameterName, imageWidth, userData);
			}

			return result;
		}
	}
	
	/**
	 * Given to the input handler in the constructor. Scale gesture phases are tagged for the
	 * engine as 1 at start, 2 on update and 3 at end, and each call reads the engine field afresh,
	 * so it follows engine replacement and returns false while no engine exists.
	 */
	final class TouchBridge extends TouchGestureHandler
	{
		private TileMapView outer;
		
		TouchBridge()
		{
			outer = TileMapView.this;
		}
		
		@Override
		public final boolean onTouchFiltered(MotionEvent e)
		{
			boolean ret = false;
			
			if(outer.engine != null)
				ret = outer.engine.onTouchFiltered(e);
			return ret;
		}
		
		@Override
		public final boolean onGestureStart(ScaleGestureSource scaleGestureDetector)
		{
			ScaleGestureMessage msg = new ScaleGestureMessage(scaleGestureDetector, 1);
			boolean ret = false;
			
			if(outer.engine != null)
				ret = outer.engine.handleMessage(msg);
			return ret;
		}
		
		@Override
		public final void onGestureEnd(ScaleGestureSource scaleGestureDetector)
		{
			ScaleGestureMessage msg = new ScaleGestureMessage(scaleGestureDetector, 3);
			if(outer.engine != null)
				outer.engine.handleMessage(msg);
		}
		
		@Override
		public final boolean onGestureUpdate(ScaleGestureSource scaleGestureDetector)
		{
			ScaleGestureMessage msg = new ScaleGestureMessage(scaleGestureDetector, 2);
			boolean ret = false;
			
			if(outer.engine != null)
				ret = outer.engine.handleMessage(msg);

			return ret;
		}
	}
	
	/**
	 * Forwards each platform gesture to the engine method of the same name, reading the engine
	 * field at every call; without an engine, boolean gestures return false and the void ones do
	 * nothing.
	 */
	final class GestureBridge extends GestureHandler
	{
		private TileMapView outer;
		
		GestureBridge()
		{
			outer = TileMapView.this;
		}
		
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onScroll(e1, e2, distanceX, distanceY);
			}

			return result;
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onSingleTapUp(e);
			}

			return result;
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onSingleTapConfirmed(e);
			}

			return result;
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onFling(e1, e2, velocityX, velocityY);
			}

			return result;
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onDoubleTap(e);
			}

			return result;
		}

		@Override
		public final boolean onDown(MotionEvent e)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onDown(e);
			}

			return result;
		}

		@Override
		public final void onLongPress(MotionEvent e)
		{
			if(outer.engine != null) {
				outer.engine.onLongPress(e);
			}
		}

		@Override
		public final void onShowPress(MotionEvent e)
		{
			if(outer.engine != null) {
				outer.engine.onShowPress(e);
			}
		}

		@Override
		public final boolean onDragTo(int toFreeX, int toFreeY, int fromFreeX, int fromFreeY)
		{
			boolean result = false;

			if(outer.engine != null) {
				result = outer.engine.onDragTo(toFreeX, toFreeY, fromFreeX, fromFreeY);
			}

			return result;
		}
	}
	
	/// PUBLIC INTERFACE
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// public functions that insure correctness before calling function
	//	on the engine
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	public final int recycleBitmap(Bitmap bitmap)
	{
		int ret = -1;

		if(!active)
			return ret;
		
		bitmap.recycle();
		ret = 0;

		return ret;
	}
	/**
	 * Returns null without throwing when no engine exists. The checks then run in this order:
	 * blend must not be negative, the URL must be non-empty, a $user token needs a callback,
	 * options must be 1, 2 or 3, and the URL needs a $sz token unless the engine has force256
	 * enabled. So a template without $sz and with force256 off throws before the engine is called.
	 */
	public final MapLayer addMapLayer(String layerURL, BoundingBox bounds, int cacheStrategy, int zofs, int options, int blend, UserParameterCallbackListener userCallbackListener, Object userCallbackParam)
	{
		MapLayer ret = null;
		
		if(!isInitialized())
			return ret;

		if(blend < 0){
			throw new IllegalArgumentException("validityPeriod is less than 0");
		}
		
		// Because blend is checked first, a negative blend with a null URL reports the blend
		// message, not the URL one.
		if((layerURL != null) && (!layerURL.equals("") )){
			
			if(layerURL.indexOf("$user") != -1 && userCallbackListener == null){
				throw new IllegalArgumentException("layerUrl contains $user but userCallbackListener is null.");
			}
					
			if(options != 1 &&
				options != 2 &&
				options != 3){
				throw new IllegalArgumentException("invalid layerType");
			}
			
			if((layerURL.indexOf("$sz") == -1) && (!engine.isForce256Enabled())){
				throw new IllegalArgumentException("layerUrl does not contain $sz token and " + 
						"force256 is not enabled.");
			}
			
			ret = engine.addMapLayer(layerURL, bounds, cacheStrategy, zofs, options, blend, userCallbackListener, userCallbackParam);
		}
		else{
			throw new IllegalArgumentException("layerURL is null or empty.");
		}	
		
		return ret;
	}
	
	/**
	 * Only options 4 and 5 are accepted; any other value throws, while a view without an engine
	 * returns null.
	 */
	public final POILayer addPOILayer(int options)
	{
		POILayer ret = null;
		
		if(!isInitialized() )
			return ret;

		if (options == 5 ||
				options == 4)
		{
			ret = engine.addPOILayer(options);
		}
		else
		{
			throw new IllegalArgumentException("invalid layerType");
		}
		
		return ret;
	}
	
	/**
	 * Same checks as addMapLayer, plus a required extraction listener, with layer types limited to
	 * 4 and 5 and no $sz requirement.
	 */
	public final POILayer addPOILayer(String layerURL, BoundingBox bounds, int cacheStrategy, int zofs, int options, int blend, POIExtractionCallbackListener poiExtractionCallbackListener, UserParameterCallbackListener userCallbackListener, Object userCallbackParam)
	{
		POILayer ret = null;
		
		if(!isInitialized())
			return ret;
		
		if(blend < 0){
			throw new IllegalArgumentException("validityPeriod is less than 0");
		}
		
		if((layerURL != null) && (!layerURL.equals("") )){
			
			if(layerURL.indexOf("$user") != -1 && userCallbackListener == null){
				throw new IllegalArgumentException("layerUrl contains $user but userCallbackListener is null.");
			}
			
			if(poiExtractionCallbackListener == null){
				throw new IllegalArgumentException("poiExtractionCallbackListener is null");
			}
			
			if(options != 5 &&
			 options != 4){
				throw new IllegalArgumentException("invalid layerType");
			
			}
			
			ret = engine.addPOILayer(layerURL, bounds, cacheStrategy, zofs, options, blend, poiExtractionCallbackListener, userCallbackListener, userCallbackParam);
		}
		else{
			throw new IllegalArgumentException("layerURL is null or empty.");

		}	
		
		return ret;
	}

	/**
	 * Returns -1, without throwing, when the view has no engine, when the layer or pin is null, or
	 * when the pin type is rejected. Accepted types are 1 through 7 and 12: type 8, 0 or any
	 * negative type gives -1, and type 12 is added.
	 */
	public final int addPin(POILayer poiLayer, Pin pin, boolean animation, boolean keepBubbleOffScreen)
	{
		int ret = -1;
		
		if(!isInitialized()) {
			return ret;
		}
		if(poiLayer == null) {
			return ret;
		}
		if(pin == null) {
			return ret;
		}
		
		int pinType = pin.getPinType();

		
		if( pinType > 0 && (pinType <= 7 || pinType == 12) )
		{
			ret = engine.addPin(poiLayer, pin, animation, keepBubbleOffScreen, false);
		}
		
		return ret;
	}
	
	/**
	 * Resolves the default layer through the POI layer manager and delegates, so the same type
	 * rules apply.
	 */
	public final int addPin(Pin pin, boolean animation, boolean keepBubbleOffScreen)
	{
		if (!isInitialized())
			return -1;
		
		return addPin(engine.getPOILayerManager().getDefaultPOILayer(), pin, animation, keepBubbleOffScreen);
	}

	/**
	 * Contexts are compared by reference. The view's own context triggers a full release; any
	 * other context only asks the engine to detach, and the view stays usable.
	 */
	@Override
	public final void attachContext(Context inContext) {
		if(!active)
			return;
			
		if(inContext != getContext()){
			if(engine != null)
			{
				engine.detachContext(false, true);
			}
		}
		else{
			release();
		}
	}
	
	/**
	 * No active check; the value only reaches engines created by later setConfiguration calls.
	 */
	final void setHandler(Handler h)
	{
		handler = h;
	}

	/**
	 * Moves one public level toward the maximum (closer). The zoom is always animated and tracked,
	 * whatever the animate argument says, and nothing happens at the maximum already.
	 */
	public final void zoomIn(boolean animate, boolean keepBubbleOffScreen)
	{
		if(!isInitialized()){
			return;
		}
		
		// getZoomLevel already clamps to the public range, so adding one stays in range; at the
		// maximum, for example 20 of 2 to 20, nothing is called.
		int zoomLevel = getZoomLevel();

		if(zoomLevel < getMaxZoomLevel()) 
			setZoomInternal(zoomLevel + 1, true, true);
	}
	
	/**
	 * Returns -1 when not initialized; setZoomInternal checks initialization first, so it never
	 * compares against this -1.
	 */
	public final int getMinZoomLevel()
	{
		if (!isInitialized())
			return -1;
		
		return engine.getMinZoomLevel();
	}
	
	public final int getMaxZoomLevel()
	{
		if (!isInitialized())
			return -1;
		
		return engine.getMaxZoomLevel();
	}
	
	public final void cancelAnimation() {
		if(isInitialized()) {
			engine.cancelAnimation();
		}
	}
	
	public final void cancelPinDrag() {
		if(isInitialized()) {
			engine.cancelPinDrag();
		}
	}
	
	/**
	 * The projection fills a two-element array with map x then map y; coordinates must not be
	 * null.
	 */
	public final Point convertCoordindatesToMapXY(Coordinates coordinates)
	{
		if (!isInitialized()) {
			return null;
		}
		
		int[] mapXY = new int[2];
		engine.getProjection().toMapXY(coordinates.getLatitude(), coordinates.getLongitude(), mapXY);
		
		return new Point(mapXY[0], mapXY[1]);
	}
	
	/**
	 * The reverse conversion fills latitude then longitude, matching the Coordinates constructor
	 * order.
	 */
	public final Coordinates convertMapXYToCoordinates(Point mapXY)
	{
		if (!isInitialized()) {
			return null;
		}
		
		double[] coordinates = new double[2];
		engine.getProjection().toCoordinates(mapXY.getX(), mapXY.getY(), coordinates);
		
		return new Coordinates(coordinates[0], coordinates[1]);
	}
	
	public final Bitmap createImage(int width, int height, int mapMode, int colorMode)
	{
		Bitmap ret = null;
		
		if(!isInitialized()){
			return ret;
		}
		ret = engine.createImage(width, height, mapMode, colorMode);
		
		return ret;
	}
	
	/**
	 * Moves one public level toward the minimum (farther), with the same always-animated behaviour
	 * as zoomIn.
	 */
	public final void zoomOut(boolean animate, boolean keepBubbleOffScreen)
	{
		if(!isInitialized())
			return;
			
		// Like zoomIn, getZoomLevel's clamping keeps level minus one at or above the minimum; at
		// the minimum nothing is called.
		int zoomLevel = getZoomLevel();
		if(zoomLevel > getMinZoomLevel()) 
			setZoomInternal(zoomLevel - 1, true, true);
	}
	
	public final void deselectAllPins() {
		if(isInitialized()) {
			engine.deselectAllPins();
		}
	}

	public final boolean destroyLayer(CustomLayer customlayer)
	{
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
		
		ret = engine.destroyLayer(customlayer);
		
		return ret;
	}
	
	/**
	 * Returns -1 without an engine; otherwise the engine's result for a drop at view pixel x, y.
	 */
	public final int dropPin(int x, int y)
	{	
		int ret = -1;
		
		if(!isInitialized()){
			return ret;
		}
		ret = engine.dropPin(x, y);
		
		return ret;
	}
	
	/**
	 * Fetched once from the POI layer manager and then kept for the life of this view; neither
	 * setConfiguration nor release resets the field.
	 */
	public final POILayer getPoiLayerCached() {
		POILayer ret = null;
		if(!isInitialized())
			return ret;
		
		if(poiLayerCache == null) {
			poiLayerCache = engine.getPOILayerManager().getAggregatePOILayer();
		}
		
		ret = poiLayerCache;
		
		return ret;
	}
	
	public final POILayer getDefaultPOILayer() {
		if(!isInitialized())
			return null;
		
		return engine.getDefaultPOILayer();
	}
	
	public final boolean getImage(int x, int y, int width, int height, Bitmap bitmap)
	{
		
		if(!isInitialized())
			return false;
		
		return engine.getImage(x, y, width, height, bitmap);
	}

	public final Coordinates getMapCenter()
	{
		return !isInitialized() ? null : engine.getCenter();
	}
	
	/**
	 * Returns -1 without an engine, and 0 while no type has been accepted yet.
	 */
	public final int getMapViewType()
	{
		if(!isInitialized())
			return -1;
			
		return this.mapViewType;
	}
	
	/**
	 * Uses the default layer from the POI layer manager and delegates to the overload below.
	 */
	public final int getNextPin(int pinId)
	{
		if(!isInitialized()){
			return -1;
		}
		POILayer poiLayer = engine.getPOILayerManager().getDefaultPOILayer();
		return getNextPin(poiLayer, pinId);
	}
	
	public final int getNextPin(POILayer poiLayer, int pinId)
	{
		if(!isInitialized() ) {
			return -1;
		}
		if(poiLayer == null) {
			return -1;
		}
		return engine.getNextPin(poiLayer, pinId);
	}
	
	public final Pin getPin(int pinId)
	{
		if(!isInitialized()){
			return null;
		}
		
		return engine.getPin(pinId);
	}
	
	/**
	 * Uses 0 rather than -1 as the value when the view has no engine or the layer is null.
	 */
	public final int getPinCount()
	{
		if(!isInitialized()){
			return 0;
		}
		POILayer poiLayer = engine.getPOILayerManager().getDefaultPOILayer();
		
		return getPinCount(poiLayer);
	}
	
	public final int getPinCount(POILayer poiLayer)
	{
		if(!isInitialized() ) {
			return 0;
		}
		if(poiLayer == null) {
			return 0;
		}
		
		return engine.getPinCount(poiLayer);
	}
	
	public final int getPrevPin(int pinId)
	{
		if(!isInitialized()){
			return -1;
		}
		
		POILayer poiLayer = engine.getPOILayerManager().getDefaultPOILayer();
		return getPrevPin(poiLayer, pinId);
	}
	
	public final int getPrevPin(POILayer poiLayer, int pinId)
	{
		if(!isInitialized() ) {
			return -1;
		}
		if(poiLayer == null) {
			return -1;
		}
		
		return engine.getPrevPin(poiLayer, pinId);
	}
	
	public final int getSelectedPin()
	{
		if(!isInitialized()){
			return -1;
		}
		
		return engine.getSelectedPinId();
	}

	/**
	 * Converts the engine's internal level to the public scale, then clamps it to the engine's
	 * public limits. If the converted level were 22 with limits 2 to 20, 20 would be returned.
	 */
	public final int getZoomLevel()
	{
		int zoomLevel = -1;
		
		if(!isInitialized()){
			return zoomLevel;
		}
		zoomLevel = engine.toPublicZoomLevel(engine.getZoomLevel());
		
		if(zoomLevel < engine.getMinZoomLevel()){
			zoomLevel = engine.getMinZoomLevel();
		}
		else if(zoomLevel > engine.getMaxZoomLevel()){
			zoomLevel = engine.getMaxZoomLevel();
		}
		
		return zoomLevel;
	}
	
	public final ResourceLoader getResourceLoader()
	{
		if(isInitialized()) {
			return engine.getResourceLoader();
		}
		
		return null;
	}
	
	public final boolean isAnimating(){
		if(isInitialized()) {
			return engine.isAnimating();
		}
		return false;
	}
	
	public final boolean isImageReady(int zoomLevel, int x, int y, int flags)
	{
		return !isInitialized() ? false : engine.isImageReady(zoomLevel, x, y, flags);
	}
	
	/**
	 * Because && binds tighter than ?:, false is returned without asking the engine when the view
	 * has no engine or the layer is the cached aggregate layer.
	 */
	public final boolean isLayerVisible(CustomLayer layer)
	{
		return isInitialized() && layer != poiLayerCache ? engine.isLayerVisible(layer) : false;
	}

	public final boolean isRouteLayerVisible()
	{
		return !isInitialized() ? false : engine.isRouteLayerVisible();
	}
	
	public final boolean isTrafficIncidentsLayerVisible()
	{
		return !isInitialized() ? false : engine.isTrafficIncidentsLayerVisible();
	}
	
	public final boolean isTrafficLayerVisible()
	{
		return !isInitialized() ? false : engine.isTrafficLayerVisible();
	}
	
	/**
	 * Expects a query such as center=37.5,-122.25&zoom=12&type=r, with optional place1=,
	 * pin1line1=, pin1line2= and pin1Type= and the same keys for pin 2. Number and index errors
	 * become IllegalArgumentException, and nothing happens without an engine.
	 */
	public final void mapFromURL(String url)
	{
		if(isInitialized())
		{
			try {
				// parse the geo points
				int idxLoc = url.indexOf("center=");
				int idxGeoSplit = url.indexOf(",");

				// Backslashes are removed only from the latitude text before parsing.
				double latitude = Double.parseDouble(url.substring(idxLoc+7, idxGeoSplit).replace("\\", ""));
				double longitude = Double.parseDouble(url.substring(idxGeoSplit+1, url.indexOf("&")));

				// parse the zoom level
				int idxZoomLevel = url.indexOf("zoom=");
				// The zoom value needs a following '&'; if zoom is the last parameter, indexOf
				// gives -1, substring throws, and that surfaces as an invalid URL.
				int zoomLevel = Integer.parseInt(url.substring(idxZoomLevel+5,  url.indexOf("&",idxZoomLevel)));

				// parse the view type
				int viewIndex = url.indexOf("type=");
				// find the end of the view type
				int viewEnd = url.indexOf("&",viewIndex);

				// Only the first letter after type= counts: r gives 1, a gives 2, h gives 4.
				// Anything else leaves 0, which setMapViewType rejects, keeping the previous type.
				int mapViewType = 0;
				if(url.startsWith("r", viewIndex+5)) {
					mapViewType = 1;
				}
				else if(url.startsWith("a", viewIndex+5)) {
					mapViewType = 2;
				}
				else if(url.startsWith("h", viewIndex+5)) {
					mapViewType = 4;
				}

				int pinCount = 0;

				// extract pin "1" if one exists
				byte[] pin1Place = null;
				// The place text runs to the next '&' or the end of the URL, and its characters
				// become bytes in the platform default charset for the Place constructor.
				int idxPin1Place = url.indexOf("place1=");
				if(idxPin1Place != -1)
				{
					int pinEnd = url.indexOf("&", idxPin1Place);

					if(pinEnd != -1) {
						pin1Place = url.substring(idxPin1Place + 7, pinEnd).getBytes();
					}
					else {
						pin1Place = url.substring(idxPin1Place + 7).getBytes();
					}
					// Finding place1 sets the count to 1; finding place2 further down sets it to
					// 2.
					pinCount = 1;
				}

				// grab the first line from pin 1 if it exists
				String pin1Line1 = null;
				int idxPin1Line1 = url.indexOf("pin1line1=");
				if(idxPin1Line1 != -1)
				{
					int pinEnd = url.indexOf("&", idxPin1Line1);

					if(pinEnd != -1) {
						// The offset 10 is the length of "pin1line1="; the same offset serves all
						// four line keys.
						pin1Line1 = Place.makeUnicodeString(url.substring(idxPin1Line1 + 10, pinEnd));
					}
					else {
						pin1Line1 = Place.makeUnicodeString(url.substring(idxPin1Line1 + 10));
					}
				}

				// grab the second line from pin 1 if it exists
				String pin1Line2 = null;
				int idxPin1Line2 = url.indexOf("pin1line2=");
				if(idxPin1Line2 != -1)
				{
					int pinEnd = url.indexOf("&", idxPin1Line2);

					if(pinEnd != -1) {
						pin1Line2 = Place.makeUnicodeString(url.substring(idxPin1Line2 + 10, pinEnd));
					}
					else {
						pin1Line2 = Place.makeUnicodeString(url.substring(idxPin1Line2 + 10));
					}
				}

				// grab the type from pin 1 if it exists
				int pin1Type;
				// The offset 9 is the length of "pin1Type=". A 0x prefix is skipped by moving the
				// index two places, but the rest is still parsed as decimal, so 0x12 gives 12.
				int idxPin1Type = url.indexOf("pin1Type=");
				if(idxPin1Type != -1)
				{
					int idxePinEnd = url.indexOf("&", idxPin1Type);

					// skip a "0x" prefix
					if(url.substring(idxPin1Type+9).startsWith("0x")) {
						idxPin1Type += 2;
					}

					if(idxePinEnd != -1) {
						pin1Type = Integer.parseInt(url.substring(idxPin1Type + 9, idxePinEnd));
					}
					else {
						pin1Type = Integer.parseInt(url.substring(idxPin1Type + 9));
					}
				}
				else {
					// default pin type
					pin1Type = 4; 
				}

				// extract pin "2" if one exists
				byte[] pin2Place = null;
				int idxPin2Place = url.indexOf("place2=");
				if(idxPin2Place != -1)
				{
					int pinEnd = url.indexOf("&", idxPin2Place);

					if(pinEnd != -1) {
						pin2Place = url.substring(idxPin2Place + 7, pinEnd).getBytes();
					}
					else {
						pin2Place = url.substring(idxPin2Place + 7).getBytes();
					}
					pinCount = 2;
				}


				// grab the first line from pin 2 if it exists
				String pin2Line1 = null;
				int idxPin2Line1 = url.indexOf("pin2line1=");
				if(idxPin2Line1 != -1)
				{
					int pinEnd = url.indexOf("&", idxPin2Line1);

					if(pinEnd != -1) {
						pin2Line1 = Place.makeUnicodeString(url.substring(idxPin2Line1 + 10, pinEnd));
					}
					else {
						pin2Line1 = Place.makeUnicodeString(url.substring(idxPin2Line1 + 10));
					}
				}

				// grab the second line from pin 2 if it exists
				String pin2Line2 = null;
				int idxPin2Line2 = url.indexOf("pin2line2=");
				if(idxPin2Line2 != -1)
				{
					int pinEnd = url.indexOf("&", idxPin2Line2);

					if(pinEnd != -1) {
						pin2Line2 = Place.makeUnicodeString(url.substring(idxPin2Line2 + 10, pinEnd));
					}
					else {
						pin2Line2 = Place.makeUnicodeString(url.substring(idxPin2Line2 + 10));
					}
				}

				// grab the type from pin 2 if it exists
				int pin2Type;
				int idxPin2Type = url.indexOf("pin2Type=");
				if(idxPin2Type != -1)
				{
					int idxePinEnd = url.indexOf("&", idxPin2Type);

					// skip a "0x" prefix
					if(url.substring(idxPin2Type+9).startsWith("0x")) {
						idxPin2Type += 2;
					}

					if(idxePinEnd != -1) {
						pin2Type = Integer.parseInt(url.substring(idxPin2Type + 9, idxePinEnd));
					}
					else {
						pin2Type = Integer.parseInt(url.substring(idxPin2Type + 9));
					}
				}
				else {
					// Pin 2 has no default type; -1 marks it as absent.
					pin2Type = -1;
				}

				// Two pins are kept only if at least one has type 1 or 2. Types 4 and 4 reduce to
				// a single pin from place1; types 1 and 4 keep both.
				if(pinCount == 2 && (pin1Type != 1 && pin1Type != 2) && (pin2Type != 1 && pin2Type != 2)) {
					pinCount = 1;
				}

				// Center and zoom are applied without animation before the view type and pins. The
				// zoom is given to the engine as is, with no public-to-internal conversion, which
				// matches mapToURL writing the engine's own level.
				engine.setCenter(latitude, longitude, false, false);
				engine.setZoomLevel(zoomLevel, false, false);
				setMapViewType(mapViewType);
				
				// check our pin count
				if (pinCount > 0)
				{
					Place place = new Place(pin1Place);
	
					if (pinCount == 1)
					{
						// A single pin uses the three-argument Pin constructor and is added with
						// animation; the pair below uses the two-argument constructor and no
						// animation.
						Pin pin = new Pin(pin1Type, place, false);

						if (pin1Line1 != null)
							pin.setTitle(pin1Line1);
						if (pin1Line2 != null)
							pin.setSubTitle(pin1Line2);
						
						engine.addPin(engine.getDefaultPOILayer(), pin, true, false, false);
					}
					else if (pinCount == 2)
					{
						Place place2 = new Place(pin2Place);
						Pin pin = new Pin(pin1Type, place);

						if (pin1Line1 != null)
							pin.setTitle(pin1Line1);
						if (pin1Line2 != null)
							pin.setSubTitle(pin1Line2);

						Pin pin2 = new Pin(pin2Type, place2);

						if (pin2Line1 != null)
							pin2.setTitle(pin2Line1);
						if (pin2Line2 != null)
							pin2.setSubTitle(pin2Line2);
						
						engine.addPin(engine.getDefaultPOILayer(), pin, false, false, false);
						engine.addPin(engine.getDefaultPOILayer(), pin2, false, false, false);
					}
				}
			}  
			catch(NumberFormatException ex) {
				throw new IllegalArgumentException("Invalid URL: "+url);
			}
			catch(IndexOutOfBoundsException e) {
				throw new IllegalArgumentException("Invalid URL: "+url);
			}
		}
	}

	public final Coordinates mapGetLocation()
	{
		if(!isInitialized()){
			return null;
		}
		
		return engine.mapGetLocation();
	}
	
	public final boolean mapShowLocation(boolean animate)
	{
		if(!isInitialized()){
			return false;
		}
		
		return engine.mapShowLocation(animate);
	}
	
	/**
	 * Builds the query that mapFromURL reads: center cut to six decimals, the engine's internal
	 * zoom, and a type letter. Any type other than 2 or 4, including -1 or 0, is written as r.
	 * Returns null without an engine.
	 */
	public final String mapToURL() {
		if(!isInitialized())
		{
			return null;
		}		

		Coordinates coordinates = engine.getCenter();
		int zoomLevel = engine.getZoomLevel();
		int mapViewType = getMapViewType();

		// getting our map type formatted
		String mapTypeStr = "r";
		if (mapViewType == 2) {
			mapTypeStr = "a";
		} else if (mapViewType == 4) {
			mapTypeStr = "h";
		}

		String url = new String("http://maps.example/map/map?center=" + formatCoordinate(coordinates.getLatitude()) + ","
				+ formatCoordinate(coordinates.getLongitude()) + "&zoom=" + zoomLevel + "&type=" + mapTypeStr);

		Pin pin1 = null;
		Pin pin2 = null;

		{
			POILayer defaultLayer = engine.getDefaultPOILayer();
			final int numPins = engine.getPinCount(defaultLayer);
			// Kept to choose a fallback pin when neither the one-pin nor the two-pin case applies.
			int lastPinId = engine.getSelectedPinId();

			if (numPins == 2)
			{
				// The two ids come from getNextPin starting at -1, then starting from the first
				// id.
				int pinId = engine.getNextPin(defaultLayer, -1);
				pin1 = engine.getPin(pinId);

				pinId = engine.getNextPin(defaultLayer, pinId);
				pin2 = engine.getPin(pinId);

				if(!(pin1.getPinType() == 1 && pin2.getPinType() == 2 ||
				     pin2.getPinType() == 1 && pin1.getPinType() == 2)) {
					// A pair is written only when its types are 1 and 2 in either order; otherwise
					// both are dropped and the selected pin, if any, is written as pin 1.
					pin1 = pin2 = null;
				}
			}

			// The else branch runs when the layer holds no pins, exactly two rejected pins, or
			// more than two; it uses the selected pin only when an id other than -1 is selected.
			if (numPins == 1) {
				int pinId = engine.getNextPin(defaultLayer, -1);
				pin1 = engine.getPin(pinId);
			} else if (pin1 == null && pin2 == null && lastPinId != -1) {
				pin1 = engine.getSelectedPin();
			}

			if (pin1 != null) {

				// Place bytes become text in the default charset with no escaping; only titles and
				// subtitles go through makeSafeString.
				url = url + "&place1=" + new String(pin1.getPlace().toByteArray());

				if(pin1.getTitle() != null && pin1.getTitle().length() > 0) {
					url = url + "&pin1line1=" + Place.makeSafeString(pin1.getTitle());
				}

				// Like the title, the subtitle is skipped when null or empty.
				if(pin1.getSubTitle() != null && pin1.getSubTitle().length() > 0) {
					url = url + "&pin1line2=" + Place.makeSafeString(pin1.getSubTitle());
				}

				// The type is written in decimal, which is the form mapFromURL parses back.
				url = url + "&pin1Type=" + pin1.getPinType();
			}

			if (pin2 != null) {

				url = url + "&place2=" + new String(pin2.getPlace().toByteArray());

				if(pin2.getTitle() != null && pin2.getTitle().length() > 0) {
					url = url + "&pin2line1=" + Place.makeSafeString(pin2.getTitle());
				}

				if(pin2.getSubTitle() != null && pin2.getSubTitle().length() > 0) {
					url = url + "&pin2line2=" + Place.makeSafeString(pin2.getSubTitle());
				}
				
				url = url + "&pin2Type=" + pin2.getPinType();
			}
		}

		return url;
	}
	
	/**
	 * Forwards a device location update with its flags, adding false as the final argument; false
	 * without an engine.
	 */
	public final boolean mapUpdateLocation(Location loc, 
	        boolean update_speed_vector,
	        boolean keep_bubble_onscreen, 
	        boolean update_heading,
	        boolean snap_2route)
	{
		boolean ret = false;	
		if(!isInitialized()){
			return ret;
		}

		ret = engine.updateLocation(loc, update_speed_vector, keep_bubble_onscreen, update_heading, snap_2route, false);
		
		return ret;
	}
	
	/**
	 * Same pattern for a coordinate and view type update.
	 */
	public final boolean mapUpdateLocation(Coordinates coordinates, int mapViewType, 
	        boolean animateChanges, 
	        boolean updateZoomLevel, 
	        boolean updateCenter) 
	{
		boolean ret = false;
		if(!isInitialized()){
			return ret;
		}
		
		ret = engine.updateCoordinates(coordinates, mapViewType, animateChanges, updateZoomLevel, updateCenter, false);
		
		return ret;
	}
	
	@Override
	public final void onCancelLingerTimer() {
	}

	/**
	 * Clears the tile cache with true, unlike release, which passes false.
	 */
	@Override
	public final void onClearCache() {
		TileCache.clear(true);
		
	}
	
	@Override
	public final void onContextDestroy() {
		release();
	}

	/**
	 * Nothing is drawn until an engine exists, so the view stays blank before setConfiguration.
	 */
	@Override
	public final void onDraw(Canvas canvas)
	{
		if(isInitialized())
			engine.onDraw(canvas);
	}

	/**
	 * The D-pad keys, center included, go through handleDirectionalKey. Other keys try the
	 * listener's onKeyDown, then the engine with a KeyEventMessage marked 0, then View.onKeyDown,
	 * each only if the previous one returned false.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if(!active)
			return result;
			
		MapView2.logger.log("TileMapControl", "KeyEvent - unicode: " + event.getUnicodeChar());

		switch (keyCode) {

				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					result = handleDirectionalKey(keyCode, event);			
					break;

				default:
					if (keyEventListener != null)
						result = keyEventListener.onKeyDown(mapView, keyCode, event);
					else
						result = false;

					if(!result)
					{
						if(this.engine != null)
							result = engine.handleMessage(new KeyEventMessage(event, 0));
					}

					if(!result)
						result = super.onKeyDown(keyCode, event);
					
					break;
		}

		return result;
	}

	/**
	 * D-pad arrows, without center, try the listener, then the engine with a KeyEventWrapper
	 * marked 3, then View.onKeyDown. Other keys try the listener, the engine with a
	 * KeyEventMessage marked 4, and finally the input handler's long-press handling.
	 */
	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if(!active)
			return result;
			

		switch (keyCode) {

				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(!active)
						return result;
						
					OnKeyEventListener inListener = keyEventListener;
					if(inListener != null)
						result = inListener.onKeyDirectionalLongPress(mapView, keyCode);

					if(!result)
					{
						if(engine != null)
							result = engine.handleMessage(new KeyEventWrapper(event, 3));
					}
					
					if(!result)
						result = super.onKeyDown(keyCode, event);
					break;
				default:

					if (keyEventListener != null)
						result = keyEventListener.onKeyLongPress(mapView, keyCode, event);

					if(!result)
					{
						if(engine != null)
							result = engine.handleMessage(new KeyEventMessage(event, 4));
					}
					
					if(!result)
						result = inputHandler.handleLongPress();
					break;
			}

		return result;
	}
	
	/**
	 * For D-pad keys, handleDirectionalKey is repeated repeatCount times and stops at the first
	 * unhandled pass; with a count of 3 and the second pass unhandled, false is returned. A count
	 * of 0 returns false with no fallback.
	 */
	@Override
	public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		boolean result = false;

		if(!active)
			return result;
			
		switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				for(int i = 0; i < repeatCount; i++)
				{
					result = handleDirectionalKey(keyCode, event);			
					if(!result)
						break;
				}
				break;

			default:

				if (keyEventListener != null)
					result = keyEventListener.onKeyMultiple(mapView, keyCode, repeatCount, event);

				if(!result)
				{
					if(engine != null)
						result = engine.handleMessage(new KeyEventMessage(event, 2, repeatCount));
				}
				
				if(!result)
					result = super.onKeyMultiple(keyCode, repeatCount, event);
				
				break;
		}

		return result;
	}
	
	/**
	 * Unlike the other key handlers, an inactive view reports the event as consumed here.
	 * Otherwise it tries the listener, then the engine with a message marked 3, then the
	 * superclass.
	 */
	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if(!active)
			return true;
			

		if(!result)
		{
			OnKeyEventListener inListener = keyEventListener;
			
			if(inListener != null)
				result = inListener.onKeyPreIme(mapView, keyCode, event);
		}
		
		if(!result)
		{
					
			if(engine != null)
				result = engine.handleMessage(new KeyEventMessage(event, 3));
		}
		
		if(!result)
			result = super.onKeyPreIme(keyCode, event);
		
		return result;
	}

	/**
	 * Same chain as onKeyPreIme, with the engine message marked 5; an inactive view returns false
	 * here.
	 */
	@Override
	public final boolean onKeyShortcut(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if(!active)
			return result;
			

		if(!result)
		{
			OnKeyEventListener inListener = keyEventListener;
			
			if(inListener != null)
				result = inListener.onKeyShortcut(mapView, keyCode, event);
		}
		
		if(!result)
		{
					
			if(engine != null)
				result = engine.handleMessage(new KeyEventMessage(event, 5));
		}
		
		if(!result)
			result = super.onKeyShortcut(keyCode, event);
		
		return result;
	}
	/**
	 * D-pad keys try the listener, then the engine with a KeyEventWrapper marked 2, then the
	 * superclass. Other keys try the listener, the engine's dispatchShortcut with a message marked
	 * 5, handleMessage with a message marked 1, then the superclass.
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if(!active)
			return result;
			

		switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				
				if(!active)
					return result;
					
				OnKeyEventListener inListener = keyEventListener;
				if(inListener != null)
					result = inListener.onKeyDirectionalUp(mapView, keyCode);

				if(!result)
				{
					if(engine != null)
						result = engine.handleMessage(new KeyEventWrapper(event, 2));
				}

				if(!result)
					result = super.onKeyUp(keyCode, event);
				
				break;

			default:

				// inListener is still in scope here because a switch body is a single block, and
				// it is assigned before it is read.
				inListener = keyEventListener;
				if(inListener != null)
					result = inListener.onKeyUp(mapView, keyCode, event);

				if(engine != null)
				{
				
					if(!result)
						result = engine.dispatchShortcut(new KeyEventMessage(event, 5));
				
				
					if(!result)
						result = engine.handleMessage(new KeyEventMessage(event, 1));
				}
				if(!result)
					result = super.onKeyUp(keyCode, event);
				break;
		}

		return result;
	}

	/**
	 * Uses the full layout rectangle as x, y, width and height. Left 0, top 100, right 480 and
	 * bottom 900 give (0, 100, 480, 800). Layouts that do not change the bounds are ignored.
	 */
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(isInitialized() && changed) {
			engine.setViewport(new Rectangle(left, top, right - left, bottom - top));
		}
	}
	
	/**
	 * Checks only for an engine, not active; after release the engine is null, so the call does
	 * nothing.
	 */
	@Override
	public final void onLowMemory()
	{
		if(engine != null)
			engine.onLowMemory();
	}
	
	@Override
	protected final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		
		super.onScrollChanged(left, top, oldLeft, oldTop);
	}

	/**
	 * A starting linger timer releases the view completely, and onCancelLingerTimer does nothing.
	 */
	@Override
	public final void onStartLingerTimer() 
	{
		release();
	}

	/**
	 * Touches go to the platform input handler and are also always forwarded to the engine; only
	 * the input handler's result decides whether the event counts as handled. inputHandler is null
	 * if platform creation failed in the constructor, and the event then only reaches the engine.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{	
		boolean result = false;

		if(!active)
			return result;
 
		if(inputHandler != null)
			result = inputHandler.onTouchEvent(event);
		
		if(engine != null)
			engine.handleMessage(new TouchEventMessage(event));
		
		if(!result)
			result = super.onTouchEvent(event);
		
		return result;
	}

	/**
	 * The engine's result alone decides whether the superclass sees the trackball event; with no
	 * engine the superclass always gets it.
	 */
	@Override
	public final boolean onTrackballEvent(MotionEvent event)
	{
		boolean result = false;
		
		if(!active)
			return result;
			
		
		if(engine != null)
		{
			if(engine.handleMessage(new TouchEvent(event)))
				result = true;
		}
		
		if(!result)
			result = super.onTrackballEvent(event);

		return result;
	}
	
	/**
	 * Resolves the default layer and delegates to the overload below.
	 */
	public final void removeAllPins() {
		if(isInitialized()) {
			POILayer poiLayer = engine.getPOILayerManager().getDefaultPOILayer();
			removeAllPins(poiLayer);
		}
	}
	
	public final void removeAllPins(POILayer poiLayer) {
		if(isInitialized() && poiLayer != null) {
			engine.removeAllPins(poiLayer);
		}
	}
	
	public final void removePin(int pinid)
	{
		if(isInitialized()){
			engine.removePin(pinid);
		}
	}
	
	/**
	 * Passes the value to the engine's select-by-id call, with false as the second argument.
	 */
	public final boolean selectPin(int index)
	{
		return isInitialized() ? engine.selectPinById(index, false) : false;
	}
	
	public final boolean selectPin(Pin pin)
	{
		return isInitialized() ? engine.selectPin(pin, false) : false;
	}
	
	/**
	 * With a public range of 2 to 20, a request for 25 is sent as the internal form of 20 and 1 as
	 * the internal form of 2. newCenter must not be null.
	 */
	public final void setCenterAndZoomLevel(Coordinates newCenter, int newZoomLevel, boolean isToolTipHidden) throws IllegalArgumentException
	{
		if(!isInitialized()){
			return;
		}
		int mapZoomLevel;

		// Out-of-range levels are clamped, and the clamped min/max pass through
		// toInternalZoomLevel like the in-range branch.
		if (newZoomLevel < getMinZoomLevel()) {
			mapZoomLevel = engine.toInternalZoomLevel(getMinZoomLevel());
		} else if (newZoomLevel > getMaxZoomLevel()) {
			mapZoomLevel = engine.toInternalZoomLevel(getMaxZoomLevel());
		} else {
			mapZoomLevel = engine.toInternalZoomLevel(newZoomLevel);
		}

		double latitude = 0.0;
		double longitude = 0.0;

		latitude = newCenter.getLatitude();
		longitude = newCenter.getLongitude();
		
		engine.setCenterAndZoomLevel(latitude, longitude, mapZoomLevel, isToolTipHidden, false);
	}
	
	/**
	 * The first call registers the view with the host taken from inputConfig; later calls destroy
	 * the current engine first. inputConfig and its host must not be null, and an inactive view
	 * ignores the call.
	 */
	public final void setConfiguration(MapConfiguration inputConfig) {
		
		if(!active)
			return;
			
		// get our context
		AndroidMapHost host = (AndroidMapHost)inputConfig.getNBIContext().getInternalObject();
		
		// register with the host on first configuration so context changes are reported
		if(engine == null) {
			host.register(this, getContext());
		}
		else {
			engine.destroy();
		}
		
		//save the configuration
		configuration = inputConfig;
		
		//create our callback bridge
		final CallbackBridge callbackBridge = new CallbackBridge(this);
		
		//create the engine
		engine = MapView2.create(configuration, callbackBridge, this, handler, createViewport());
		invalidate();
	}
	
	/**
	 * Sets width and height only; the position comes from the Rectangle default constructor.
	 */
	private Rectangle createViewport() {
		if(!active)
			return null;
			
		Rectangle rectangle = new Rectangle();
		rectangle.setWidth(getWidth());
		rectangle.setHeight(getHeight());
		return rectangle;
	}
	
	public final void setMapCenter(Coordinates coordinates, boolean animateChanges)
	{
		if(isInitialized()) {
			engine.setCenter(coordinates.getLatitude(), coordinates.getLongitude(), animateChanges, false);
		}
	}

	/**
	 * Accepts 2 for aerial, 4 for hybrid and 1 for road; any other value returns false and leaves
	 * both the engine and mapViewType unchanged.
	 */
	public final boolean setMapViewType(int viewtype)
	{
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
			
		switch (viewtype) {
			case 2:
				engine.showAerialMap();
				ret = true;
				mapViewType = viewtype;
				break;
			case 4:
				mapViewType = viewtype;
				ret = true;
				engine.showHybridMap();
				break;
			case 1:
				engine.showRoadMap();
				ret = true;
				mapViewType = viewtype;
				break;
		}
		
		return ret;
	}

	public final void setOnKeyEventListener(OnKeyEventListener listener)
	{
		if(active)
			keyEventListener = listener;
	}
	
	public final void setOnMapCenterAndZoomChangeListener(OnMapCenterAndZoomChangeListener listener)
	{
		if(active)
			centerZoomListener = listener;
	}
	
	public final void setOnMapPaintListener(OnMapPaintListener listener)
	{
		if(active)
			mapPaintListener = listener;
	}
	
	public final void setOnMapResizeListener(OnMapResizeListener listener)
	{
		mapResizeListener = listener;
	}
	
	public final void setOnMapTrafficVisibleChangeListener(OnLayerVisibleChangeListener listener)
	{
		if(active)
			layerVisibleListener = listener;
	}
	
	public final void setOnPinEventListener(OnPinEventListener listener)
	{
		if(active)
			pinEventListener = listener;
	}
	
	/**
	 * Replaces the pin with the given id through the engine, adding false as the last argument;
	 * false without an engine.
	 */
	public final boolean setPin(int pinid, Pin pin, boolean animatePlacement)
	{
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
		
		ret = engine.setPin(pinid, pin, animatePlacement, false);
		
		return ret;
	}
	
	public final void setPinDuringDrag(Pin pin) {
		if(isInitialized()) {
			engine.setPinDuringDrag(pin);
		}
	}
	
	public final boolean setPinImage(int imageType, PinImage image)
	{
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
		ret = engine.setPinImage(imageType, image);
		
		return ret;
	}
	
	public final boolean setStandardPinImage(int imageType, PinImage image)
	{
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
		ret = engine.setStandardPinImage(imageType, image);
		
		return ret;
	}
	
	/**
	 * Unlike zoomIn and zoomOut, this honours animate and passes false for tracking.
	 */
	public final boolean setZoomLevel(int level, boolean animate) 
	{
		return setZoomInternal(level, animate, false);
	}

	public final boolean showLayer(CustomLayer customLayer, boolean show)
	{
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
		ret = engine.showLayer(customLayer, show);
		
		return ret;
	}
	
	/**
	 * True only means the request reached the engine; the method does not read back the engine's
	 * result.
	 */
	public final boolean showPinLayer(boolean show)
	{
		boolean ret = false;
		
		if(!isInitialized()) {
			return ret;
		}
		
		engine.showPinLayer(show);
		ret = true;
		
		return ret;
	}
	
	/**
	 * As with showPinLayer, true only means the view had an engine and made the call.
	 */
	public final boolean showRouteLayer(ManeuverList route, ManeuverList alternateRoute, String locateOneURL, String locateTwoURL, boolean addLocatePins, boolean keepBubbleOnscreen)
	{
		boolean ret = false;
		
		if(isInitialized()) {
			engine.showRouteLayer(route, alternateRoute, locateOneURL, locateTwoURL, addLocatePins, keepBubbleOnscreen, false);
			ret = true;
		}
		
		return ret;
	}
	
	public final boolean showTrafficIncidentsLayer(boolean show)
	{
		boolean ret = false;
		
		if(isInitialized()) {
			engine.showTrafficIncidentsLayer(show, false);
			ret = true;
		}
		
		return ret;
	}
	
	public final boolean showTrafficLayer(boolean show){
		boolean ret = false;
		
		if(isInitialized()) {
			engine.showTrafficLayer(show, false);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * A null layer or missing engine gives false; rect is passed through unchecked.
	 */
	public final boolean zoomToAllPinsIntoRect(POILayer poiLayer, Rectangle rect) {
		boolean ret = false;
		
		if(isInitialized() && poiLayer != null)
		{
			ret = engine.zoomToAllPinsIntoRect(poiLayer, rect, false);
		}
		
		return ret;
	}
	
	/**
	 * Resolves the default layer through the POI layer manager and delegates to the overload
	 * above.
	 */
	public final boolean zoomToAllPinsIntoRect(Rectangle rect) {
		boolean ret = false;
		
		if(!isInitialized()){
			return ret;
		}
		
		POILayer poiLayer = engine.getPOILayerManager().getDefaultPOILayer();
		return zoomToAllPinsIntoRect(poiLayer, rect);
	}
	
	public final void zoomToBoundingBox(Coordinates topLeft, Coordinates bottomRight, boolean ensureLabelsVisible)
	{
		if(isInitialized()) {
			engine.zoomToBoundingBox(topLeft, bottomRight, ensureLabelsVisible, false);
		}
	}
	
	/**
	 * Returns the engine's result, with false added as the last argument; false without an engine.
	 */
	public final boolean zoomToPin(int pinid, int col)
	{
		boolean ret = false;
		
		if(!isInitialized()) {
			return ret;
		}
		
		ret = engine.zoomToPin(pinid, col, false);
		
		return ret;
	}
}
