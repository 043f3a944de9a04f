/*
 * Ends routing or sets guidance, ignoring the confirmed argument. The GPS text is always cleared
 * and the menu hidden. With a route, entry 0 also opens a download dialog for it. Without a route,
 * entry 0 turns guidance on and any other entry turns it off.
 */
package unnamed;

class RouteStopListener extends Menu {
   final MapGuiLayer screen;

   RouteStopListener(MapGuiLayer screen) {
      this.screen = screen;
   }

   @Override
   public boolean onConfirm(boolean confirmed, Object item, int index) {
      this.screen.gpsLayer.showText(null, -1);
      if(this.screen.mapView != null) {
         if(this.screen.mapView.hasRoute()) {
            if(index == 0) {
               this.screen.mapView.setRouting(false);
               Flags.getInstance().setScreen(null);
               App.getDisplay().setCurrent(new RouteStopDialogHandler(this, this.screen.mapView.getRoutes(), (LayeredMap)this.screen.mapView.getCurrentTarget()));
            } else {
               this.screen.mapView.setRouting(false);
            }
         } else {
            this.screen.mapView.setGuidance(index == 0);
         }
      }

      this.screen.menuManager.setVisible(false);
      return true;
   }
}
