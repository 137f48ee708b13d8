/*
 * Map layer that draws a single heading pin and can rotate it from the device orientation sensor.
 * setPositionAndScale moves the pin and stores a scale that draw uses both to size the pin by zoom
 * and to decide whether to hide it. The sensor listener built in the constructor throttles
 * readings and corrects them for display rotation unless setHeading supplied a fixed heading.
 * Visibility, compass mode and destroy decide whether that listener is registered. Selection goes
 * through the pin's highlighted flag, and a highlighted pin is drawn only by drawHighlighted.
 */
package navbuilder.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

import java.util.List;

final public class NavOverlay extends AbstractLayer
{
  /**
   * Last scale from setPositionAndScale, 250 until the first call; draw passes it to the
   * projection's zoom update and hides the pin when it exceeds 500 at display zoom above 10.
   */
  private int scaleThreshold;
  private GpsPinOverlay headingPin = null;
  private boolean offsetEnabled;

  private SensorManager sensorManager = null;
  private SensorEventListener sensorListener = null;
  /**
   * Fixed bearing from setHeading; while it is -1 the sensor reading is used instead.
   */
  private double heading = -1;

  /**
   * Gets the SensorManager from the map host's context on the first call and keeps it. When
   * enabled it registers the listener on the first orientation sensor, and when disabled it
   * unregisters it; enabling on a device with no orientation sensor does nothing.
   */
  private void setSensorsEnabled(boolean enabled)
  {
    if (sensorManager == null)
    {
      sensorManager = (SensorManager)((AndroidMapHost)getMapControl().getInternalObject()).getContext().
          getSystemService(Context.SENSOR_SERVICE);
    }

    List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
    if (enabled && sensors.size() > 0)
    {
      Sensor sensor = sensors.get(0);
      sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    else if (!enabled)
    {
      sensorManager.unregisterListener(sensorListener);
    }
  }

  protected NavOverlay(NBIContext nbiContext, String name, MapView2.EngineConfig engineConfig,
                       MapCameraState mapCameraState)
  {
    super(nbiContext, name, engineConfig, mapCameraState);
    scaleThreshold = 250;
    offsetEnabled = true;

    // The pin starts at the layer manager's current centre until setPositionAndScale moves it.
    headingPin = new GpsPinOverlay(this);

    headingPin.setLatitude(getLayerManager().getCenterLatitude());
    headingPin.setLongitude(getLayerManager().getCenterLongitude());


    sensorListener = new SensorEventListener()
    {
      private float lastHeading = 0;
      private long lastUpdateMillis = 0;

      @Override
      public final void onAccuracyChanged(Sensor sensor, int accuracy)
      {
      }

      @Override
      public final void onSensorChanged(SensorEvent event)
      {
        long now = SystemClock.elapsedRealtime();
        // Events within 250 ms of the last handled one are dropped.
        if (now > lastUpdateMillis + 250)
        {
          if (heading == -1)
          {
            // The raw reading is shifted by the display rotation; for example 300 on a display
            // rotated 90 becomes 390, and the check below wraps it once to 330.
            float h = event.values[0];
            if(getMapControl()!=null){
            int rotation = ((WindowManager)((AndroidMapHost)getMapControl().getInternalObject()).getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getOrientation();
            if (rotation == Surface.ROTATION_90)
            {
              h += 90;
            }
            else if (rotation == Surface.ROTATION_180)
            {
              h += 180;
            }
            else if (rotation == Surface.ROTATION_270)
            {
              h += 270;
            }
            if (h > 360)
            {
              h -= 360;
            }
            // Changes of 4 degrees or less are not applied, and lastHeading only moves when a
            // bearing is applied, so small drifts do not add up.
            if (Math.abs(h - lastHeading) > 4)
            {
              headingPin.setBearing(h);
              lastHeading = h;
            }}
          }
          else
          {
            headingPin.setBearing((float)heading);
          }
          // The layer is redrawn after every event that passes the throttle, even when no new
          // bearing was applied.
          invalidateLayer(NavOverlay.this, null);
          lastUpdateMillis = SystemClock.elapsedRealtime();
        }
      }
    };
  }

  /**
   * Sets if the compass mode is active.
   *
   * @param on true indicates the arrow mode is active
   */
  public final void setCompassActive(boolean on)
  {
    boolean active = true;

    if (sensorListener == null)
    {
      active = false;
    }

    // The compass can only turn on while the listener exists; destroy sets it to null.
    active = active && on;

    headingPin.setArrowMode(active);
    // Sensors run only while compass mode is active and the layer is visible.
    setSensorsEnabled(active && isVisible());
  }

  /**
   * Sets the position and scale for the compass.
   *
   * @param coordinates the location
   * @param scale the scale
   *
   * @return 0
   */
  public final int setPositionAndScale(Coordinates coordinates, int scale)
  {
    // Only an actual move marks the pin's place info invalid and hides it; passing the same
    // coordinates again leaves it as it is.
    if ((coordinates.getLatitude() != headingPin.getLatitude()) ||
        coordinates.getLongitude() != headingPin.getLongitude())
    {
      headingPin.setLatitude(coordinates.getLatitude());
      headingPin.setLongitude(coordinates.getLongitude());

      headingPin.getPin().setValidPlaceInfo(false);
      headingPin.setPinVisible(false, false);
    }

    scaleThreshold = scale;

    return 0;
  }


  @Override
  public final void destroy()
  {
    // The listener is unregistered before both fields are cleared, since it can no longer be
    // reached once they are null.
    if (sensorListener != null && sensorManager != null)
    {
      sensorManager.unregisterListener(sensorListener);
    }
    sensorManager = null;
    sensorListener = null;
    super.destroy();
  }

  @Override
  protected final Pin getSelectedPin()
  {
    // A pin that is not highlighted counts as unselected, so this returns null and the id below
    // returns -1.
    return headingPin.highlighted ? headingPin.getPin() : null;
  }

  @Override
  protected final int getSelectedPinId()
  {
    return headingPin.highlighted ? headingPin.pinId : -1;
  }

  @Override
  protected final void unselectPin()
  {
    if (headingPin.highlighted)
    {
      headingPin.setPinVisible(false, true);
    }
  }

  @Override
  public final int findPinAt(int x, int y)
  {
    if (headingPin.hitTestPin(x, y))
    {
      // The pin id is returned only when the pin listener does not handle the touch; a handled
      // touch returns -1.
      if (!getLayerManager().getPinListener().onPinTouched(headingPin.pinId, false))
        return headingPin.pinId;
    }
    
    return -1;
  }

  @Override
  public final boolean isTouchable()
  {
    return isVisible();
  }

  @Override
  protected final boolean hitTestSelected(int x, int y)
  {
    return headingPin.highlighted && headingPin.hitTestRect(x, y);
  }

  /**
   * Returns a box of two corners around the pin for a radius i; with i of 0 or less both corners
   * are the pin position itself.
   */
  public final Coordinates[] getCircleBounds(int i)
  {
    // Approximation for geographical boxs
    Coordinates[] coords = new Coordinates[2];

    coords[0] = new Coordinates(headingPin.getLatitude(), headingPin.getLongitude());
    coords[1] = new Coordinates(headingPin.getLatitude(), headingPin.getLongitude());

    if(i>0){
    // Dividing by 6371302.0 gives the angle d that the comments below call the radius in radians;
    // for example i = 6371 gives d of about 0.001.
    double d = i/6371302.0;
    double lat = headingPin.getLatitude() * Math.PI/180;
    double lng = headingPin.getLongitude() * Math.PI/180;

    /* |lat2 - lat| = |d| */
    /* lng - lng2 = acos( (cos(d) - sin(lat)*sin(lat)) / (cos(lat)*cos(lat)) ) */
    /* where d is the maximum radius of the circle in radians */

    /* Find the top and left box boundary */
    coords[0].setLatitude((lat + Math.acos(Math.cos(d)))*180/Math.PI);
    // With lat = 0 the longitude offset reduces to acos(cos(d)) = d, so i = 6371 widens the box by
    // about 0.0573 degrees on each side, the same as the latitude offset.
    coords[0].setLongitude((lng - Math.acos((Math.cos(d)-Math.sin(lat)*Math.sin(lat))/(Math.cos(lat)*Math.cos(lat))))*180/Math.PI);

    /* Find the bottom and right box boundary */
    coords[1].setLatitude((lat - Math.acos(Math.cos(d)))*180/Math.PI);
    coords[1].setLongitude((lng + Math.acos((Math.cos(d)-Math.sin(lat)*Math.sin(lat))/(Math.cos(lat)*Math.cos(lat))))*180/Math.PI);
    }

    return coords;
  }

  @Override
  public final Pin getPin(int pinId)
  {
    Pin pin = null;
    if (headingPin.pinId == pinId)
    {
      pin = headingPin.getPin();
    }
    return pin;
  }

  @Override
  public final void handleTap(int x, int y)
  {
    if (hitTestSelected(x, y))
      getLayerManager().getPinListener().onPinTouched(headingPin.pinId, true);
  }

  public final Coordinates getPosition()
  {
    return new Coordinates( headingPin.getLatitude(), headingPin.getLongitude() );
  }

  @Override
  public final void draw(Canvas canvas, Rectangle rect, boolean flag)
  {
    // Hidden layers draw nothing, including the highlighted pin.
    if (!isVisible()) return;

    ScreenProjection sp = (ScreenProjection) getProjection();
    int[] ap = new int[2];

    // The flag chooses reference pixels instead of screen pixels for the pin position.
    if(flag){
        sp.toReferencePixels(headingPin.getLatitude(), headingPin.getLongitude(), ap);
    }else{
        sp.toScreenPixels(headingPin.getLatitude(), headingPin.getLongitude(), ap);
    }

    // set the zoom level of the pin
    if (offsetEnabled)
    {
      double lat = headingPin.getLatitude();
      headingPin.getLongitude();

      // The projection's zoom is recomputed from the pin latitude and the stored scale before it
      // is read.
      sp.updateZoom(lat,scaleThreshold);

      int zoomLevel = sp.getZoom();

      ScreenProjection lastSp = sp.getPrevious();
      MapAnimationController ca = getAnimationController();
      //zooming
      if (ca != null && ca.isZooming() && lastSp != null)
      {
          int newZoom = lastSp.getZoom();
          int currentZoom = sp.getZoom();
          int deltaZ = currentZoom - newZoom;
          float alpha = ca.getZoomProgress();
          // During an animated zoom, the level is interpolated between the previous and current
          // projections; from 10 to 14 at progress 0.5 this gives 12, and the int cast truncates
          // toward zero.
          zoomLevel = newZoom + (int) (deltaZ * alpha);
      }
      //flinging underinterpolation
      else if (isFlinging())
      {
          zoomLevel = Scaling.ZoomScaler.interpolateZoom( getFlingState(),
                  zoomLevel);
      }

      headingPin.updateAnchor(this);

      // draw the pin at the computed zoom level
      headingPin.drawScaled(this, canvas, zoomLevel);
    }

    // calculate the display zoom from the zoom level
    MapView2 desktopMapView = (MapView2)((MapLayerManager)((AbstractLayer)this).getLayerManager()).getMapView();
    int displayZoom = desktopMapView.toDisplayZoom(getZoomLevel());
    // A highlighted pin is left to drawHighlighted so it is not drawn twice; the pin is also
    // hidden at display zoom above 10 when the scale exceeds 500.
    if (headingPin.highlighted || (displayZoom > 10 && scaleThreshold > 500))
    {
      headingPin.setShown(false);
    }
    else
    {
      headingPin.drawPin(canvas, rect, this, false /*not selected*/);
    }
  }

  @Override
  public final void drawHighlighted(Canvas canvas, Rectangle rect, boolean flag)
  {
    if (!isVisible()) return;

    if (headingPin.highlighted)
    {
      headingPin.drawPin(canvas, rect, this, false /*not selected*/);
    }
  }

  @Override
  public final boolean onDown(MotionEvent motionevent)
  {
    int x = (int)motionevent.getX();
    int y = (int)motionevent.getY();

    // The touch is claimed when it hits the pin itself or the area of the highlighted pin.
    return headingPin.hitTestPin(x, y) || hitTestSelected(x,y);
  }

  public final void setHeading(double heading)
  {
    this.heading = heading;
  }

  @Override
  public final void setVisible(boolean visible)
  {
    super.setVisible(visible);
    // Sensors are enabled here only when the pin style is 5, whatever setCompassActive last set.
    setSensorsEnabled(headingPin.pinStyle == 5 && visible);
  }

  @Override
  public final boolean handleTouch(TouchEventMessage touch)
  {
    return false;
  }

  @Override
  public final boolean selectPin(int i, boolean flag)
  {
    boolean result = false;

    if (headingPin.isSelectable())
    {
      // Selection happens only for a selectable, not yet highlighted pin with a matching id, after
      // any existing selection in the layer manager has been cleared.
      if (!headingPin.highlighted && headingPin.pinId == i)
      {
        MapLayerManager layerMgr = (MapLayerManager)getLayerManager();

        layerMgr.clearSelection();

        headingPin.setPinVisible(true, true);
        result = true;
      }
    }
    return result;
  }

}
