/*
 * Declares the calls for driving a map display and hearing back from it. One group sets the
 * viewport, the zoom limits and the centre pixel, draws an overlay and individual tiles onto a
 * Canvas, and toggles traffic, POI and layer visibility. Other calls pass traffic incidents in,
 * extract POIs and user parameters through MapView callback listeners, and return a tile's bounds
 * for its x, y and zoom. The pin calls report dragging, dropping and touching by pin id, and each
 * returns a boolean.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.map.android.CustomLayer;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

public interface MapRendererListener
{
   public String getUserParameter(MapView.UserParameterCallbackListener callback, CustomLayer myCustomLayer, int tilePixelX, int tilePixelY, int x, String URLStub, int serverNum, Object userData);
   public void setViewport(double x, double y, double z, boolean animate, boolean allowPathZoom);
   public void drawOverlay(Canvas gfx);
   public void drawLayer(Canvas gfx, int zoom, int x, int y);
   public void extractPois(MapView.POIExtractionCallbackListener callback, POILayer poiLayer, byte[] Tag);
   public void onTrafficIncident(TrafficIncident tc);
   public void setMinZoom(int value);
   public void setMaxZoom(int value);
   public Rectangle getTileBounds(int tileX, int tileY, int zoom);
   public void setTrafficVisible(boolean isVisible, boolean animate);
   public void setPoiVisible(boolean isVisible, boolean animate);
   public void setLayerVisible(boolean b, boolean animate);
   public void setCenterPixel(int x, int y);

   public boolean onPinDragEnd(int id, Coordinates coords);
   public boolean onPinDragRequest(int id);
   public boolean onPinDropEvent(int id, int pinWidget);
   public boolean onPinTouched(int id, boolean isTouched);

}
