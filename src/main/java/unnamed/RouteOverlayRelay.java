/*
 * Map renderer for the screen's current map view. Region changes are dropped while no view is set.
 */
package unnamed;

/**
 * Forwards region change events to the map view.
 */
class RouteOverlayRelay extends MapRenderer {
   final MapGuiLayer screen;

   RouteOverlayRelay(MapGuiLayer screen) {
      this.screen = screen;
   }

   @Override
   public void onRegionChanged(int left, int top, int right, int bottom, int zoom) {
      if(this.screen.mapView != null) {
         this.screen.mapView.onRegionChanged(left, top, right, bottom, zoom);
      }

   }
}
