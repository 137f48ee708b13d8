/*
 * Redraws the map view with redraw(true) unless its surface is null or an animation is in
 * progress.
 */
package navbuilder.sdk;

final class MapAnimationTask implements Runnable {
    private MapView2 mapView;

    MapAnimationTask(final MapView2 mapView) {
        this.mapView = mapView;
    }
    
    
    @Override
    public final void run() {
    	if(mapView.mapSurface==null){
    		return ;
    	}

        if (!mapView.animationController.isAnimating()) {
        	mapView.redraw(true);
        }
    }
    
}
