/*
 * Draws the current-position pin on the map, either as a GPS dot or as an arrow rotated to the
 * bearing, and fills its balloon with an address from a reverse geocode. The drawn flag, set by
 * drawPin, gates hit tests and visibility changes, so the pin ignores taps until it has been
 * painted. Selecting the pin starts the address lookup. Deselecting it either cancels the lookup
 * or schedules a delayed refresh task on the UI handler. Each geocode outcome updates the pin and
 * asks the map to refresh.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;

import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.location.Location;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;

public final class GpsPinOverlay extends PinBalloon
{
    private MapView2.EngineConfig mapView;
    private Handler handler;
    private Runnable refreshRunnable;
    private Bitmap gpsBitmap;
    private Bitmap arrowBitmap;
    private float bearing;
    private boolean drawn;
    
    public GpsPinOverlay(final MapView2.EngineConfig mapView) {
        // The pin starts at an empty location with the fixed id -1001; its position is not set
        // here.
        super(new Pin(12, new Place(new Location())));
        this.drawn = false;
        super.pinId = -1001;
        this.handler = new Handler();
        this.refreshRunnable = new PinUpdateTask(this);
        this.mapView = mapView;
        final ResourceLoader rm = this.mapView.getResourceLoader();
        this.gpsBitmap = rm.loadBitmap("gps.png");
        this.arrowBitmap = rm.loadBitmap("arrow.png");
        // Anchors the image at its center, so the dot sits centered on the position.
        super.pin.setPinImage(new PinImage(this.gpsBitmap.getWidth() / 2, this.gpsBitmap.getHeight() / 2, this.gpsBitmap));
        this.setArrowMode(false);
    }
    
    @Override
    public final void drawPin(final Canvas canvas, final Rectangle rect, final MapView2.EngineConfig mapItem, final boolean b) {
        Bitmap pinImg = this.gpsBitmap;
        // Style 5 is the arrow mode from setArrowMode; a rotated copy is made on every draw.
        if (super.pinStyle == 5) {
            final Matrix mtx = new Matrix();
            mtx.postRotate(this.bearing);
            pinImg = Bitmap.createBitmap(this.arrowBitmap, 0, 0, this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight(), mtx, true);
        }
        super.pin.getPinImage().setImage(pinImg);
        // Rotation enlarges the bitmap's bounds, so the tip is recomputed from the rotated copy to
        // keep the arrow centered; a square arrow turned 45 degrees comes out about 1.41 times as
        // wide.
        super.pin.getPinImage().setTipX(pinImg.getWidth() / 2);
        super.pin.getPinImage().setTipY(pinImg.getHeight() / 2);
        super.drawPin(canvas, rect, mapItem, b);
        this.drawn = true;
    }
    
    @Override
    public final void requestAddress(final MapView2.EngineConfig mapItem) {
        // Shows the unavailable state first, then the loading title, so a failed lookup reverts to
        // a known state.
        this.setUnavailableAddress(mapItem);
        super.pin.setTitle(mapItem.getResourceLoader().getString("pin_getting_address"));
        this.startReverseGeocode(mapItem.getGeocodeContext(), new ReverseGeocodeListener() {
            public final void onRequestCancelled(final NBIRequest request) {
            }
            
            public final void onRequestComplete(final NBIRequest request) {
            }
            
            public final void onRequestError(final NBIException ex, final NBIRequest request) {
                GpsPinOverlay.this.setUnavailableAddress(mapItem);
                mapItem.refresh(mapItem, null);
            }
            
            public final void onRequestProgress(final int n, final NBIRequest request) {
            }
            
            public final void onRequestStart(final NBIRequest request) {
            }
            
            public final void onRequestTimeOut(final NBIRequest request) {
                GpsPinOverlay.this.setUnavailableAddress(mapItem);
                mapItem.refresh(mapItem, null);
            }
            
            public final void onReverseGeocode(final ReverseGeocodeInformation reverseGeocodeInformation, final ReverseGeocodeRequest reverseGeocodeRequest) {
                final MapLocation location = reverseGeocodeInformation.getMapLocation();
                final String areaName = location.getAreaName();
                final MapLocation location2 = GpsPinOverlay.this.pin.getPlace().getLocation();
                // Keeps the pin's own coordinates and takes only the area name from the geocode,
                // so the pin does not move to the geocoded point.
                location.setLatitude(location2.getLatitude());
                location.setLongitude(location2.getLongitude());
                final Place place = new Place(areaName, location);
                // Clearing the title first lets the check below tell whether the new place
                // supplied one.
                GpsPinOverlay.this.pin.setTitle("");
                GpsPinOverlay.this.pin.setPlace(place);
                // Falls back to the generic current-location label when the place gave no title.
                if (GpsPinOverlay.this.pin.getTitle().length() == 0) {
                    GpsPinOverlay.this.pin.setTitle(mapItem.getResourceLoader().getString("current_location"));
                }
                GpsPinOverlay.this.pin.setValidPlaceInfo(true);
                mapItem.refresh(mapItem, null);
            }
        });
    }
    
    public final void setBearing(final float bearing) {
        this.bearing = bearing;
    }
    
    public final void setPinVisible(final boolean pw, final boolean b) {
        // Does nothing until the pin has been drawn. pw true cancels any pending refresh and
        // starts the address lookup; pw false with b true cancels the refresh and the lookup; pw
        // false with b false schedules the refresh task in 3 seconds. The highlight changes only
        // when b is true, and the map is refreshed in every drawn case.
        if (this.drawn) {
            if (b) {
                super.highlighted = pw;
            }
            if (pw) {
                this.handler.removeCallbacks(this.refreshRunnable);
                this.requestAddress(this.mapView);
            }
            else if (b) {
                this.handler.removeCallbacks(this.refreshRunnable);
                this.cancelReverseGeocode();
            }
            else {
                this.handler.postDelayed(this.refreshRunnable, 3000L);
            }
            this.mapView.refresh(this.mapView, null);
        }
    }
    
    public final boolean hitTestPin(final int n, final int n2) {
        boolean hit = false;
        if (this.drawn) {
            this.computeScreenPosition(this.mapView, super.screenPos);
            final PinImage pinImage = super.pin.getPinImage();
            // The box starts at the screen position minus the tip offset and spans the current
            // image: a 40 by 40 image with tip (20, 20) at (100, 200) gives a box at (80, 180), 40
            // wide and 40 high.
            hit = new Rectangle(super.screenPos[0] - pinImage.getTipX(), super.screenPos[1] - pinImage.getTipY(), pinImage.getImage().getWidth(), pinImage.getImage().getHeight()).isPointInRectangle(n, n2);
        }
        return hit;
    }
    
    public final boolean hitTestRect(final int x, final int y) {
        final Rectangle rect = new Rectangle();
        this.fitLabelRect(this.mapView, rect);
        // Only three quarters of the label height count as a hit; integer math turns 41 into 30.
        rect.setHeight(rect.getHeight() * 3 / 4);
        return rect.isPointInRectangle(x, y);
    }
    
    public final boolean isDrawn() {
        return this.drawn;
    }
    
    public final void resetDrawn(final boolean b) {
        // The argument is ignored; the pin is always marked not drawn.
        this.drawn = false;
    }
    
    /**
     * Projects the pin's position for the view as it is now.
     */
    public final void updateAnchor(final MapView2.EngineConfig config) {
        this.updatePosition(config);
    }
    
    /**
     * Draws the accuracy halo around the position as it appears at the given zoom level: each
     * level above the map's doubles the radius, each level below halves it.
     */
    public final void drawScaled(final MapView2.EngineConfig config, final Canvas canvas, final int zoomLevel) {
        final int radius = (int) this.getErrorRadius();
        // The radius is truncated to whole units first, so anything under 1 draws no halo.
        if (radius <= 0) {
            return;
        }
        final MercatorProjection proj = (MercatorProjection) config.getProjection();
        int pixels = proj.getPixelRadius(radius, this.getLatitude());
        final int delta = zoomLevel - proj.getZoomLevel();
        // Example: 10 pixels at map zoom 12 become 40 at level 14 and 2 at level 10; at level 8
        // the shift gives 0 and nothing is drawn.
        pixels = delta >= 0 ? pixels << delta : pixels >> -delta;
        if (pixels > 0) {
            this.drawHalo(config, canvas, pixels);
        }
    }
    
    /**
     * A pin that is not shown takes no hits and cannot be selected until it is drawn again.
     */
    public final void setShown(final boolean shown) {
        this.drawn = shown;
    }
    
    /**
     * Reads the same flag as isDrawn and setShown.
     */
    public final boolean isSelectable() {
        return this.drawn;
    }
    
    public final void setArrowMode(final boolean b) {
        // 5 makes drawPin use the rotated arrow, 4 the plain GPS dot.
        if (b) {
            super.pinStyle = 5;
        }
        else {
            super.pinStyle = 4;
        }
    }
}
