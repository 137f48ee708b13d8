/*
 * Keeps a collection of pin placemarks for one map layer, draws them with optional error-radius
 * halos, and turns touch gestures into selecting, dragging and dropping pins. Touch handling is a
 * small state machine in eventState: a down event on a pin marks it pressed, a long press on a
 * pressed pin starts a drag if the pin is a drop pin or the event listener allows it, moves and
 * scrolls carry the dragged pin along, and an up or fling ends the drag by keeping or reverting
 * the position. Selection is held as the highlighted flag on placemarks and is found by scanning
 * the collection. For tiled point-of-interest responses, PinCache remembers which placemarks each
 * tile produced, so a revisited tile can re-add them without reloading; pins added during a load
 * are captured through pendingPins. A non-null filter blocks removal, updates and image changes,
 * and admits new pins only while a cache load is running.
 */
package navbuilder.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PinLayer extends AbstractLayer {
	/**
	 * Static, so it is shared by every PinLayer: scheduleRedraw on any one layer stops draw on all
	 * of them until its timer clears the flag about 500 ms later.
	 */
	private static boolean suppressRedraw = false;

	/**
	 * Records the placemarks that one tile response produced and whether they are currently in
	 * pinCollection; the same PinBalloon objects are removed and added again, so their pin ids
	 * stay the same across re-activation.
	 */
	final class TilePins {
		private int zoom;
		private int tileX;
		private int tileY;

		private boolean isActive;
		private Vector<PinBalloon> pins;

		public TilePins(int tileX, int tileY, int zoom, Vector<PinBalloon> pins) {
			super();
			this.tileX = tileX;
			this.tileY = tileY;
			this.zoom = zoom;
			// Starts active because, in cacheAndAddPins, each placemark in the vector was already
			// added to pinCollection by addPin while pendingPins was collecting it.
			this.isActive = true;
			this.pins = pins;
		}

		public final boolean isActive() {
			return isActive;
		}

		/**
		 * Re-adds this tile's placemarks to the enclosing layer's pinCollection. cacheAndAddPins
		 * calls it only when the entry is inactive, so on that path the pins are not added a
		 * second time.
		 */
		public final void addPins() {
			for (int i = 0; i < pins.size(); i++) {
				PinBalloon pin = pins.elementAt(i);
				pinCollection.add(pin);
			}

			isActive = true;
		}

		/**
		 * Takes this tile's placemarks out of the shared collection and marks the entry inactive,
		 * which makes it a candidate for eviction in PinCache.put.
		 */
		public final void removePins() {
			for (int i = 0; i < pins.size(); i++) {
				PinBalloon pin = pins.elementAt(i);
				pinCollection.remove(pin);
			}

			isActive = false;
		}

		public final int getZoom() {
			return zoom;
		}

		/**
		 * For tile x 3, y 5, zoom 12 the key is "3$5$12"; PinCache.get builds the same string by
		 * hand, so both formats must change together.
		 */
		public final String getKey() {
			return tileX + "$" + tileY + "$" + zoom;
		}

		/**
		 * Clears only the active flag and leaves the placemarks where they are; clearPins calls it
		 * after it has already emptied pinCollection itself.
		 */
		public final void markInactive(boolean shouldRemove) {
			isActive = false;
		}

		/**
		 * All three values must match, so the same x and y at another zoom level count as a
		 * different tile.
		 */
		public final boolean matchesTile(LocationUtil tile) {
			return tileX == tile.getTileX() && tileY == tile.getTileY()
					&& zoom == tile.getZoom();
		}

		@Override
		public final String toString() {
			return "PinInfo: " + tileX + ":" + tileY + ":" + zoom;
		}
	}

	/**
	 * A size-bounded tile cache: queue orders entries from least to most recently used, because
	 * get moves a hit to the end, and cacheMap finds an entry by its "x$y$zoom" key.
	 */
	final class PinCache {
		private int maxSize;
		private Vector<TilePins> queue;
		private Hashtable<String, TilePins> cacheMap;

		PinCache(int maxSize) {

			cacheMap = new Hashtable<String, TilePins>();
			queue = new Vector<TilePins>();
			// Capacity never drops below 25: a request for 10 gives 25, a request for 40 stays 40.
			this.maxSize = (maxSize < 25) ? 25 : maxSize;
		}

		/**
		 * Adds a new, active entry and, once the queue exceeds maxSize, evicts exactly one entry:
		 * the first inactive one in queue order, that is the least recently used. Active entries
		 * are never evicted, so callers must deactivate tiles through evictOutdated, removePins or
		 * markAllInactive; if every entry is active the method throws. For example with maxSize 25
		 * the 26th put scans from index 0 and drops the first inactive entry, bringing the queue
		 * back to 25.
		 */
		final TilePins put(LocationUtil tile, Vector<PinBalloon> pins) {
			TilePins pinInfo = new TilePins(tile.getTileX(), tile.getTileY(),
					tile.getZoom(), pins);
			cacheMap.put(pinInfo.getKey(), pinInfo);
			queue.add(pinInfo);

			if (queue.size() > maxSize) {
				int i = 0;
				boolean removed = false;

				// Stops after the first removal, since a put only ever adds one entry and one
				// eviction restores the limit.
				for (i = 0; i < queue.size(); i++) {
					TilePins pi = queue.elementAt(i);

					// remove eligible chunk ...
					if (!pi.isActive()) {
						// do actual removal ...
						queue.remove(i);
						cacheMap.remove(pi.getKey());
						removed = true;
						break;
					}
				}

				if (!removed) {
					throw new RuntimeException(
							"could not remove entry from mAutoPinQueue");
				}
			}

			return pinInfo;
		}

		/**
		 * Returns null on a miss. On a hit the entry is moved to the end of the queue, so it
		 * becomes the last candidate for eviction.
		 */
		final TilePins get(LocationUtil tile) {

			StringBuffer hash_key = new StringBuffer();
			hash_key.append(tile.getTileX()).append("$");
			hash_key.append(tile.getTileY()).append("$");
			hash_key.append(tile.getZoom());

			Object item = cacheMap.get(hash_key.toString());
			if (item == null) {
				return null;
			}

			TilePins key = (TilePins) item;

			// Move the entry to the end of the queue.
			queue.remove(key);
			queue.add(key);

			return key;
		}

		/**
		 * Empties the queue and cacheMap, so the next response for a tile loads its pins again.
		 */
		final void flushCache() {
			queue.clear();
			cacheMap.clear();
		}

		/**
		 * Deactivates cached tiles that are no longer in the given tile list. The zoom of the
		 * first tile is used for all of them, and entries at any other zoom are left alone; an
		 * empty list does nothing. With visible tiles (3,5,12) and (4,5,12), an active cached tile
		 * (6,5,12) has its pins removed, while (6,5,11) is skipped. Entries stay in the queue as
		 * inactive, so a later get can revive them with addPins.
		 */
		final void evictOutdated(Vector<LocationUtil> tiles) {
			if (tiles.size() == 0) {
				return;
			}

			int zoom = tiles.elementAt(0).getZoom();

			for (int i = 0; i < queue.size(); i++) {
				TilePins tileInfo = queue.elementAt(i);

				if (tileInfo.getZoom() != zoom) {
					continue;
				}

				boolean match = false;

				for (int k = 0; k < tiles.size(); k++) {
					LocationUtil tile = tiles.elementAt(k);
					match = tileInfo.matchesTile(tile);

					if (match) {
						break;
					}
				}

				// The isActive check keeps removePins from running twice for a tile whose pins are
				// already out of the collection.
				if (!match && tileInfo.isActive()) {
					tileInfo.removePins();
				}
			}
		}

		/**
		 * Flags every entry inactive without touching pinCollection; afterwards any entry may be
		 * evicted, and a later cache hit in cacheAndAddPins re-adds its pins.
		 */
		final void markAllInactive() {
			for (int i = 0; i < queue.size(); i++) {
				TilePins tileInfo = queue.elementAt(i);
				tileInfo.markInactive(false);
			}
		}
	}

	/**
	 * True only when the layer name equals "NBI_PIN_LAYER"; it lets a long press on empty map drop
	 * a new pin.
	 */
	private boolean isNbiPinLayer;
	private Pin dragPin;
	private Pin crosshairPin;

	private int[] touchDownPos;
	private PinBalloon dragPlacemark;
	private PinBalloon crosshairPlacemark;

	/**
	 * Latitude and longitude of the dragged pin at the start of the drag, used to snap it back
	 * when the drop is rejected or cancelPinDrag runs.
	 */
	private double[] originalPos;
	/**
	 * Starts at 20 and is multiplied by the display density in the constructor; it pads pin bounds
	 * for hit testing.
	 */
	private int bubblePadding;
	/**
	 * This id and the two below use -1 for "none"; updatePinPosition treats -1 as nothing to move.
	 */
	private int draggingPinId;
	private int selectedPinId;
	private int dropPinId;
	protected boolean trafficMode;
	private Object userData;
	/**
	 * Non-null only while cacheAndAddPins is loading a tile: addPin appends each new placemark so
	 * the set can be cached per tile, and on a filter layer addPin accepts pins only in this
	 * window.
	 */
	private Vector<PinBalloon> pendingPins;

	private PinCache pinCache;
	private PinCollection pinCollection;
	/**
	 * When non-null, removePin2, updatePin, setPinImage, setStandardPinImage and removeAllPins
	 * refuse to change the layer.
	 */
	private MapUrl filter;
	private BoundingBox boundingBox;
	private POILayer poiLayer;
	private MapView.POIExtractionCallbackListener poiExtractionListener;

	private MapView.UserParameterCallbackListener userParameterListener;
	private PoiTileLayer cacheCallback;
	private String logTag = "PinLayer";
	/**
	 * Screen region around the pressed pin; while a move stays inside it, handleMoveEvent consumes
	 * the event so small finger jitter does not become a map pan.
	 */
	private Rectangle touchRegion;
	/**
	 * 0 idle, 2 a pin is pressed, 3 a pin is being dragged, 4 the touch began inside the selected
	 * pin's label.
	 */
	private int eventState;
	private int longPressTimeout;
	private long touchDownTime;

	protected PinLayer(NBIContext context, String layerName,
			MapView2.EngineConfig cameraConfig, MapCameraState cameraState) {
		super(context, layerName, cameraConfig, cameraState);

		// Default state variables initialization.
		draggingPinId = -1;
		selectedPinId = -1;
		dropPinId = -1;
		isNbiPinLayer = false;
		touchDownPos = new int[2];
		originalPos = new double[2];
		bubblePadding = 20;
		eventState = 0;
		longPressTimeout = 500;
		touchDownTime = 0;
		touchRegion = new Rectangle();

		// Initialize a Pin collection that will manage the point of interests
		// on a map.
		pinCollection = new PinCollection();

		// Initialize the crosshair pin and placemark.
		MapLocation location = new MapLocation();
		// The crosshair placemark starts at the camera centre; updateDragPosition later moves it
		// under the finger when no drag pin has been set.
		location.setLatLon(getCenterLatitude(), getCenterLongitude());
		Place place = new Place("", location);

		// Type 8 pins are skipped by the main loop in draw, so this crosshair only ever appears
		// through drawPinAt while a drag is running.
		crosshairPin = new Pin(8, place);
		crosshairPin
				.setPinImage(((MapLayerManager) getLayerManager()).getPinImage(7));
		PinImage pinImage = crosshairPin.getPinImage();
		pinImage.setTipX(((MapLayerManager) getLayerManager()).getPinImage(
				7).getTipX());
		pinImage.setTipY(((MapLayerManager) getLayerManager()).getPinImage(
				7).getTipY());
		crosshairPlacemark = new PinBalloon(crosshairPin);
		// Replaces the default of 500 ms with the platform's long-press timeout; here it is only
		// written to debug logs.
		longPressTimeout = ViewConfiguration.getLongPressTimeout();

		trafficMode = false;
		isNbiPinLayer = getName().equals("NBI_PIN_LAYER");
		// Convert display metrics based bubble padding to current value.
		final Context activeContext = ((AndroidMapHost) getMapContext()
				.getInternalObject()).getAndroidContext();
		// The padding is scaled to pixels: density 1.5 gives 30 px, density 3.0 gives 60 px.
		float factor = activeContext.getResources().getDisplayMetrics().density;
		bubblePadding = (int) (factor * bubblePadding);

	}

	/**
	 * Grows the pin bounds by bubblePadding on each side; the shift by one doubles the padding for
	 * width and height. Pin bounds left 100, top 200, width 40, height 60 with padding 30 become
	 * left 70, top 170, width 100, height 120.
	 */
	private Rectangle getExpandedBounds(PinBalloon placemark) {
		Rectangle expanded = placemark.getPinBounds(this);
		expanded.setTop(expanded.getTop() - bubblePadding);
		expanded.setLeft(expanded.getLeft() - bubblePadding);
		expanded.setHeight(expanded.getHeight() + (bubblePadding << 1));
		expanded.setWidth(expanded.getWidth() + (bubblePadding << 1));
		return expanded;
	}

	/**
	 * Acts only on a highlighted placemark. If any corner of the pin image is off screen and
	 * outofBounds is false, the map recentres on the pin; otherwise it pans by pixels just enough
	 * to show the pin and its label. With label bounds left 350, width 200 and a 480 px viewport,
	 * startX becomes 0, then endX 550 exceeds 480, so startX is 70 + 10 = 80; a negative left or
	 * top is used as the pan amount directly.
	 */
	private void panToPin(PinBalloon placemark, boolean outofBounds,
			boolean animate) {
		if (placemark != null && placemark.highlighted) {
			Rectangle pinRect = new Rectangle();
			Rectangle screenRect = new Rectangle();

			Projection proj = this.getProjection();
			int[] point = new int[2];
			proj.latLonToScreen(placemark.getLatitude(),
					placemark.getLongitude(), point);

			// Build screen rect out of bitmap rect
			pinRect = placemark.getPinBounds(this);
			screenRect.setLeft(pinRect.getLeft());
			screenRect.setWidth(pinRect.getWidth());
			screenRect.setTop(pinRect.getTop());
			screenRect.setHeight(pinRect.getHeight());

			// Pan to the pin's location if any corner of the pin is outside the view
			boolean panToCenter = false;
			// Each of the four checks tests one corner of the pin image rectangle; the first one
			// off screen is enough to recentre.
			if (proj.isPointVisible(screenRect.getLeft(), screenRect.getTop()) == false) {
				panToCenter = true;
			} else if (proj.isPointVisible(
					screenRect.getLeft() + screenRect.getWidth(),
					screenRect.getTop()) == false) {
				panToCenter = true;
			} else if (proj.isPointVisible(screenRect.getLeft(),
					screenRect.getTop() + screenRect.getHeight()) == false) {
				panToCenter = true;
			} else if (proj.isPointVisible(
					screenRect.getLeft() + screenRect.getWidth(),
					screenRect.getTop() + screenRect.getHeight()) == false) {
				panToCenter = true;
			}

			if (!outofBounds && panToCenter) {
				this.panToLocation(placemark.getLatitude(),
						placemark.getLongitude(), true, animate);

			} else {
				Rectangle viewPort = this.getViewport();
				Rectangle expanded = placemark.getPinAndLabelBounds(this);
				int startX = expanded.getLeft();
				int startY = expanded.getTop();
				int endX = startX + expanded.getWidth();
				if (startX >= 0)
					startX = 0;
				if (endX > viewPort.getWidth()) {
					startX = (endX - viewPort.getWidth()) + 10;
				}

				if (startY >= 0)
					startY = 0;

				if (startX != 0 || startY != 0)
					this.panByPixels(startX, startY, false, animate);
			}
		}
	}

	/**
	 * point holds latitude then longitude. The first placemark with the id is moved; the result is
	 * false for id -1 or when no placemark has that id.
	 */
	private boolean updatePinPosition(int pinId, double[] point) {
		if (pinId == -1)
			return false;

		// Search the collection for this pin and update it.
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinOverlay placemark = pinCollection.getAt(idx);

			if (placemark.pinId == pinId) {
				placemark.setLatitude(point[0]);
				placemark.setLongitude(point[1]);
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the padded bounds, so touches slightly outside the pin image still count as hits.
	 */
	private boolean hitTestPin(PinBalloon placemark, int x, int y) {
		Rectangle bounds = getExpandedBounds(placemark);
		return bounds.isPointInRectangle(x, y);
	}

	/**
	 * Routes a raw touch by action. On a down event the checks run in priority order: the selected
	 * pin's label (state 4), the selected pin itself, then every pin in the collection. The method
	 * returns false only when nothing is hit, leaving the gesture to the map.
	 */
	private boolean handlePinTouch(TouchEventMessage event) {
		boolean handled = false;

		switch (event.getEvent().getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Has the user clicked inside a bubble?
			int x = 0;
			int y = 0;

			PinBalloon placemark = null;
			int pinId = -1;
			int foundPinId = -1;
			// Bubble hits are ranked by Manhattan distance from the padded rectangle's centre, and
			// only distances up to 128 can be chosen: centre (200, 300) and touch (230, 340) give
			// 30 + 40 = 70, which is accepted.
			int shortestDistance = 129;

			x = (int) event.getEvent().getX();
			y = (int) event.getEvent().getY();

			// Click in the same bubble for a pin that is already selected?
			pinId = getSelectedPinId();
			if (pinId != -1) {
				placemark = findPinById(pinId);
				if (placemark != null) {
					Rectangle labelRect = new Rectangle();
					placemark.fitLabelRect(this, labelRect);
					if (labelRect.isPointInRectangle(x, y)) {
						draggingPinId = -1;
						if (SdkFlags.DEBUG)
							MapView2.Log2.debug(logTag, "Click in bubble");
						eventState = 4;
						return true;
					}
				}

			}
			// Click in another pin
			// Is the user pressing an already selected pin? If so just leave it
			// at that status.
			if (isPinHitAt(pinId, x, y)) {
				// The user has tapped on the pin image and is ready to drag it.
				selectedPinId = pinId;
				draggingPinId = -1;
				eventState = 2;
				touchDownPos[0] = x;
				touchDownPos[1] = y;

				// store the current touch region to check if the user is
				// dragging inside the AOI.
				placemark = findPinById(selectedPinId);
				if (placemark != null) {
					touchRegion = placemark.getPinBounds(this);
					// For bounds left 100, top 200, width 40, height 60 this passes 36, 136, 140
					// and 260 to set, since each end value is computed from the already shifted
					// start value.
					int startX = touchRegion.getLeft() - 64;
					int startY = touchRegion.getTop() - 64;
					int endX = startX + touchRegion.getWidth() + 64;
					int endY = startY + touchRegion.getHeight() + 64;

					touchRegion.set(startX, startY, endX, endY);
				}

				// Stored so handleMoveEvent can measure how long the finger has been down; that
				// value only feeds debug logging.
				touchDownTime = SystemClock.uptimeMillis();

				if (SdkFlags.DEBUG)
					MapView2.Log2.debug(logTag,
							"Using the current selected pin at this location.");
				return true;
			} else {
				// the user has tapped on an area, not on the selected pin.
				// Did they tap a pin image, or else which bubble is closest?

				for (int i = 0; i < pinCollection.size(); i++) {
					// The image rectangle is placed so the image tip sits on the pin's coordinate:
					// a pin projected to (300, 400) with tip (16, 48) and a 32 by 48 image covers
					// left 284, top 352.
					placemark = (PinBalloon) pinCollection.getAt(i);
					Rectangle bounds = new Rectangle();

					double pinLat = placemark.getLatitude();
					double pinLon = placemark.getLongitude();
					PinImage pinImage = placemark.getPin().getPinImage();
					int[] pos = new int[2];
					getProjection().latLonToScreen(pinLat, pinLon, pos);
					bounds.setLeft(pos[0] - pinImage.getTipX());
					bounds.setWidth(pinImage.getImage().getWidth());
					bounds.setTop(pos[1] - pinImage.getTipY());
					bounds.setHeight(pinImage.getImage().getHeight());

					// An exact hit on a pin image wins at once and ends the scan; bubble hits only
					// compete on distance.
					if (bounds.isPointInRectangle(x, y)) {
						foundPinId = placemark.pinId;
						break;

					} else {
						// Did they tap a bubble?
						boolean hit = false;
						bounds = getExpandedBounds(placemark);
						int mx = bounds.getLeft() + bounds.getWidth() / 2;
						int my = bounds.getTop() + bounds.getHeight() / 2;

						hit = bounds.isPointInRectangle(x, y);

						if (!hit) {
							continue;
						}

						int distance = Math.abs(mx - x) + Math.abs(my - y);
						if (distance < shortestDistance) {
							foundPinId = placemark.pinId;
							shortestDistance = distance;
						}
					}
				}
			}

			// Pressing a pin records it in selectedPinId but does not set its highlighted flag, so
			// getSelectedPinId still reports the old selection.
			if (foundPinId != -1) {
				// The user has tapped on the pin image and is ready to drag it.
				selectedPinId = foundPinId;
				draggingPinId = -1;
				eventState = 2;
				touchDownPos[0] = (int) event.getEvent().getX();
				touchDownPos[1] = (int) event.getEvent().getY();

				// store the current touch region to check if the user is
				// dragging inside the AOI.
				placemark = findPinById(selectedPinId);
				if (placemark != null) {
					touchRegion = placemark.getPinBounds(this);
					int startX = touchRegion.getLeft() - bubblePadding;
					int startY = touchRegion.getTop() - bubblePadding;
					int endX = startX + touchRegion.getWidth() + bubblePadding;
					int endY = startY + touchRegion.getHeight() + bubblePadding;

					touchRegion.set(startX, startY, endX, endY);
				}

				touchDownTime = SystemClock.uptimeMillis();

				if (SdkFlags.DEBUG)
					MapView2.Log2.debug(logTag, "Found a pin at this location.");

				return true;
			} else {
				return false;
			}

		case MotionEvent.ACTION_MOVE:
			return handleMoveEvent(event);

		case MotionEvent.ACTION_UP:
			return handleUpEvent(event.getEvent());

		// Reports the cancel as handled when a pin gesture was running, so the map does not also
		// act on it; the drag state is reset either way.
		case MotionEvent.ACTION_CANCEL:
			handled = false;
			if (eventState > 0) {
				handled = true;
			}

			resetDragState();
			return handled;

		}

		return false;
	}

	/**
	 * Only PinBalloon overlays have a reverse-geocode request to cancel; other overlay types are
	 * left as they are. Callers run this before removing the placemark.
	 */
	private void detachPin(int i) {
		PinOverlay p = this.pinCollection.getAt(i);

		if (p instanceof PinBalloon)
			((PinBalloon) p).cancelReverseGeocode();

	}

	/**
	 * Linear scan that returns the first placemark with the id, or null. The cast means an overlay
	 * with that id that is not a PinBalloon raises ClassCastException.
	 */
	private PinBalloon findPinById(int pinId) {
		PinBalloon placemark = null;

		if (SdkFlags.DEBUG) {
			MapView2.Log2.debug(logTag, "getPinPlacemarkWithId() - trying to retrieve pin with id "
					+ pinId);
			MapView2.Log2.debug(logTag, "getPinPlacemarkWithId() - number of placemarks: "
					+ pinCollection.size());
		}

		for (int i = 0; i < pinCollection.size(); i++) {
			PinOverlay pin = pinCollection.getAt(i);
			if (SdkFlags.DEBUG) {
				MapView2.Log2.debug(logTag, "getPinPlacemarkWithId() - placemark at index "
						+ i + ": " + pin.toString());
			}
			if (pin.pinId == pinId) {
				placemark = (PinBalloon) pin;
				break;
			}
		}
		return placemark;
	}

	/**
	 * Returns true to consume a move. In the dragging state the pin follows the finger; in state 4
	 * the move is consumed while it stays inside the selected label; otherwise it is consumed
	 * while inside touchRegion. Leaving those regions returns false so the map can pan, without
	 * changing eventState.
	 */
	private boolean handleMoveEvent(TouchEventMessage event) {
		// While the pressed pin is the current drop pin, every move is swallowed, so the map does
		// not pan before a long press starts the drag.
		if (eventState == 2 && selectedPinId == dropPinId)
			return true;

		PinBalloon placemark = null;
		int x = 0;
		int y = 0;

		x = (int) event.getEvent().getX();
		y = (int) event.getEvent().getY();

		if (eventState == 3) {
			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag, "Moving the pin.");

			double[] point = new double[2];
			Projection proj = getProjection();
			// The dragged placemark and the floating drag marker both move to the finger position;
			// draw hides the placemark itself and draws the marker instead.
			proj.screenToLatLon(x, y, point);
			updatePinPosition(draggingPinId, point);
			updateDragPosition(x, y);
			notifyLayerChanged(this, getViewport());
			return true;
		} else if (eventState == 4) {
			// Click in the same bubble for a pin that is already selected?
			int pinId = getSelectedPinId();
			if (pinId != -1) {
				placemark = findPinById(pinId);
				if (placemark != null) {
					Rectangle labelRect = new Rectangle();
					placemark.fitLabelRect(this, labelRect);

					if (labelRect.isPointInRectangle(x, y)) {
						draggingPinId = -1;

						if (SdkFlags.DEBUG)
							MapView2.Log2.debug(logTag,
									"handleMoveEvent() - Inside the bubble.");

						eventState = 4;
						return true;
					}
				}

			}
		} else {

			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag,
						"handleMoveEvent() - not in EVENT_STATE_MOVING");

			int elapsedTime = (int) (SystemClock.uptimeMillis() - touchDownTime);

			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag, "handleMoveEvent() - elapsed time: "
						+ Integer.toString(elapsedTime));

			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag, "handleMoveEvent() - long press timeout: "
						+ Integer.toString(longPressTimeout));

			// check if the touch location is still inside the bubble region,
			// allowing for a small jiggle when selecting.
			if (touchRegion.isPointInRectangle(x, y))
				return true;

			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag,
						"handleMoveEvent() - OUTSIDE THE BITMAP REGION");
		}

		return false;

	}

	/**
	 * Ends a gesture and returns true whenever one was running. A finished drag asks the listener
	 * through onPinDragEnd whether to keep the new position; drop pins always keep it, and
	 * anything else rejected snaps back to originalPos. Every path ends in resetDragState, which
	 * also clears selectedPinId.
	 */
	private boolean handleUpEvent(MotionEvent event) {
		boolean result = false;

		if (eventState > 0) {
			result = true;
			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag, "Up event occurred.");
		}

		if (eventState == 3 && draggingPinId != -1) {
			PinBalloon placemark = findPinById(draggingPinId);
			// The dragged pin may have been removed while the finger was down; the drag then just
			// ends and the layer redraws.
			if (placemark == null) {
				eventState = 0;
				resetDragState();
				notifyLayerChanged(this, getViewport());
				return true;
			}
			Pin pin = placemark.getPin();
			double[] point = new double[2];
			Projection proj = getProjection();
			// Subtracting 60 matches the (0, -60) offset that draw passes to drawPinAt for the
			// floating marker, so the pin lands where the user saw it.
			proj.screenToLatLon((int) event.getX(), (int) event.getY() - 60,
					point);

			if (getLayerManager().getEventListener().onPinDragEnd(
					draggingPinId,
					new Coordinates(point[0], point[1]))
					|| pin.isDropPin()) // see if client allows us to move the
			// pin.
			{
				if (SdkFlags.DEBUG)
					MapView2.Log2.debug(logTag, "Dropping the pin at x: "
							+ Integer.toString((int) event.getX()) + " y: "
							+ Integer.toString((int) event.getY()));
				this.updatePinPosition(this.draggingPinId, point);
			} else // snap back to original position.
			{
				if (SdkFlags.DEBUG)
					MapView2.Log2.debug(logTag, "Moving the pin to the original location at x: "
							+ Double.toString(originalPos[0])
							+ " y: "
							+ Double.toString(originalPos[1]));
				// Move the pin back into its original position.
				this.updatePinPosition(draggingPinId, originalPos);
			}

			// Do a reverse-geocode so we update the pin bubble.
			if (pin.isDropPin())
				placemark.requestAddress(this);

			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag, "Done moving the pin.");

			eventState = 0;
			pinCollection.resetOrder();

			// The following panning code is to ensure that the entire bubble is
			// visible after pin move
			Rectangle labelRect = new Rectangle();
			placemark.fitLabelRect(this, labelRect);
			// Pans by the label's overflow: a label top of -20 gives a vertical pan of -20, and a
			// label at left 250 with width 300 in a 480 px viewport gives a horizontal pan of 550
			// - 480 = 70.
			int startY = 0;
			int startX = 0;

			if (labelRect.getTop() < 0)
				startY = labelRect.getTop();

			Rectangle viewport = getViewport();
			if (labelRect.getLeft() < 0) {
				startX = labelRect.getLeft();
			} else if ((labelRect.getLeft() + labelRect.getWidth()) > viewport
					.getWidth()) {
				startX = (labelRect.getLeft() + labelRect.getWidth() - viewport
						.getWidth());
			}

			if (startX != 0 || startY != 0) {
				this.panByPixels(startX, startY, false, false);
			}

			notifyLayerChanged(this, getViewport());
			result = true;
		} else if (eventState == 4) {
			result = false;
		}

		resetDragState();

		return result;
	}

	/**
	 * True only when a placemark with this id exists and its padded bounds contain the point.
	 */
	private boolean isPinHitAt(int pinId, int x, int y) {
		int idx = 0;

		for (idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon pinPlacemark = (PinBalloon) pinCollection.getAt(idx);
			if (pinPlacemark.pinId == pinId
					&& hitTestPin(pinPlacemark, x, y) == true)
				return true;
		}
		return false;
	}

	private void resetDragState() {
		draggingPinId = -1;
		selectedPinId = -1;
		eventState = 0;
	}

	private void updateDragPosition(int x, int y) {
		double[] point = new double[2];
		Projection proj = getProjection();
		proj.screenToLatLon(x, y, point);

		PinBalloon placemark;

		if (dragPlacemark != null)
			placemark = dragPlacemark;
		else
			placemark = crosshairPlacemark;

		if (placemark != null) {
			placemark.setLatitude(point[0]);
			placemark.setLongitude(point[1]);
		}
	}

	/**
	 * Removes the first placemark with this id after cancelling its address lookup, then redraws.
	 * It refuses on a filter layer, for id -1 and on an empty collection.
	 */
	@Override
	public final boolean removePin2(int pinId) {
		int idx = 0;

		// You can not remove a pin from a filter layer
		if (filter != null)
			return false;

		idx = pinCollection.size();

		// Verify we have some pins in our collection.
		if ((pinId == -1) || idx == 0) {
			if (SdkFlags.DEBUG) {
				MapView2.Log2.debug(logTag,
						"removePin() - mPlacemarkCollection is empty or pin ID is undefined "
								+ Integer.toString(pinId));
			}
			return false;
		}

		if (SdkFlags.DEBUG) {
			MapView2.Log2.debug(logTag, "removePin() - trying to remove pin "
					+ Integer.toString(pinId));
		}

		for (idx = 0; idx < pinCollection.size(); idx++) {
			if (pinCollection.getAt(idx).pinId == pinId) {
				this.detachPin(idx);
				pinCollection.removeAt(idx);

				notifyLayerChanged(this, getViewport());
				return true;
			}
		}

		return false;
	}

	/**
	 * Wraps the pin in a new placemark and returns its id, or -1 when refused. On a filter layer a
	 * pin is accepted only during a cache load and inside boundingBox, and it is then never
	 * highlighted or panned to. Types 1 to 7 and 9 to 11 take the standard image at index type -
	 * 1, so type 3 uses index 2; type 12 gets index 11 only when it has no image, and all other
	 * types keep their own image.
	 */
	@Override
	public final int addPin(Pin pin, boolean highlight, boolean outofBounds,
			boolean animate) {
		PinBalloon placemark = null;
		int pinId = -1;

		// You can only add pins to a filter layer if the pin is added as a
		// result of a filter query
		if (filter != null) {
			if (pendingPins == null) {
				return pinId;
			}
			// We wont add the pin to the collection that are outside the
			// bounding box
			if (boundingBox != null) {
				Coordinates pinCoord = new Coordinates(pin.getPlace()
						.getLocation().getLatitude(), pin.getPlace()
						.getLocation().getLongitude());

				if (!boundingBox.containsPoint(pinCoord)) {
					return pinId;
				}
			}
			outofBounds = false;
			highlight = false;
		}

		placemark = new PinBalloon(pin);

		if (pin.getPinType() > 0 && (pin.getPinType() <= 7)) {
			pin.setPinImage(((MapLayerManager) getLayerManager()).getPinImage(pin
					.getPinType() - 1));
		}

		if (pin.getPinType() >= 9
				&& pin.getPinType() <= 11) {
			pin.setPinImage(((MapLayerManager) getLayerManager()).getPinImage(pin
					.getPinType() - 1));
		}
		
		//create drop pin image
		if(pin.getPinType() == 12 && pin.getPinImage() == null) {
		    pin.setPinImage(((MapLayerManager) getLayerManager()).getPinImage(11));
		}

		// Clears the selection through the layer manager before highlighting, so that only the new
		// pin is highlighted.
		if (highlight == true) {
			((MapLayerManager) getLayerManager()).clearSelection();
		}

		placemark.highlighted = highlight;

		pinCollection.add(placemark);

		// During a cache load the placemark is recorded for its tile as well as being shown.
		if (pendingPins != null) {
			pendingPins.add(placemark);
		}

		if (outofBounds == true)
			panToLocation(placemark.getLatitude(), placemark.getLongitude(),
					false, animate);

		return placemark.pinId;
	}

	/**
	 * Draws every pin except the crosshair type and the pin being dragged, then the floating drag
	 * marker. A halo is drawn only when the error radius, the zoom level and the radius in pixels
	 * all reach the pin's halo minimums.
	 */
	@Override
	public void draw(Canvas canvas, Rectangle dirtyRegion, boolean labels) {

		if (!isVisible() || PinLayer.suppressRedraw)
			return;

		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon placemark = (PinBalloon) pinCollection.getPinAt(idx);
			// Skip the pin being dragged and crosshair pins.
			boolean draw = true;
			
			if(eventState == 3 && placemark.pinId == this.draggingPinId) {
			    draw = false;
			} else if (placemark.getPin().getPinType() == 8) {
			    draw = false;
			}
			
			if(draw) {
			    Pin.HaloAttributes attributes = placemark.getHaloAttributes();
			    
			    MercatorProjection mercatorProjection = (MercatorProjection) getProjection();
			    int zoomLevel = mercatorProjection.getZoomLevel();
			    // The cast truncates, so an error radius below 1 gives 0 and no halo.
			    final int rangeRadius = (int) placemark.getErrorRadius();
			    
			    if (rangeRadius > 0 && zoomLevel >= attributes.getMinZoomLevelToDraw()) {
			        int pixelRadius = mercatorProjection.getPixelRadius(rangeRadius, placemark.getLatitude());
			        if (pixelRadius >= attributes.getMinRadiusInPixelToDraw()) {
			            final MercatorProjection zoomProjection = mercatorProjection.getOverlayProjection();
			            
			            MapAnimationController animationController = this.getAnimationController();
			            if ((animationController != null) && animationController.isZooming() && (zoomProjection != null)) {
			                //Interpolate between previous radius and new radius
			                final int referenceRadiusInPixels = zoomProjection.getPixelRadius(rangeRadius, placemark.getLatitude());
			                final float zoomProgress = animationController.getZoomProgress();
			                
			                // During a zoom animation the radius is blended between the old and
			                // new projections: a reference of 40 px, a target of 80 px and
			                // progress 0.25 give 40 + 10 = 50 px.
			                pixelRadius = referenceRadiusInPixels + (int) ((pixelRadius - referenceRadiusInPixels) * zoomProgress);
			                
			            
			            } else if (isInteractive() == true) {
			                pixelRadius = Scaling.ZoomScaler.DEFAULT.scale(getZoomContext(), pixelRadius);
			            }
			            
			            // The placemark's screen position is refreshed before the halo is drawn
			            // around it.
			            placemark.updatePosition(this);
			            placemark.drawHalo(this, canvas, pixelRadius);
			        }
			    }
				
				placemark.drawPin(canvas, dirtyRegion, this, labels);
			}
		}

		//If we have a drag pin draw it at the center between the fingers
		if (eventState == 3) {
			if (crosshairPin != null) {
				PinBalloon placemark;

				// A pin set through setPinDuringDrag replaces the crosshair as the floating
				// marker.
				if (dragPlacemark != null)
					placemark = dragPlacemark;
				else
					placemark = crosshairPlacemark;

				if (placemark != null) {
					placemark.drawPinAt(canvas, this, 0, -60);
				}
			}
		}
	}

	public final void setPoiExtractionListener(
			MapView.POIExtractionCallbackListener listener) {
		poiExtractionListener = listener;
	}

	public final void setUserParameterListener(MapView.UserParameterCallbackListener listener) {
		this.userParameterListener = listener;
	}

	public final void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;

	}

	public final void setCacheCallback(PoiTileLayer callback) {
		cacheCallback = callback;
	}

	/**
	 * Synchronized so that only one tile load at a time uses pendingPins. A cache hit re-adds the
	 * tile's pins only if they were deactivated. On a miss, every addPin call made while loadPois
	 * runs is collected, and the collected set is cached under this tile.
	 */
	public final synchronized void cacheAndAddPins(LocationUtil u, byte[] responseData) {

		TilePins pInfo = getPinCache().get(u);

		if (pInfo != null) {
			// check if pins are active
			if (!pInfo.isActive()) {
				pInfo.addPins();
			}

		} else {
			pendingPins = new Vector<PinBalloon>();

			getLayerManager().getEventListener().loadPois(
					poiExtractionListener, poiLayer, responseData);

			pInfo = getPinCache().put(u, pendingPins);
			// Resetting to null closes the collection window, so later addPin calls are neither
			// recorded nor accepted on a filter layer.
			pendingPins = null;

		}

	}

	public final void setFilter(MapUrl routeUrlTransitOverlay) {
		filter = routeUrlTransitOverlay;
	}

	/**
	 * Centres the map on the pin, zooms to the given level and redraws; false when no pin has this
	 * id.
	 */
	public final boolean centerOnPin(int pinId, int zoomLevel, boolean animate) {
		// First get a handle for this placemark
		PinBalloon placemark = findPinById(pinId);

		if (placemark != null) {
			panToLocation(placemark.getLatitude(), placemark.getLongitude(),
					true, animate);

			zoomTo(zoomLevel, false, animate);

			notifyLayerChanged(this, getViewport());

			return true;
		}

		return false;
	}

	/**
	 * Replaces the placemark with this id by a new one built from the given pin and gives it the
	 * old id. Only types 1 to 7 get a standard image here, and type 12 gets index 11 when it has
	 * no image.
	 */
	@Override
	public final boolean updatePin(int pinId, Pin pin, boolean setSelected,
			boolean animate) {

		// Note: we currently do not allow update of a pin that is already added
		// to a filter layer
		if (filter != null)
			return false;

		for (int i = 0; i < pinCollection.size(); i++) {
			if (pinCollection.getAt(i).pinId == pinId) {
				PinBalloon placemark = null;
				placemark = new PinBalloon(pin);

				if (pin.getPinType() > 0
						&& (pin.getPinType() <= 7))
					pin.setPinImage(((MapLayerManager) getLayerManager())
							.getPinImage(pin.getPinType() - 1));
				
				if(pin.getPinType() == 12 && pin.getPinImage() == null) {
	                pin.setPinImage(((MapLayerManager) getLayerManager()).getPinImage(11));
	            }

				// The new placemark takes its position from the pin's place when a place and
				// location are present.
				Place place = pin.getPlace();
				if (place != null) {
					MapLocation loc = place.getLocation();
					if (loc != null) {
						placemark.setLatitude(loc.getLatitude());
						placemark.setLongitude(loc.getLongitude());
					}
				}

				placemark.pinId = pinId;
				pinCollection.insert(i, placemark);

				if (setSelected == true)
					setPinSelected(pinId, animate);

				return true;
			}
		}

		return false;
	}

	/**
	 * Returns false when touch is disabled or no placemark has this id. The loop sets placemark
	 * back to null on each miss, so null after the loop means not found. The listener is told of
	 * the selection except in traffic mode.
	 */
	@Override
	public final boolean setPinSelected(int pinId, boolean animate) {
		if (isTouchEnabled() == false)
			return false;

		PinBalloon placemark = null;

		for (int idx = 0; idx < pinCollection.size(); idx++) {
			placemark = (PinBalloon) pinCollection.getAt(idx);
			if (placemark.pinId == pinId)
				break;

			else
				placemark = null;
		}

		if (placemark == null) {
			return false;

		} else {

			// This will be the single selected pin shown on the screen.
			((MapLayerManager) this.getLayerManager()).clearSelection();
			placemark.highlighted = true;

			panToPin(placemark, false, animate);
			if (!trafficMode) {
				getLayerManager().getEventListener().onPinSelected(pinId);
			}
			this.notifyLayerChanged(this, this.getViewport());
			return true;
		}

	}

	/**
	 * Matches the Pin object by reference, not by equals, so a copy of a pin is not found.
	 */
	@Override
	public final boolean setPinSelected(Pin pin, boolean animate) {
		if (pin == null)
			return false;

		PinBalloon placemark = null;

		for (int idx = 0; idx < pinCollection.size(); idx++) {
			placemark = (PinBalloon) pinCollection.getAt(idx);
			if (placemark.getPin() == pin)
				break;

			else
				placemark = null;
		}

		if (placemark == null) {
			return false;

		} else {
			// This will be the single selected pin shown on the screen.
			((MapLayerManager) this.getLayerManager()).clearSelection();
			placemark.highlighted = true;

			panToPin(placemark, false, animate);

			if (!trafficMode) {
				getLayerManager().getEventListener().onPinSelected(placemark.pinId);
			}
			this.notifyLayerChanged(this, this.getViewport());
			return true;
		}

	}

	/**
	 * Widens point1 (minimum) and point2 (maximum) in place so they enclose every pin, starting
	 * from the values the caller passes in. It returns false without changing them for an empty
	 * collection or a hidden layer.
	 */
	public final boolean computeBounds(Coordinates point1, Coordinates point2,
			boolean zoom) {

		if (pinCollection.size() == 0)
			return false;

		if (!isVisible())
			return false;

		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon placemark = (PinBalloon) pinCollection.getAt(idx);

			double latitude = placemark.getLatitude();
			double longitude = placemark.getLongitude();

			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag, new StringBuffer().append("pin:").append(placemark.getPin().getTitle()).append(" latitude:")
						.append(latitude).append(" longitude:").append(
								longitude).toString());
			if (latitude < point1.getLatitude())
				point1.setLatitude(latitude);
			if (latitude > point2.getLatitude())
				point2.setLatitude(latitude);
			if (longitude < point1.getLongitude())
				point1.setLongitude(longitude);
			if (longitude > point2.getLongitude())
				point2.setLongitude(longitude);
		}

		if (zoom) {
			// align bounding box with current screen ratio
			Context context = ((AndroidMapHost) getMapContext()
					.getInternalObject()).getAndroidContext();
			DisplayMetrics metrics = context.getResources()
					.getDisplayMetrics();

			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			boolean isPortrait = false;
			if (height > width)
				isPortrait = true;

			// With zoom, longitude grows by an eighth of its span on each side, and latitude grows
			// by a quarter (portrait) or half (landscape) of its span at the top and by an eighth
			// or a sixth at the bottom. Portrait latitudes 10 to 20 become 8.75 to 22.5;
			// longitudes 30 to 38 become 29 to 39.
			double diff = (point2.getLongitude() - point1.getLongitude()) / 8.0;

			point1.setLongitude(point1.getLongitude() - diff);
			point2.setLongitude(point2.getLongitude() + diff);

			diff = point2.getLatitude() - point1.getLatitude();

			if (isPortrait) {
				point2.setLatitude(point2.getLatitude() + (diff / 4.0));
			} else {
				point2.setLatitude(point2.getLatitude() + (diff / 2.0));
			}

			if (isPortrait) {
				point1.setLatitude(point1.getLatitude() - (diff / 8.0));
			} else {
				point1.setLatitude(point1.getLatitude() - (diff / 6.0));
			}
		}

		if (SdkFlags.DEBUG) {
			MapView2.Log2.debug(logTag,
					"point1 - lat: " + Double.toString(point1.getLatitude())
							+ " lon: " + Double.toString(point1.getLongitude()));
			MapView2.Log2.debug(logTag,
					"point2 - lat: " + Double.toString(point2.getLatitude())
							+ " lon: " + Double.toString(point2.getLongitude()));
		}
		return true;
	}

	@Override
	public final boolean onTouchEvent2(TouchEventMessage event) {
		String logTagString = logTag + " - onTouchEvent()";
		return handlePinTouch(event);
	}

	/**
	 * Drops a new drop pin at screen point (x, y) and returns its id, or -1 when the listener's
	 * onPinDropEvent returns true and the drop is not forced. Any previous drop pin is removed
	 * first, so at most one drop pin exists. The new pin is highlighted, panned into view by
	 * pixels only, given an address lookup, and reported through onPinDropped.
	 */
	public final int addPinAt(int x, int y, boolean outOfBounds) {
		int pinId = -1;
		double[] point = new double[2];
		Projection proj = getProjection();

		proj.screenToLatLon(x, y, point);

		MapLocation location = new MapLocation();
		location.setLatLon(point[0], point[1]);

		// Unless forced, the application may refuse the drop.
        if (!outOfBounds && getLayerManager().getEventListener().onPinDropEvent(x, y))
            return pinId;

		// Remove the previous drop pin if still present on the map.
		if (dropPinId != -1)
			this.removePin2(dropPinId);

		// Create a brand new pin object and add it to the placemark.
		Place place = new Place(null, location);
		Pin dropPin = new Pin(4, place, true);
		pinId = addPin(dropPin, true, false, !outOfBounds);
		dropPinId = pinId;
		dropPin.setPOILayer(poiLayer);

		PinBalloon placemark = findPinById(pinId);
		// Passing true for outofBounds means panToPin never recentres here and only nudges by
		// pixels.
		panToPin(placemark, true, !outOfBounds);

		// Retrieve the address of the pin.
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			placemark = (PinBalloon) pinCollection.getAt(idx);
			if (placemark.pinId == pinId) {
				placemark.requestAddress(this);
				break;
			}
		}

		// Notify the application that the pin has dropped.
		getLayerManager().getEventListener().onPinDropped(pinId);

		return pinId;
	}

	/**
	 * Draws only the first highlighted pin, and only while no touch gesture is running.
	 */
	@Override
	public void drawSelected(Canvas canvas, Rectangle dirtyRect,
			boolean showLabel) {
		if (!isTouchEnabled())
			return;

		if (!isVisible())
			return;

		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinOverlay placemark = pinCollection.getAt(idx);

			// Only draw the currently selected pin if dragging is not in
			// progress.
			if (placemark.highlighted && eventState == 0) {
				placemark.drawPin(canvas, dirtyRect, this, showLabel);
				return;
			}
		}
	}

	/**
	 * Claims the show-press gesture while a pin gesture is running, so the map does not react to
	 * it.
	 */
	@Override
	public final boolean onShowPressed2(MotionEvent event) {
		boolean result = false;
		String logTagString = logTag + " - onShowPress()";
		if (eventState > 0) {
			result = true;
			MapView2.Log2.debug(logTag, "onShowPress event occurred.");
		}
		return result;
	}

	/**
	 * In the pressed state a long press starts a drag when the pin is a drop pin or
	 * onPinDragRequest allows it; otherwise the press is dropped. The listener is asked even for
	 * drop pins. Outside the pressed state, traffic mode ignores the press, and the specially
	 * named layer drops a new pin at the press point.
	 */
	@Override
	public final boolean onLongPress2(MotionEvent event) {
		boolean result = false;
		if (SdkFlags.DEBUG) {
			String logTagString = logTag + " - onLongPress()";
		}
		// If a pin is currently selected, we test to see if the pin supports
		// movement.
		if (eventState == 2) {
			PinBalloon placemark;
			Pin pin;
			int pinId = this.selectedPinId;
			placemark = this.findPinById(pinId);
			if (placemark == null)
				return false;

			pin = placemark.getPin();

			if (pin == null)
				return false;

			boolean allowCallbackMove = getLayerManager().getEventListener().onPinDragRequest(pinId);

			if (!pin.isDropPin() && !allowCallbackMove) {
				resetDragState();
				if (SdkFlags.DEBUG) {
					MapView2.Log2.debug(logTag,
							"onLongPress event occurred. Movement is NOT ALLOWED on this pin.");
				}
				return result;
			} else {
				this.draggingPinId = pinId;
				eventState = 3;

				// Store the original position of the pin.
				originalPos[0] = placemark.getLatitude();
				originalPos[1] = placemark.getLongitude();

				double[] point = new double[2];
				Projection proj = getProjection();
				proj.screenToLatLon((int) event.getX(), (int) event.getY(),
						point);
				updatePinPosition(draggingPinId, point);
				updateDragPosition((int) event.getX(), (int) event.getY());
				notifyLayerChanged(this, getViewport());

				if (SdkFlags.DEBUG)
					MapView2.Log2.debug(logTag, "onLongPress event occurred. Moving the pin!");
				result = true;
				return result;
			}

		} else if (trafficMode) {
			return result;
		} else if (isNbiPinLayer) {
			// can we add a pin automatically on longPress??
			boolean OUT_OF_BOUNDS = false;
			this.addPinAt((int) event.getX(), (int) event.getY(), OUT_OF_BOUNDS);
			result = true;
		}

		return result; // consume the long press GESTURE EVENT.
	}

	/**
	 * Restores the dragged pin to the saved start position and clears the gesture; with no drag
	 * running, the id is -1 and no pin moves.
	 */
	public final void cancelPinDrag() {
		updatePinPosition(draggingPinId, originalPos);
		notifyLayerChanged(this, getViewport());
		eventState = 0;
		draggingPinId = -1;
		selectedPinId = -1;
	}

	/**
	 * Cycles through overlapping pins. If the given pin is not hit, the first pin hit at the point
	 * is returned; otherwise the next hit pin after it in collection order. With pins A, B and C
	 * all covering the point, A gives B and C gives -1, since there is no wrap-around.
	 */
	@Override
	public final int getPinIdAt(int pinId, int x, int y) {
		boolean next = false;
		if (!isPinHitAt(pinId, x, y)) {
			return getPinIdAtPoint(x, y);
		}
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon placemark = (PinBalloon) pinCollection.getAt(idx);
			if (placemark.pinId == pinId) {
				next = true;
				continue;
			} else if (next == true) {
				boolean hit = false;
				hit = hitTestPin(placemark, x, y);
				if (hit == true)
					return placemark.pinId;
			}
		}

		return -1;
	}

	@Override
	public void destroy() {
		for (int i = 0; i < pinCollection.size(); i++) {
			detachPin(i);
		}
		super.destroy();
	}

	public final MapUrl getFilter() {
		return filter;
	}

	@Override
	protected final Pin getSelectedPin() {
		int pinId = this.getSelectedPinId();
		return pinId == -1 ? null : this.getPin(pinId);
	}

	/**
	 * Returns the first highlighted placemark in collection order, or -1.
	 */
	@Override
	protected final int getSelectedPinId() {
		int pinId = -1;
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinOverlay placemark = pinCollection.getAt(idx);
			if (placemark.highlighted == true) {
				pinId = placemark.pinId;
				break;
			}
		}
		return pinId;
	}

	@Override
	protected final void clearSelection() {
		// Every placemark loses its highlight, then the layer repaints.
		for (int idx = 0; idx < pinCollection.size(); idx++)
			pinCollection.getAt(idx).highlighted = false;

		// Force repaint
		this.notifyLayerChanged(this, this.getViewport());
	}

	/**
	 * First placemark in collection order whose padded bounds contain the point, or -1.
	 */
	@Override
	public final int getPinIdAtPoint(int x, int y) {
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon placemark = (PinBalloon) pinCollection.getAt(idx);
			boolean hit = false;
			hit = hitTestPin(placemark, x, y);
			if (hit == true)
				return placemark.pinId;
		}

		return -1;
	}

	/**
	 * Returning false makes setPinSelected and drawSelected do nothing.
	 */
	protected boolean isTouchEnabled() {
		return true;
	}

	@Override
	public boolean isVisibleToUser() {
		return isVisible();
	}

	/**
	 * True when the point lies in the selected pin's label rectangle. When fitLabelRect reports
	 * false the rectangle's height is cut to three quarters, so 80 px becomes 60 px.
	 */
	@Override
	protected final boolean isPointOnSelectedPin(int x, int y) {
		int pinId = this.getSelectedPinId();
		boolean result = false;
		if (pinId != -1) {
			PinBalloon placemark = findPinById(pinId);
			if (placemark != null) {
				Rectangle labelRect = new Rectangle();
				boolean valid = placemark.fitLabelRect(this, labelRect);
				if (valid == false) {
					labelRect.setHeight(labelRect.getHeight() * 3 / 4);
				}

				if (labelRect.isPointInRectangle(x, y)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * An id of -1 returns the first pin; the last pin or an unknown id returns -1.
	 */
	@Override
	public final int getNextPin(int pinId) {
		int currentId = -1;
		boolean getNext = false;

		// Check if we have a pin collection
		int count = this.pinCollection.size();
		if (count == 0)
			return currentId;

		// Check if user passed a specific pin in, otherwise return first pin in
		// collection.
		if (pinId == -1) {
			PinOverlay currentPin = pinCollection.getAt(0);
			return currentPin.pinId;
		}

		for (int idx = 0; idx < count; idx++) {
			PinOverlay currentPin = pinCollection.getAt(idx);
			if (getNext == true)
				return currentPin.pinId;
			else if (currentPin.pinId == pinId)
				getNext = true;
		}

		return -1;
	}

	public final POILayer getPOILayer() {
		return this.poiLayer;
	}

	@Override
	public final Pin getPin(int pinId) {
		if (SdkFlags.DEBUG) {
			MapView2.Log2.debug(logTag, "getPin() - trying to retrieve pin with id " + pinId);
		}

		PinBalloon placemark = findPinById(pinId);
		if (placemark != null) {
			if (SdkFlags.DEBUG) {
				MapView2.Log2.debug(logTag, "getPin() - Returning pin: " + " "
						+ placemark.getPin().toString());
			}
			return placemark.getPin();
		} else {
			return null;
		}
	}

	@Override
	public final int getPinCount() {
		return pinCollection.size();
	}

	/**
	 * Mirror of getNextPin walking backwards: -1 returns the last pin, and the first pin or an
	 * unknown id returns -1.
	 */
	@Override
	public final int getPrevPin(int pinId) {
		int currentId = -1;
		boolean getNext = false;

		// Check if we have a pin collection
		int count = this.pinCollection.size();
		if (count == 0)
			return currentId;

		// Check if user passed a specific pin in, otherwise return last pin in
		// collection.
		if (pinId == -1) {
			PinOverlay currentPin = pinCollection.getAt(count - 1);
			return currentPin.pinId;
		}

		for (int idx = count - 1; idx >= 0; idx--) {
			PinOverlay currentPin = pinCollection.getAt(idx);
			if (getNext == true)
				return currentPin.pinId;
			else if (currentPin.pinId == pinId)
				getNext = true;
		}

		return -1;
	}

	public final Object getUserData() {
		return this.userData;
	}

	/**
	 * A tap on the selected pin's label reports the pin, or in traffic mode reports a traffic
	 * incident built from the pin's place2, which needs the pin to be a PlacePin. A tap anywhere
	 * else resets the gesture state.
	 */
	@Override
	public final void onSingleTap(int x, int y) {
		if (isPointOnSelectedPin(x, y)) {
			int pinId = this.getSelectedPinId();

			this.draggingPinId = -1;

			if (SdkFlags.DEBUG) {
				MapView2.Log2.debug(logTag, "onSingleTapConfirmed() - Click in bubble");
			}

			if (!trafficMode) {
				getLayerManager().getEventListener().onPinTouched(pinId, true);
			} else {
				TrafficIncident ti = new TrafficIncident(
						((PlacePin) getPin(pinId)).place2);
				getLayerManager().getEventListener().reportTrafficIncident(ti);
			}
		} else {
			resetDragState();
		}
	}

	public final MapView.UserParameterCallbackListener getUserParameterListener() {
		return userParameterListener;
	}

	/**
	 * Created lazily with a capacity of twice the host's layer count, which PinCache raises to at
	 * least 25: 6 layers give 12, raised to 25, and 20 layers give 40.
	 */
	final PinCache getPinCache() {
		if (this.pinCache == null) {
			int cacheSize = ((MapView2) (((MapLayerManager) (this.getLayerManager()))
					.getHost())).getLayers().size() << 1;
			pinCache = new PinCache(cacheSize);
		}

		return pinCache;
	}

	/**
	 * Clears every pin and then marks all cache entries inactive, so they become evictable and a
	 * later cache hit re-adds their pins.
	 */
	public final void clearPins() {
		// Cancel the pending work of every pin before removing them.
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			detachPin(idx);
		}

		// Now gracefully remove all items in the collection.
		pinCollection.removeAll();
		notifyLayerChanged(this, getViewport());

		if (this.cacheCallback != null) {
			PinCache cache = getPinCache();
			cache.markAllInactive();
		}
	}

	/**
	 * Suspends drawing on every PinLayer and re-enables it about 500 ms later on the timer's
	 * thread, which is why the view is invalidated with postInvalidate. With overlapping calls,
	 * the first timer to fire clears the flag.
	 */
	public final void scheduleRedraw() {
		PinLayer.suppressRedraw = true;

		final PinLayer layer = this;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public final void run() {
				PinLayer.suppressRedraw = false;
				if (layer.isAlive()) {
					View view = layer.getView();
					if (view != null) {
						view.postInvalidate();
					}
				}
			}
		}, 500);
	}

	/**
	 * Only applies to layers with a cache callback; the cache is emptied first, then the pins, and
	 * removeAllPins leaves a filter layer's pins in place.
	 */
	public final void resetCache() {
		if (this.cacheCallback != null) {
			getPinCache().flushCache();
			this.removeAllPins();
		}
	}

	/**
	 * Claims a double tap that lands on the selected pin's label, so the map does not zoom.
	 */
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		return this.isPointOnSelectedPin(new int[] { x, y }[0],
				new int[] { x, y }[1]);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return handlePinTouch(new TouchEventMessage(e));
	}

	/**
	 * A fling ends a gesture just like an up event, using the final event.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (SdkFlags.DEBUG)
			MapView2.Log2.debug(logTag, "onFling - handling up event.");
		return handleUpEvent(e2);
	}

	/**
	 * While dragging, shifts the pin's screen position against the scroll distance: a pin at (200,
	 * 300) with distances 5 and -10 moves to (195, 310). The compound assignment truncates the
	 * float distances. It always returns false.
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		String logTagString1 = logTag + " - onScroll(e1)";
		String logTagString2 = logTag + " - onScroll(e2)";
		// While a pin is being dragged, move it along with the scroll.
		if (eventState == 3) {
			PinBalloon placemark;
			int pinId = selectedPinId;
			placemark = findPinById(pinId);
			if (placemark != null) {
				Pin pin = placemark.getPin();
				if (pin != null) {
					int[] point = new int[2];
					double latitude = placemark.getLatitude();
					double longitude = placemark.getLongitude();

					getProjection().latLonToScreen(latitude, longitude, point);
					point[0] -= distanceX;
					point[1] -= distanceY;

					double[] ddPoint = new double[2];
					getProjection().screenToLatLon(point[0], point[1], ddPoint);
					updatePinPosition(draggingPinId, ddPoint);
					updateDragPosition(point[0], point[1]);
					notifyLayerChanged(this, getViewport());
				}
			}

		} else {
			if (SdkFlags.DEBUG)
				MapView2.Log2.debug(logTag,
						"--------------------- SCROLL EVENT NOT HANDLED ---------------");
		}
		return false;
	}

	public final PoiTileLayer getCacheCallback() {
		return cacheCallback;
	}

	public final BoundingBox getBoundingBox() {
		return this.boundingBox;
	}

	/**
	 * On a filter layer this does nothing.
	 */
	@Override
	public final void removeAllPins() {
		if (this.filter == null)
			this.clearPins();
	}

	public final void setPOILayer(POILayer poiLayer) {
		this.poiLayer = poiLayer;
	}

	/**
	 * Sets the floating marker drawn during a drag; types other than 12 take the standard image at
	 * index type - 1. Passing null returns to the crosshair marker.
	 */
	public final void setPinDuringDrag(Pin pin) {
		if (pin != null) {
			if (pin.getPinType() != 12) {
				pin.setPinImage(((MapLayerManager) getLayerManager())
						.getPinImage(pin.getPinType() - 1));
			}
			dragPin = pin;
			dragPlacemark = new PinBalloon(dragPin);

		} else {

			dragPlacemark = null;
			dragPin = null;
		}
	}

	/**
	 * Changes the image of the first placemark with this id; false on a filter layer or when no
	 * placemark has the id.
	 */
	public final boolean setPinImage(int pinId, PinImage pinImage) {

		// Note: we currently do not allow pin image update of a pin that is
		// already added to a filter layer
		if (this.filter != null)
			return false;

		// Search the collection for this pin and update it with the correct
		// image.
		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon placemark = (PinBalloon) pinCollection.getAt(idx);

			if (placemark.pinId == pinId) {
				placemark.setPinImage(pinImage);
				return true;
			}
		}

		return false;

	}

	/**
	 * Applies the image to every placemark of the given type and returns true even when none
	 * match, unless the layer has a filter.
	 */
	public final boolean setStandardPinImage(int pinType, PinImage pinImage) {

		// Note: we currently do not allow pin image update of a pin that is
		// already added to a filter layer
		if (this.filter != null)
			return false;

		// Search the collection for this pin and update it with the correct
		// image.

		for (int idx = 0; idx < pinCollection.size(); idx++) {
			PinBalloon placemark = (PinBalloon) pinCollection.getAt(idx);
			if (placemark.getPin().getPinType() == pinType)
				placemark.setPinImage(pinImage);

		}
		return true;
	}

	public final void setUserData(Object userData) {
		this.userData = userData;
	}

}
