/*
 * Builds and keeps the map's pin layers and passes pin calls and input events to them. The
 * constructor loads the standard pin and bubble images. It then registers and attaches three
 * layers in a fixed order: a hidden traffic-incident layer, a location overlay, and the default
 * pin layer. Most methods walk m_layerRegistry in that order, skip the traffic and/or location
 * layer, and stop at the first layer that reports success. POILayer handles are mapped back to
 * their PinLayer by getPinLayer, while the aggregate POILayer is never bound to a layer and stands
 * for all layers at once. m_bMultiTouch is set by touch and drag events and read by the long-press
 * and single-tap handlers.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

import navbuilder.sdk.MapView2.EngineConfig;

import java.util.Vector;

public final class MapLayerManager extends LayerManager
{
    /**
     * Counters that offset the ids of layers created by addPOILayer. They are only ever
     * incremented, so ids are not reused after removePOILayer.
     */
    private int m_iPOILayerCount = 0;
    private int m_iPinLayerCount = 0;
    private int m_iTileLayerCount = 0;
    /**
     * The array position is the pinType accepted by getPinImage (0 is the start flag, 11 the empty
     * pin). The constructor's loop bound of 12 and the range check in getPinImage both depend on
     * this length.
     */
    private String m_aPinImageNames[] = {"start_flag.png", "destination_flag.png", "pin_red.png", "pin_blue.png", "pin_green.png", "pin_premium.png", "pin_yellow.png", "pin_drag.png", "traffic_minor.png", "traffic_major.png", "traffic_severe.png", "empty_pin.png"};
    /**
     * Indexed 0 to 4 by getBubbleImage, in this order.
     */
    private String m_aBubbleImageNames[] = {"bubble_left.png", "bubble_strip.png", "bubble_right.png", "bubble_point.png", "map_bubble_arrow.png"};
    /**
     * True from the moment a touch gesture uses more than one pointer, or a drag event arrives,
     * until the next action-0 touch event. While it is set, long presses and confirmed single taps
     * are ignored.
     */
    private boolean m_bMultiTouch = false;
    private PinLayer m_pinLayer;
    private PinLayer m_trafficIncidentLayer;
    private NavOverlay m_oLocationLayer;
    private POILayer m_defaultPOILayer;
    private POILayer m_aggregatePOILayer;
    private PinImage[] m_pinImages;
    /**
     * Static, so all instances share one set of bubble images, and each construction replaces it.
     */
    private static PinImage[] m_bubbleImages;

	/**
	 * Each pin image's tip is the pixel that sits on the pin's coordinate. The tip is computed per
	 * image from its bitmap size.
	 */
	protected MapLayerManager(NBIContext runtime, String name, TileLayer parentLayer, SearchSettings searchTable)
	{
		super(runtime, name, parentLayer, searchTable);
		
    	Bitmap bitmap;
        ResourceLoader resourceloader = getResourceLoader();
        m_pinImages = new PinImage[12];
        for(int i = 0; i < 12; i++)
        {
            bitmap = resourceloader.loadBitmap(m_aPinImageNames[i]);
            m_pinImages[i] = new PinImage();
            m_pinImages[i].setImage(bitmap);
            // The two flag images anchor 4 px from the left edge, where the pole is. Every other
            // pin is centred horizontally, so a 30 px wide pin gets tipX 15.
            if(m_aPinImageNames[i].equals("start_flag.png") || m_aPinImageNames[i].equals("destination_flag.png"))
                m_pinImages[i].setTipX(4);
            else
                m_pinImages[i].setTipX(bitmap.getWidth() / 2);
			
            // Traffic icons anchor two-thirds of the way down, so a 48 px high icon gets tipY
            // (48<<1)/3 = 32. All other pins anchor at their bottom edge.
            if(m_aPinImageNames[i].equals("traffic_minor.png") || m_aPinImageNames[i].equals("traffic_major.png") || m_aPinImageNames[i].equals("traffic_severe.png"))
                m_pinImages[i].setTipY((bitmap.getHeight() << 1) / 3);
            else
                m_pinImages[i].setTipY(bitmap.getHeight());
        }

        // Bubble pieces have their tip at the top-left corner (0,0).
        m_bubbleImages = new PinImage[5];
        for(int j = 0; j < 5; j++)
        {
            bitmap = resourceloader.loadBitmap(m_aBubbleImageNames[j]);
            m_bubbleImages[j] = new PinImage();
            m_bubbleImages[j].setImage(bitmap);
            m_bubbleImages[j].setTipX(0);
            m_bubbleImages[j].setTipY(0);
        }

        // Registration order here is the order every registry walk uses: traffic layer, then
        // location overlay, then default pin layer, then layers added later by addPOILayer.
        m_layerRegistry = new LayerRegistry();
        // The traffic layer gets its own copy of the search settings and the fixed id 12000. It
        // starts hidden and is shown only through setTrafficLayerVisible.
        TrafficIncidentLayer trafficincidentlayer = new TrafficIncidentLayer(runtime, "NBI_TRAFFIC_INCIDENT_LAYER", this, (SearchSettings)searchTable.copy());
        trafficincidentlayer.setId(12000);
        trafficincidentlayer.setVisible(false);
        m_layerRegistry.addLayer(trafficincidentlayer);
        ((MapView2)getMapView()).attachLayer(trafficincidentlayer);
        m_trafficIncidentLayer = trafficincidentlayer;
        // The location layer is later cast to NavOverlay, so the factory must return that
        // type.
        AbstractLayer abstractlayer = PinOverlay.OverlayTimer.createNavOverlay(runtime, "LOCATION_LAYER_NAME", this, searchTable);
        m_layerRegistry.addLayer(abstractlayer);
        ((MapView2)getMapView()).attachLayer(abstractlayer);
        m_oLocationLayer = (NavOverlay)abstractlayer;
        // The default pin layer is the only target of dropPin, cancelPinDrag and setPinDuringDrag.
        abstractlayer = PinOverlay.OverlayTimer.createVisibleOverlay(runtime, "NBI_PIN_LAYER", this, searchTable);
        m_layerRegistry.addLayer(abstractlayer);
        ((MapView2)getMapView()).attachLayer(abstractlayer);
        m_pinLayer = (PinLayer)abstractlayer;
        // Binding the default POILayer lets getPinLayer(getDefaultPOILayer()) resolve to
        // m_pinLayer.
        m_defaultPOILayer = new POILayer();
        m_pinLayer.setPOILayer(m_defaultPOILayer);
        // The aggregate POILayer is deliberately left unbound. addPin rejects it, and zoomToPins,
        // getNextPin, getPrevPin, getPinCount and removeAllPins treat it as meaning every layer.
        m_aggregatePOILayer = new POILayer();
	}

    /**
     * Returns the first registered layer, hidden or not, whose getPin(index) is non-null. The
     * traffic layer is never searched, so its pins cannot be reached through getPin or the
     * aggregate navigation. Returns null if no layer holds the index.
     */
    private AbstractLayer findLayerWithPin(int index)
	{
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++)
        {
        	EngineConfig layer = (EngineConfig)vector.elementAt(i);
			AbstractLayer abstractlayer;
            if(layer != m_trafficIncidentLayer && ((AbstractLayer) (abstractlayer = (AbstractLayer)layer)).getPin(index) != null)
                return abstractlayer;
        }
        return null;
    }
    
	/**
	 * Called by updateLocation and moveToLocationNoAnimation. Their arguments arrive as isUserDrag
	 * (flag), useCurrentZoom (flag1), animate (flag2) and blockingNetwork (flag3). The overlay is
	 * updated first; the old position is kept only to decide whether a plain refresh is needed.
	 * The result is always true.
	 */
	private boolean moveToLocation(Coordinates coordinates1, int i, boolean flag, boolean flag1, boolean flag2, boolean flag3)
	{
        Coordinates coordinates = m_oLocationLayer.getPosition();
        m_oLocationLayer.setPositionAndScale(coordinates1, i);
        Projection projection = getProjection();
        int[] ai = new int[1];
        int j = getZoomLevel();
        // With useCurrentZoom set and a non-negative accuracy, the map is centred so that the
        // accuracy circle fits. A negative accuracy in this branch moves nothing.
        if(flag1)
        {
            if(i >= 0)
            {
                Coordinates[] acoordinates = m_oLocationLayer.getCircleBounds(i);
                double[] ad = new double[1];
                double[] ad1 = new double[1];
                ad[0] = coordinates1.getLatitude();
                ad1[0] = coordinates1.getLongitude();
                projection.computeZoom(0, 0, acoordinates[0].getLatitude(), acoordinates[0].getLongitude(), acoordinates[1].getLatitude(), acoordinates[1].getLongitude(), ad, ad1, ai);
                int k = ((MapView2)getMapView()).getZoomCap(15);
                // The zoom changes only if the current zoom is below the cap, or is closer in than
                // the zoom that fits the circle, and the new zoom is clamped to the cap. With cap
                // 15: at current 16 with fit 14, it moves to 14. At current 12 with fit 17, it
                // moves to 15. At current 16 with fit 18, the current zoom is kept.
                if(j < k || ai[0] < j)
                {
                    if(ai[0] > k)
                        ai[0] = k;
                    ((MapView2)getMapView()).moveTo(coordinates1.getLatitude(), coordinates1.getLongitude(), ai[0], flag2, flag3);
                } else
                {
                    ((MapView2)getMapView()).moveTo(coordinates1.getLatitude(), coordinates1.getLongitude(), flag2, flag3, false);
                }
            }
        } else
        if(flag)
            moveTo(coordinates1.getLatitude(), coordinates1.getLongitude(), flag2, flag3);
        else
        if(!coordinates1.equal(coordinates))
            refresh(false);
        // Without useCurrentZoom, isUserDrag forces a recentre. Otherwise the map only redraws,
        // and only when the position actually changed.
        return true;
    }

    /**
     * Unlike findLayerWithPin, this includes the traffic layer and hidden layers. It returns the
     * first layer in registry order that has a selected pin.
     */
    private AbstractLayer findLayerWithSelection()
	{
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++)
        {
        	EngineConfig layer = (EngineConfig)vector.elementAt(i);
            if(((AbstractLayer) (layer)).getSelectedPin() != null)
                return (AbstractLayer)layer;
        }
        return null;
    }
	
    /**
     * Returns null for indices outside 0 to 4, rather than throwing.
     */
    public static PinImage getBubbleImage(int i)
    {
        if(i < 0 || i >= 5)
            return null;
        else
            return m_bubbleImages[i];
    }

    /**
     * Returns -1 for the aggregate POILayer or a POILayer with no pin layer. Otherwise it returns
     * the index from the owning PinLayer, and only after adding does the pin record which POILayer
     * it belongs to.
     */
    public final int addPin(POILayer POILayer, Pin pin, boolean select, boolean redraw)
    {
        int i = -1;
        if(POILayer != m_aggregatePOILayer)
        {
            PinLayer pinLayer = getPinLayer(POILayer);
            if(pinLayer != null)
            {
                i = pinLayer.addPin(pin, select, redraw, true);
                pin.setPOILayer(POILayer);
            }
        }
        return i;
    }

    /**
     * Tries only visible layers other than traffic and location, and stops at the first whose
     * centerOnPin succeeds.
     */
    public final boolean setPinAt(int x, int y, boolean flag)
    {
        boolean flag1 = false;
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++)
        {
        	EngineConfig layer = (EngineConfig)vector.elementAt(i);
            if(layer != m_trafficIncidentLayer && layer != m_oLocationLayer && ((EngineConfig) (layer)).isVisibleToUser() && ((PinLayer)layer).centerOnPin(x, y, flag))
            {
                flag1 = true;
                break;
            }
        }

        return flag1;
    }
	
    /**
     * Stops at the first non-traffic layer that accepts the update, so a pin index is expected to
     * live in one layer only.
     */
    public final boolean updatePin(int index, Pin pin, boolean makePinVisible, boolean redraw)
    {
        boolean flag2 = false;
        Vector layer = m_layerRegistry.getLayers();
        for(int i = 0; i < layer.size(); i++)
        {
        	EngineConfig layerEngine = (EngineConfig)layer.elementAt(i);
            if(layerEngine != m_trafficIncidentLayer && ((AbstractLayer) (layerEngine)).updatePin(index, pin, makePinVisible, redraw))
            {
                flag2 = true;
                break;
            }
        }
        return flag2;
    }

    /**
     * Same first-match search as updatePin, skipping the traffic layer.
     */
    public final boolean selectPinIndex(int index, boolean selectPinOnly)
    {
        boolean flag1 = false;
        Vector layer = m_layerRegistry.getLayers();
        for(int i = 0; i < layer.size(); i++)
        {
        	EngineConfig layerEngine = (EngineConfig)layer.elementAt(i);
            if(layerEngine != m_trafficIncidentLayer && ((AbstractLayer) (layerEngine)).selectPinIndex(index, selectPinOnly))
            {
                flag1 = true;
                break;
            }
        }
        return flag1;
    }
	
    /**
     * Turns the compass on or off before moving, so the overlay draws with the new state on the
     * following refresh.
     */
    public final boolean updateLocation(Location location, boolean isTracking, boolean isUserDrag, boolean useCurrentZoom, boolean animate, boolean blockingNetwork)
    {
        m_oLocationLayer.setCompassActive(isTracking);
        // Bit 0x8 of the validity mask gates the heading; without it the overlay is given -1
        // instead of a stale heading.
        if((location.getValid() & 0x8) != 0)
            m_oLocationLayer.setHeading(location.getHeading());
        else
            m_oLocationLayer.setHeading(-1D);
        Coordinates coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
        return moveToLocation(coordinates, location.getAccuracy(), isUserDrag, useCurrentZoom, animate, blockingNetwork);
    }
    
    /**
     * pinType is zero-based here, matching the order of m_aPinImageNames; out-of-range values give
     * null.
     */
    public final PinImage getPinImage(int pinType)
    {
        if(pinType < 0 || pinType >= 12)
            return null;
        else
            return m_pinImages[pinType];
    }
    
    /**
     * Returns false if the POILayer has no pin layer or that layer is not registered under its
     * name.
     */
    public final boolean removePOILayer(POILayer poilayer)
    {
        PinLayer pinlayer = getPinLayer(poilayer);
        if(pinlayer == null)
            return false;
        if(m_layerRegistry.getLayerByName(pinlayer.getName()) == null)
            return false;
        // Pins are cleared before the layer leaves the registry and the view. Any tile layer
        // linked by addPOILayer is then detached twice, once as a tile layer and once as a plain
        // layer, undoing both attach calls.
        pinlayer.removeAllPins();
        m_layerRegistry.removeLayer(pinlayer);
        ((MapView2)getMapView()).detachLayer(pinlayer);
        PoiTileLayer overlayinfo = pinlayer.getCacheCallback();
        if(overlayinfo != null)
        {
            ((MapView2)getMapView()).detachTileLayer(overlayinfo);
            ((MapView2)getMapView()).detachLayer(overlayinfo);
        }
        invalidate(false, false);
        return true;
    }
	
    /**
     * The max zoom is 19 when a target rectangle is given and 15 otherwise. computeBounds is told
     * whether a rectangle is absent. For the aggregate handle, every visible layer except traffic
     * and location contributes; false is returned when none does.
     */
    public final boolean zoomToPins(POILayer POILayer, Rectangle rectangle, boolean flag)
    {
        if(POILayer == m_aggregatePOILayer)
        {
        	// The bounds start inverted (min above any valid value, max below it), so the first
        	// real coordinate computeBounds sees replaces them.
        	Coordinates coordinates = new Coordinates(180D, 180D);
        	Coordinates coordinates1 = new Coordinates(-180D, -180D);
            boolean flag1 = false;
            Vector vector = m_layerRegistry.getLayers();
            for(int i = 0; i < vector.size(); i++)
            {
            	EngineConfig layer = (EngineConfig)vector.elementAt(i);
                if(layer != m_trafficIncidentLayer && layer != m_oLocationLayer && ((EngineConfig) (layer)).isVisibleToUser())
                    flag1 |= ((PinLayer)layer).computeBounds(coordinates, coordinates1, rectangle == null);
            }

            if(!flag1)
            {
                return false;
            } else
            {
                m_pinLayer.scheduleRedraw();
                // The aggregate zoom always animates and redraws only the default pin layer,
                // whichever layers supplied the bounds.
                zoomToBounds(coordinates, coordinates1, rectangle, false, rectangle != null ? 19 : 15, true);
                return true;
            }
        }
        
        PinLayer pinlayer = getPinLayer(POILayer);
        if(pinlayer == null)
            return false;
        Coordinates coordinatesMin = new Coordinates(180D, 180D);
        Coordinates coordinatesMax = new Coordinates(-180D, -180D);
        boolean flag3 = pinlayer.computeBounds(coordinatesMin, coordinatesMax, rectangle == null);
        if(!flag3)
        {
            return false;
        } else
        {
            pinlayer.scheduleRedraw();
            // A single layer's zoom is routed through the map view that layer reports, and uses
            // the caller's animate flag.
            int j = rectangle == null ? 15 : 19;
            ((MapLayerManager)pinlayer.getMapView()).zoomToBounds(coordinatesMin, coordinatesMax, rectangle, false, j, flag);
            return true;
        }
    }
    
    public final boolean selectPin(Pin pin, boolean flag)
    {
        boolean flag1 = false;
        Vector layer = m_layerRegistry.getLayers();
        for(int i = 0; i < layer.size(); i++)
        {
        	EngineConfig layerEngine = (EngineConfig)layer.elementAt(i);
            if(layerEngine != m_trafficIncidentLayer && ((AbstractLayer) (layerEngine)).selectPin(pin, flag))
            {
                flag1 = true;
                break;
            }
        }

        return flag1;
    }
    
    /**
     * The aggregate argument is not passed on; MapView2 always receives false for it.
     */
    public final boolean zoomToBounds(Coordinates min, Coordinates max, Rectangle bounds, boolean aggregate, int maxZoom, boolean animate)
    {
        return ((MapView2)getMapView()).zoomToBounds(min, max, bounds, false, maxZoom, animate);
    }
	
	/**
	 * Each input handler below offers the event to visible layers in registry order and stops at
	 * the first layer that returns true.
	 */
	@Override
	public final boolean onTouchEvent(TouchEventMessage touch)
	{
        int action = touch.getEvent().getAction();
        Vector visibleLayers;
        // Action 0 starts a new gesture and clears the flag. Any later event keeps it set once a
        // second pointer has been seen, so the whole gesture counts as multi-touch.
        boolean flag = action == 0 ? false : m_bMultiTouch || touch.getEvent().getPointerCount() > 1;
        m_bMultiTouch = flag;
        visibleLayers = m_layerRegistry.getVisibleLayers();
        boolean handled = false;
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onTouchEvent(touch);
        }
        return handled;
    }
	
	@Override
	public final boolean onKeyEvent(TouchEvent touchEvent)
	{
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onKeyEvent(touchEvent);
        }

        return handled;
    }
	
    @Override
    public final boolean onPinEvent(KeyEventWrapper keyEvent)
    {
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onPinEvent(keyEvent);
        }
        return handled;
    }

    /**
     * A drag marks the gesture as multi-touch, which suppresses the long press and confirmed
     * single tap that might follow it.
     */
    @Override
    public final boolean onDragEvent(DragEvent dragEvent)
    {
        m_bMultiTouch = true;
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onDragEvent(dragEvent);
        }
        return handled;
    }

    @Override
    public final boolean onGestureEvent(KeyEventMessage keyEvent)
    {
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onGestureEvent(keyEvent);
        }
        return handled;
    }

    /**
     * layerType 5 creates a custom pin layer with ids from 13000, and layerType 4 a custom POI
     * layer with ids from 10000; any other value returns null and creates nothing. The first pin
     * layer is therefore id 13000, named "NBI_CUSTOM_PIN_LAYER13000".
     */
    public final POILayer addPOILayer(int layerType)
    {
        String name;
        int id;
        if(layerType == 5)
        {
            id = m_iPinLayerCount++ + 13000;
            name = "NBI_CUSTOM_PIN_LAYER" + id;
        } else
        {
            if(layerType != 4)
                return null;
            id = m_iPOILayerCount++ + 10000;
            name = "NBI_CUSTOM_POI_LAYER" + id;
        }
        PinLayer pinlayer = PinOverlay.OverlayTimer.createSizedOverlay(getNBIContext(), name, this, (SearchSettings)getSearchTable(), id);
        m_layerRegistry.addLayer(pinlayer);
        ((MapView2)getMapView()).attachLayer(pinlayer);
        POILayer poiLayer = new POILayer();
        pinlayer.setPOILayer(poiLayer);
        return poiLayer;
    }

    /**
     * layerType must be 4 or 5, since the new layer is looked up and configured without a null
     * check. minZoom -1 and maxZoom -2 select the defaults from MapSettings.
     */
    public final POILayer addPOILayer(String query, BoundingBox boundingBox, int minZoom, int maxZoom, int layerType, int refreshSeconds, MapView.POIExtractionCallbackListener extractionListener, MapView.UserParameterCallbackListener userParameterListener, Object userData)
    {
        POILayer poiLayer = addPOILayer(layerType);
        PinLayer pinlayer = getPinLayer(poiLayer);
        int min = minZoom == -1 ? MapSettings.getInstance().getDefaultMinZoom() : minZoom;
        int max = maxZoom == -2 ? MapSettings.getInstance().getDefaultMaxZoom() : maxZoom;
        // The filter's "auto_pin" name matches the query name given to the tile layer below, tying
        // the pins to the tiles that feed them.
        pinlayer.setFilter(new MapUrl("auto_pin", query, "", "", "", true, min, max, 0, "", "", 256));
        pinlayer.setBoundingBox(boundingBox);
        pinlayer.setUserData(userData);
        pinlayer.setPoiExtractionListener(extractionListener);
        pinlayer.setUserParameterListener(userParameterListener);
        // Each such POI layer is backed by its own tile layer
        int tileLayerId = m_iTileLayerCount++ + 5100;
        String tileLayerName = "POI_TILE_LAYER" + tileLayerId;
        NBIContext context = getNBIContext();
        MapView2 mapView = (MapView2)getMapView();
        SearchSettings searchTable = (SearchSettings)getSearchTable();
        // The tile layer sits under the manager's parent layer with its own copy of the search
        // settings. It is transparent and marked as an overlay so that the map tiles below stay
        // visible.
        PoiTileLayer overlayinfo = new PoiTileLayer(context, tileLayerName, (TileLayer)getParentLayer(), (SearchSettings)searchTable.copy());
        overlayinfo.setId(tileLayerId);
        overlayinfo.setVisible(true);
        overlayinfo.setImageFormat("png");
        overlayinfo.setResolution("192");
        overlayinfo.setQueryName("auto_pin");
        overlayinfo.setOpaque(false);
        overlayinfo.setOverlay(true);
        ((MapView2)getMapView()).attachTileLayer(overlayinfo);
        ((MapView2)getMapView()).attachLayer(overlayinfo);
        overlayinfo.setPOILayer(poiLayer);
        // This link is what removePOILayer uses to find and detach the tile layer. A
        // refreshSeconds of 10 becomes 15000 ms; 60 becomes 60000 ms.
        pinlayer.setCacheCallback(overlayinfo);
        // Refresh interval in milliseconds, never below 15 seconds
        overlayinfo.setRefreshInterval((refreshSeconds < 15 ? 15 : refreshSeconds) * 1000);
        setLayerVisible(pinlayer, true);
        return poiLayer;
    }

    /**
     * Skips the location overlay and returns the first registered layer bound to exactly this
     * POILayer instance. Null input, the aggregate handle, and unknown handles all give null.
     */
    public final PinLayer getPinLayer(POILayer poiLayer)
    {
        if(poiLayer != null)
        {
            Vector layer = m_layerRegistry.getLayers();
            for(int i = 0; i < layer.size(); i++)
            {
            	EngineConfig entryConfig = (EngineConfig)layer.elementAt(i);
                if(entryConfig != m_oLocationLayer && ((PinLayer)entryConfig).getPOILayer() == poiLayer)
                    return (PinLayer)entryConfig;
            }

            return null;
        } else
        {
            return null;
        }
    }

    /**
     * Draws every registered layer in registry order, with no visibility check at this level.
     */
    public final void drawPins(Canvas canvas, Rectangle rect, boolean addToCache)
    {
        Vector vectorLayers = m_layerRegistry.getLayers();
        for(int i = 0; i < vectorLayers.size(); i++)
            ((AbstractLayer)vectorLayers.elementAt(i)).drawPins(canvas, rect, addToCache);

    }
    
    @Override
    public final boolean onScroll(MotionEvent event)
    {
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onScroll(event);
        }
        return handled;
    }
	
    /**
     * Identical to updateLocation except that the compass is always switched off and the caller
     * supplies raw coordinates and accuracy, so no heading is set.
     */
    public final boolean moveToLocationNoAnimation(Coordinates coordinates, int accuracy, boolean isUserDrag, boolean useCurrentZoom, boolean animate, boolean blockingNetwork)
    {
        m_oLocationLayer.setCompassActive(false);
        return moveToLocation(coordinates, accuracy, isUserDrag, useCurrentZoom, animate, blockingNetwork);
    }
    
    @Override
    public final boolean onGestureEndEvent(KeyEventMessage keyEvent)
    {
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
            handled = layerConfig.onGestureEndEvent(keyEvent);
        }
        return handled;
    }
	
    /**
     * Ignored entirely during a multi-touch gesture, so a pinch cannot turn into a long press.
     */
    @Override
    public final boolean onLongPressEvent(MotionEvent event)
    {
        boolean flag1 = false;
        if(!m_bMultiTouch)
        {
            Vector visibleLayers = m_layerRegistry.getVisibleLayers();
            for(int i = 0; i < visibleLayers.size() && !flag1; i++)
            {
                EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
                if(layerConfig.isVisibleToUser())
                    flag1 = layerConfig.onLongPressEvent(event);
            }

        }
        return flag1;
    }

    /**
     * These drag and drop helpers act only on the default pin layer.
     */
    public final void cancelPinDrag()
    {
        m_pinLayer.cancelPinDrag();
    }

    public final int dropPin(int x, int y)
    {
        return m_pinLayer.addPinAt(x, y, true);
    }
    
    public final Pin getSelectedPin()
    {
		AbstractLayer oLayer = findLayerWithSelection();
		if (oLayer == null)
			return null;
		else 
			return oLayer.getSelectedPin();
	}
	
	/**
	 * Unlike getSelectedPin, this skips the traffic layer and hidden layers, and returns -1 when
	 * none of the rest has a selection.
	 */
	public final int getSelectedPinIndex()
	{
        int res = -1;
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++) {
        	EngineConfig oLayer = (EngineConfig)vector.elementAt(i);
	        if(oLayer != m_trafficIncidentLayer && oLayer.isVisibleToUser() &&
	           (res = ((AbstractLayer) (oLayer)).getSelectedPinIndex()) != -1)
	            break;
		}
		
        return res;
	}

    public final POILayer getAggregatePOILayer()
    {
        return m_aggregatePOILayer;
    }
    
    /**
     * Only layers with a filter are cleared, which are those created by the query form of
     * addPOILayer, so their pins can be refetched. Other layers keep their pins and selection.
     */
    public final void refreshPinLayers()
    {
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++) {
        	EngineConfig layer = (EngineConfig)vector.elementAt(i);
	        if(layer != m_trafficIncidentLayer && layer != m_oLocationLayer && ((PinLayer)layer).getFilter() != null)
	        {
	            ((PinLayer)layer).clearSelection();
	            ((PinLayer)layer).clearPins();
	        }
		}
    }

    public final void clearSelection()
    {
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++) {
        	((AbstractLayer)vector.elementAt(i)).clearSelection();
		}
    }
    
    public final POILayer getDefaultPOILayer()
    {
        return m_defaultPOILayer;
    }

    /**
     * For the aggregate handle, layers are walked in registry order, skipping traffic, location
     * and hidden ones. With selectPinIndex -1, the first pin of the first layer that has one is
     * returned. Otherwise the layer holding the index is asked first; if it returns -1, each later
     * layer's getNextPin(-1) is tried. With layers A then B, if A.getNextPin(4) gives -1 and
     * B.getNextPin(-1) gives 7, the result is 7. The walk does not wrap past the last layer.
     */
    public final int getNextPin(POILayer POILayer, int selectPinIndex)
    {
	    int result = -1;
	    int pinindex = -1;
		if( POILayer == m_aggregatePOILayer ) {
			boolean flag = false;
			AbstractLayer minLayer = null;
			// A non-negative index whose layer cannot be found ends the search with -1.
			if(selectPinIndex == -1) {
			    flag = true;
			} else {
                minLayer = findLayerWithPin(selectPinIndex);
                if(minLayer == null)
                    return pinindex;
			}

			Vector Layer = m_layerRegistry.getLayers();
			
            for(int i1 = 0; i1 < Layer.size(); i1++) {
                EngineConfig layerConfig = (EngineConfig)Layer.elementAt(i1);
                if(layerConfig == m_trafficIncidentLayer || layerConfig == m_oLocationLayer || !layerConfig.isVisibleToUser())
                    continue;
                if(flag && (pinindex = ((AbstractLayer) (layerConfig)).getNextPin(-1)) != -1)
                    return pinindex;
                // Once the selected layer has no further pin, flag switches the walk into
                // first-pin mode for the layers after it.
                if(layerConfig == minLayer) {
                    if((pinindex = ((AbstractLayer) (layerConfig)).getNextPin(selectPinIndex)) != -1)
                        return pinindex;
                    flag = true;
                }
            }
                
		} else {
			PinLayer pinlayer = getPinLayer(POILayer);
			if(pinlayer == null)
				result = pinindex;
			else
				result = pinlayer.getNextPin(selectPinIndex);
		}
		return result;
	}
	/**
	 * Finds the pin through findLayerWithPin, so pins in the traffic layer give null.
	 */
	public final Pin getPin(int index)
	{
		AbstractLayer oLayer = findLayerWithPin(index);
		if (oLayer == null)
			return null;
		else 
			return oLayer.getPin(index);
	}
	
	/**
	 * The aggregate count adds up every layer except traffic and location, hidden ones included.
	 * An unknown POILayer counts as 0, not -1.
	 */
	public final int getPinCount(POILayer POILayer) 
	{
        int i = -1;
        if(POILayer == m_aggregatePOILayer)
        {
            i = 0;
            Vector vector = m_layerRegistry.getLayers();
            for(int j = 0; j < vector.size(); j++)
            {
            	EngineConfig oLayer = (EngineConfig)vector.elementAt(j);
                if(oLayer != m_trafficIncidentLayer && oLayer != m_oLocationLayer)
                    i += ((AbstractLayer) (oLayer)).getPinCount();
            }

        } else
        {
            PinLayer pinlayer = getPinLayer(POILayer);
            if(pinlayer == null)
                return 0;
            else
                i = pinlayer.getPinCount();
        }
        return i;
    }
	
    /**
     * Mirrors getNextPin but asks getPrevPin, and walks getVisibleLayers. The walk still runs
     * forward in registry order, so when the selected layer has no previous pin, the following
     * layer's getPrevPin(-1) is what gets returned.
     */
    public final int getPrevPin(POILayer POILayer, int selectPinIndex)
    {
	    int result = -1;
	    int pinindex = -1;
		if(POILayer == m_aggregatePOILayer) {
			boolean flag = false;
			AbstractLayer pos_layer = null;
			if(selectPinIndex == -1) {
			    flag = true;
			} else {
                pos_layer = findLayerWithPin(selectPinIndex);
                if(pos_layer == null)
                    return pinindex;
			}

			Vector vector = m_layerRegistry.getVisibleLayers();
		
            for(int j = 0; j < vector.size(); j++) {
                EngineConfig layerConfig = (EngineConfig)vector.elementAt(j);
                if(layerConfig == m_trafficIncidentLayer || layerConfig == m_oLocationLayer || !layerConfig.isVisibleToUser())
                    continue;
                if(flag && (pinindex = ((AbstractLayer) (layerConfig)).getPrevPin(-1)) != -1)
                    return pinindex;
                if(layerConfig == pos_layer) {
                    if((pinindex = ((AbstractLayer) (layerConfig)).getPrevPin(selectPinIndex)) != -1)
                        return pinindex;
                    flag = true;
                }
            }			
		} else {
			PinLayer pinlayer = getPinLayer(POILayer);
			if(pinlayer == null)
				result = pinindex;
			else
				result = pinlayer.getPrevPin(selectPinIndex);
		}
		return result;
	}
	
    public final boolean isTrafficIncidentsLayerVisible()
    {
        return m_trafficIncidentLayer.isVisible();
    }
	
    public final Coordinates mapGetLocation()
    {
        return m_oLocationLayer.getPosition();
    }

    /**
     * Redraws only when the visibility actually changes; the result is always true.
     */
    public final boolean mapShowLocation(boolean visible)
    {
        if(m_oLocationLayer.isVisible() != visible)
        {
            m_oLocationLayer.setVisible(visible);
            refresh(false);
        }
        return true;
    }
	
	@Override
	public final boolean onDoubleTap(MotionEvent event)
	{
        boolean flag = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !flag; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                flag = layerConfig.onDoubleTap(event);
        }
        return flag;
    }
	
    @Override
    public final boolean onDown(MotionEvent event)
    {
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onDown(event);
        }
        return handled;
    }
	
    @Override
    public final boolean onFling(MotionEvent eventFrom, MotionEvent eventTo, float velocityX, float velocityY)
	{
        boolean handled = false;
        Vector visibleLayers = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < visibleLayers.size() && !handled; i++)
        {
            EngineConfig layerConfig = (EngineConfig)visibleLayers.elementAt(i);
            if(layerConfig.isVisibleToUser())
                handled = layerConfig.onFling(eventFrom, eventTo, velocityX, velocityY);
        }
        return handled;
    }
	
	/**
	 * A confirmed tap is resolved in three steps. A tap on any layer's selected pin goes to every
	 * visible layer's onSingleTap. With no selection, the first visible layer with a pin under the
	 * point is used. Otherwise the search starts at the selected layer and cycles through the
	 * others.
	 */
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event)
	{
        int i = 0;

		// A tap that ends a multi-touch gesture is not treated as a selection.
		if (m_bMultiTouch)
			return false;
        i = (int)event.getX();
        int j = (int)event.getY();
        Vector vector = m_layerRegistry.getVisibleLayers();

        boolean flag = false;
        for(int k = 0; k < vector.size() && !flag; k++)
        {
            EngineConfig layerConfig = (EngineConfig)vector.elementAt(k);
            if(layerConfig.isVisibleToUser() && ((AbstractLayer) (layerConfig)).isPointOnSelectedPin(i, j))
                flag = true;
        }

        // Every visible layer sees the tap, not just the one owning the selected pin.
        if(flag)
        {
            for(int l = 0; l < vector.size(); l++)
            {
            	EngineConfig layerConfig = (EngineConfig)vector.elementAt(l);
                if(layerConfig.isVisibleToUser())
                    ((AbstractLayer) (layerConfig)).onSingleTap(i, j);
            }

            return true;
        }
        
        AbstractLayer selectedAbstractLayer = findLayerWithSelection();
        if(selectedAbstractLayer == null) {
            Vector vector1 = m_layerRegistry.getLayers();

            for(int idx = 0; idx < vector1.size(); idx++) {
                EngineConfig layerConfig = (EngineConfig)vector1.elementAt(idx);
                if (!layerConfig.isVisibleToUser()) 
                    continue;
                // The first visible layer in registry order with a pin under the tap wins, and the
                // result is true even when the listener consumes the touch.
                int pinIdAtPoint = ((AbstractLayer) (layerConfig)).getPinIdAtPoint(i, j);
                if(pinIdAtPoint != -1) {
                    boolean notify_parent = true;
                    // Traffic pins bypass the pin listener and are selected directly. For other
                    // layers, the layer selects the pin only when onPinTouched returns false.
                    if(layerConfig == m_trafficIncidentLayer || !getMapView().getPinListener().onPinTouched(pinIdAtPoint, false))
                        ((AbstractLayer) layerConfig).selectPinIndex(pinIdAtPoint, true);
                    return notify_parent;
                }
            }
            return false;
        }
        
        // The selected layer is checked first, with its selected index passed so it can choose
        // among pins under the point.
        int pinIdAtPoint = selectedAbstractLayer.getPinIdAt(selectedAbstractLayer.getSelectedPinIndex(), i, j);
        AbstractLayer layerWithSelection = selectedAbstractLayer;

        // Try the visible layers after the selected one in turn, wrapping around, until a pin is hit
        boolean passedSelected = false;
        while (pinIdAtPoint == -1) {
            AbstractLayer tmpAbstractLayer = null, firstLayer = null;
            Vector vector2 = m_layerRegistry.getLayers();
            for(int m = 0; m < vector2.size(); m++){
                EngineConfig layerConfig = (EngineConfig)vector2.elementAt(m);
                if(!layerConfig.isVisibleToUser()) 
                    continue;
                // firstLayer remembers the first visible layer, so when the current layer is the
                // last visible one, tmpAbstractLayer stays at firstLayer and the search wraps
                // around.
                if(firstLayer == null)
                            tmpAbstractLayer = firstLayer = (AbstractLayer) layerConfig;
                if(passedSelected){
                    tmpAbstractLayer = (AbstractLayer) layerConfig;
                    break;
                }
                if(layerConfig == layerWithSelection)
                    passedSelected = true;
            }
            // For visible layers A, B, C with the selection in B, the passes try C, then A, then B
            // again, and stop there.
            if(tmpAbstractLayer == null)
                tmpAbstractLayer = firstLayer;
            pinIdAtPoint = tmpAbstractLayer.getPinIdAtPoint(i, j);
            layerWithSelection = tmpAbstractLayer;
            // Reaching the originally selected layer ends the cycle even on a miss, so the loop
            // runs at most once around.
            if(tmpAbstractLayer == selectedAbstractLayer) {
                break;
            }
            // Reset so the next pass looks for the layer after the one just tried.
            passedSelected = false;
        }
        // A pin that getPin cannot resolve, such as a traffic pin, is selected without consulting
        // the listener.
        if(pinIdAtPoint != -1){
            Pin pin = getPin(pinIdAtPoint);
            if(pin == null || !getMapView().getPinListener().onPinTouched(pinIdAtPoint, false)) {
                layerWithSelection.selectPinIndex(pinIdAtPoint, true);
            }
            return true;
        }
        // A tap that hits no pin clears the selection in every layer.
        clearSelection();
        return false;
    }
	
	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent)
	{
        boolean flag = false;
        Vector vector = m_layerRegistry.getVisibleLayers();
        for(int i = 0; i < vector.size() && !flag; i++)
        {
            EngineConfig layerConfig = (EngineConfig)vector.elementAt(i);
            if(layerConfig.isVisibleToUser())
                flag = layerConfig.onSingleTapUp(motionevent);
        }
        return flag;
    }
	
    public final void setPinLayerVisible(boolean visible)
    {
        setLayerVisible(m_pinLayer, visible);
    }
	
    public final void setTrafficLayerVisible(boolean visible)
    {
        setLayerVisible(m_trafficIncidentLayer, visible);
    }
	
    /**
     * The aggregate handle clears every layer except the traffic layer, the location overlay
     * included. Any other handle clears only its own layer, and an unknown handle does nothing.
     */
    public final void removeAllPins(POILayer POILayer) 
	{

        if(POILayer == m_aggregatePOILayer)
        {
            Vector vector = m_layerRegistry.getLayers();
            for(int i = 0; i < vector.size(); i++) {
            	EngineConfig layerConfig = (EngineConfig)vector.elementAt(i);
                if(layerConfig != m_trafficIncidentLayer)
                    ((AbstractLayer) (layerConfig)).removeAllPins();
            }

        } else {
            PinLayer pinlayer = getPinLayer(POILayer);
            if(pinlayer != null)
                pinlayer.removeAllPins();
        }
    }
    
    /**
     * Removes from the first non-traffic layer that reports success, then stops.
     */
    public final void removePin(int index)
    {
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++) {
        	EngineConfig layerConfig = (EngineConfig)vector.elementAt(i);
	        if(layerConfig == m_trafficIncidentLayer || !((AbstractLayer) (layerConfig)).removePin(index))
	            continue;
	        break;
		}
    }
	
    /**
     * Traffic and location visibility are left alone; the result is always true.
     */
    public final boolean setAllLayersVisible(boolean visible)
    {
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++)
        {
        	EngineConfig layerConfig = (EngineConfig)vector.elementAt(i);
            if(layerConfig != m_trafficIncidentLayer && layerConfig != m_oLocationLayer)
                setLayerVisible(layerConfig, visible);
        }
        return true;
    }
    
    public final void setPinDuringDrag(Pin pin)
    {
        m_pinLayer.setPinDuringDrag(pin);
    }

    /**
     * Stops at the first pin layer, other than traffic and location, that accepts the image.
     */
    public final boolean setPinImage(int pinType, PinImage image)
    {
        boolean flag1 = false;
        Vector vector = m_layerRegistry.getLayers();
        for(int i = 0; i < vector.size(); i++)
        {
        	EngineConfig layerConfig = (EngineConfig)vector.elementAt(i);
            if(layerConfig != m_trafficIncidentLayer && layerConfig != m_oLocationLayer && ((PinLayer)layerConfig).setPinImage(pinType, image))
            {
                flag1 = true;
                break;
            }
        }

        return flag1;
    }
    
    /**
     * pinType here is one-based, 1 to 7. setStandardPinImage(1, img) replaces m_pinImages[0],
     * which getPinImage(0) returns. Types 8 and up, including the traffic and drag images, cannot
     * be replaced here.
     */
    public final boolean setStandardPinImage(int pinType, PinImage image)
    {
        boolean flag1 = false;
        // Besides updating the shared array, the image is pushed to every pin layer except traffic
        // and location, so pins already on those layers can pick it up.
        if(pinType > 0 && pinType <= 7){
        	m_pinImages[pinType-1] = image;
	        Vector vector = m_layerRegistry.getLayers();
	        for(int i = 0; i < vector.size(); i++)
	        {
	        	EngineConfig layerConfig = (EngineConfig)vector.elementAt(i);
	            if(layerConfig != m_trafficIncidentLayer && layerConfig != m_oLocationLayer){
	                ((PinLayer)layerConfig).setStandardPinImage(pinType, image);
	            }
	        }
	        flag1 = true;
	    }
        return flag1;
    }
}
