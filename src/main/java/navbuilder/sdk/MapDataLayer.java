/*
 * Layer factory whose createLayer returns the overlay most recently given to setMapData, or null
 * if none was set. The two package methods write the inherited done and result fields.
 */
package navbuilder.sdk;

public final class MapDataLayer extends LayerFactory {
   private LayerItemOverlay mapData;

   public final void setMapData(LayerItemOverlay mapData) {
      this.mapData = mapData;
   }

   final void setRequestFlag(boolean done) {
      this.done = done;
   }

   final void setRequestData(Object result) {
      this.result = result;
   }

   @Override
   public final LayerItemOverlay createLayer() {
      return this.mapData;
   }
}
