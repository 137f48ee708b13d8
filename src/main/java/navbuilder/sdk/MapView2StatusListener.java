/*
 * Status listener tied to one map view that reacts only to updates: onUpdate passes the map event
 * to the view's notifyListener when the view has a listener set, and the other callbacks have
 * empty bodies.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

final class MapView2StatusListener implements StatusListener {
  private MapView2 mapView;

  MapView2StatusListener(MapView2 mapView) {
    this.mapView = mapView;
  }

  @Override
  public final void onEvent(MapUrl status) {
  }

  @Override
  public final void onUpdate(RequestResult mapEvent, TileFetcher mapState) {
    // Checked first so no notification is attempted while the view has no listener; the map state
    // argument is not used.
    if (mapView.listener != null) {
      mapView.notifyListener(mapView.listener, mapEvent);
    }
  }

  @Override
  public final void onRequestCancelled(NBRequest request) {
  }

  @Override
  public final void onRequestStart(NBRequest request) {
  }

  @Override
  public final void onRequestProgress(int progress, NBRequest request) {
  }

  @Override
  public final void onRequestError(NBException error, NBRequest request) {
  }

  @Override
  public final void onRequestComplete(NBRequest request) {
  }

  @Override
  public final void onRequestTimedOut(NBRequest request) {
  }
}
