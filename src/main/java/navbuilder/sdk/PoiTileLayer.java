/*
 * Tile layer that loads point-of-interest tiles and turns them into map pins. setPOILayer must run
 * before any load, refresh check or activation, because it creates the pin layer that supplies the
 * filter, bounding box and pin cache. loadTiles picks the view's tiles that lie within the
 * filter's zoom range and the pin box, tags and fetches them, and collects the results in
 * loadedTiles. Both drawing paths then hand each result to drawTile, which attaches it to matching
 * grid entries and has the pin layer cache and add the pins, and afterwards empty loadedTiles.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.navbuilder.nb.NBException;
import com.alvatec.common.NBIContext;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Rectangle;

import java.util.List;
import java.util.Vector;

public final class PoiTileLayer extends TileLayer {
	private POILayer poiLayer;
	private PinLayer poiProvider;

	public PoiTileLayer(NBIContext context, String title, TileLayer parent, SearchSettings search) {
		super(context, title, parent, search);
	}

	/**
	 * Hands every tile from the last load to drawTile, then clears loadedTiles so each fetched
	 * tile is consumed once. The clip rectangle is not used.
	 */
	private final void drawTiles(Canvas canvas, Rectangle clip) {
		for (int i = 0; i < loadedTiles.size(); i++) {
			RequestResult tile = (RequestResult) loadedTiles.elementAt(i);
			byte[] image = tile.getImageBytes();
			// A result with missing or empty image bytes is logged with its tile coordinates and
			// type, and is not drawn.
			if ((image != null) && (image.length > 0)) {
				drawTile(canvas, tile);
			} else {
				MapTile tileInfo = tile.getTile();
				ErrorReporter.log("at TileLayer.draw, Drawing from cached tiles, TILE IS NULL; map type:"
						+ getMapType() + ", x:" + tileInfo.getX() + ", y:"
						+ tileInfo.getY() + ", z:" + tileInfo.getZoom() + ", pri:"
						+ tileInfo.getScale(), 268435456L,
						(byte) 8);
			}
		}
		loadedTiles.removeAllElements();
	}

	@Override
	public final void drawLayer(Canvas canvas, Rectangle clip, boolean interruptible) {
		// Drawing is skipped while the map view is animating; drawIfVisible below makes the same
		// checks except that one.
		if (isVisible() && ! ((MapView2) getMapView()).isAnimating() && isDrawable()) {
			drawTiles(canvas, clip);
		}
	}

	@Override
	public final synchronized void drawTile(Canvas canvas, RequestResult result) {
			if (isVisible()) {
				MapTile tile = result.getTile();
				if (tile != null) {
					// Finds grid entries through a key built from the tile's x, y, zoom and size;
					// a null list means there is nothing to attach to.
					List<LocationUtil> tiles = getTileLookup().lookup(LocationUtil.makeKey(tile.getX(), tile.getY(), tile.getZoom(), tile
							.getSize()));
					if (tiles != null) {
						for (LocationUtil tileInfo : tiles) {
							if (tileInfo != null) {
								// Both tests compare references: the type must be the same String
								// instance as the literal "auto_pin", and the source must be the
								// very filter object the pin layer holds now.
								if ((tile.getType() == "auto_pin") && (tile.getSource() == poiProvider.getFilter())) {
										byte[] image = result.getImageBytes();
										if (image != null) {
											new StringBuilder("POITileLayer").append((result != null) ? ".hasBitmap" : ".notHasBitMap").toString();
											
											// Each matching grid entry gets the result attached
											// and pins cached from the same image bytes.
											tileInfo.attachTile(this, result);
											poiProvider.cacheAndAddPins(tileInfo, image);
										}
									}
							}
						}
					}
				}
			}
	}

	@Override
	public final void drawIfVisible(Canvas canvas, Rectangle clip) {
		if (isVisible() && isDrawable()) {
			drawTiles(canvas, clip);
		}
	}

	@Override
	public final TileGrid getTileLookup() {
		MapView2 mapView = (MapView2) getMapView();
		// Returns null when the layer has no map view.
		return (mapView != null) ? (mapView.getTileGrid()) : null;
	}

	@Override
	public final boolean needsRefresh() {
		// True only while visible, within the filter's zoom range (any zoom with no filter), and
		// when the interval has nearly run out. The 10000 ms slack lets a refresh start early: with
		// a 60000 ms interval it fires once 50000 ms have passed since lastUpdateTime. A zero
		// interval turns refresh off.
		return ((this.refreshInterval != 0) && isVisible()) &&
				((poiProvider.getFilter() == null) ||
				((getZoomLevel() >= poiProvider.getFilter().getMinZoom())&&
				(getZoomLevel() <= poiProvider.getFilter().getMaxZoom())))&&
				((lastUpdateTime + this.refreshInterval - 10000L < System.currentTimeMillis()));
	}
	
	@Override
	public final boolean activate(){
		super.activate();
		// Clears the pin layer's cache after the base activation; the method always reports
		// success.
		poiProvider.resetCache();
		return true;
	}

	@Override
	public final MapViewport getTileSource2() {
		MapView2 mapView = (MapView2) getMapView();
		return (mapView != null) ? (mapView.getViewport()) : null;
	}
	
	@Override
	protected final void loadTiles(boolean clearPinsCache) throws NBException {
		// Same zoom test as needsRefresh: with a filter, the zoom must lie within its min and max
		// inclusive. Outside that range nothing is loaded, and loadedTiles keeps its contents.
		if ((poiProvider.getFilter() == null)||
			 ((getZoomLevel() >= poiProvider.getFilter().getMinZoom())&&
			 (getZoomLevel() <= poiProvider.getFilter().getMaxZoom()))){
			
			Vector tilesToLoad = getTileSource2().findItems(this);
			// Both lists are emptied before fetching so results from an earlier load don't mix
			// with this one's.
			this.pendingTiles.removeAllElements();
			this.loadedTiles.removeAllElements();
			// Pins for tiles no longer in the grid are evicted before the new tiles arrive.
			poiProvider.getPinCache().evictOutdated(getTileLookup().getAllTiles());
			// Walks the tiles in pairs and takes a fresh fetcher for each pair; 5 tiles give the
			// batches 0-1, 2-3 and 4.
			for (int i = 0; i < tilesToLoad.size(); i += 2) {
				int batchEnd = i + 2;
				TileFetcher fetcher = getTileFetcher();
				for (int j = i; (j < batchEnd) && (j < tilesToLoad.size()); j++) {
					// A new request is made per tile, so each fetch carries one tile.
					LayerList mapTileRequest = new LayerList();
					LocationUtil tileToLoad = (LocationUtil) tilesToLoad.elementAt(j);
					boolean insidePoiBox=false;
					BoundingBox pinBox=poiProvider.getBoundingBox();
					if (pinBox!=null){
						double[] latLonBounds = new double[]{0D,0D,0D,0D};
						double[] latLonOriginalBounds = new double[]{0D,0D,0D,0D};
						// Fills both arrays with the tile's bounds; the test below reads
						// longitudes at indices 0 and 2 of latLonOriginalBounds and latitudes at
						// indices 0 and 2 of latLonBounds.
						LocationFix.tileBounds(tileToLoad.getTileX(), tileToLoad.getTileY(), tileToLoad.getZoom(), latLonBounds,latLonOriginalBounds);
						// skip tiles that lie outside the POI bounding box
						insidePoiBox = ((pinBox.getPoint1().getLongitude() < latLonOriginalBounds[2])
								&& (pinBox.getPoint2().getLongitude() > latLonOriginalBounds[0])
								&& (pinBox.getPoint1().getLatitude() > latLonBounds[2])
								&& (pinBox.getPoint2().getLatitude() < latLonBounds[0]));
					} else {
						// With no pin box, every tile is loaded.
						insidePoiBox=true;
					}
					if (!insidePoiBox){
						continue;
					}
					// When no tile info is created, the tile is skipped without a request.
					MapTile tileInfo = createTileInfo(tileToLoad);
					if (tileInfo != null) {
						tileInfo.setLanguage(((AndroidMapHost) getHost()
								.getInternalObject()).getLanguage());
						tileInfo.setSource(this.poiProvider.getFilter());
						// The refresh interval is passed in as the tile's priority.
						tileInfo.setPriority(this.refreshInterval);
						// The tag key combines the user parameter listener, the POI layer, the
						// tile's position, zoom, bit string and size, and the user data.
						tileInfo.setTag(getMapView().getTileKeyBuilder()
								.buildKey(
										poiProvider.getUserParameterListener(), poiLayer, tileInfo.getX(),
										tileInfo.getY(), tileInfo.getZoom(),
										tileInfo.getBitString(),
										tileInfo.getSize(), poiProvider.getUserData()));

						mapTileRequest.addItem(tileInfo);
						// Each fetch's results are appended to loadedTiles, so it holds the
						// results of every request in this load.
						this.loadedTiles.addAll(fetcher.fetchTiles(mapTileRequest));
					}
				}
			}
		}
	}
	@Override
	protected final void loadTilesSafely(boolean clearPinsCache) {
		// Loads only while the layer is visible; a failed load is reported and not rethrown, so
		// loadedTiles keeps whatever that load had added.
		try {
			if (isVisible()) {
				loadTiles(clearPinsCache);
			}
		} catch (NBException ex) {
			ErrorReporter.report(ex);
		}
	}
	
	public final void setPOILayer(POILayer layer){
		poiLayer=layer;
		// The map view must already be a MapView2, because its layer factory creates the pin layer
		// here.
		poiProvider=((MapView2)getMapView()).getLayerFactory().createPinLayer(poiLayer);
	}

}
