/*
 * Menu manager callbacks for the map screen. Zoom and track data are passed to its self view, and
 * visibility changes go to the display container when that container is Stateful.
 */
package unnamed;

class ScreenCallbacks extends MenuManager {
   final MapGuiLayer screen;

   ScreenCallbacks(MapGuiLayer screen, int width, int height) {
      super(width, height);
      this.screen = screen;
   }

   @Override
   public int onCommandResult(ToolButton button) {
      boolean handled = false;
      // Returns 2 when handled and 1 otherwise. Ids 2 and 3 are never handled. Id 5 counts only
      // with a map view and NMS enabled. Every other id counts as handled.
      switch(button.id) {
      case 2:
      case 3:
         break;
      case 5:
         if(this.screen.mapView != null && this.screen.nmsEnabled) {
            GeoPoint center = this.screen.mapView.getCenter();
            this.screen.showDetails(center);
            handled = true;
         }
         break;
      default:
         handled = true;
      }

      return handled?2:1;
   }

   @Override
   public void setTrackData(MapTask task) {
      this.screen.self.applyPerspectiveTask(task);
   }

   @Override
   public void setZoomLevel(int zoom) {
      this.screen.self.setMapScale(zoom);
   }

   @Override
   public int getZoomLevel() {
      return this.screen.self.getZoomLevel();
   }

   @Override
   public void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);
      Stateful view = App.getDisplay().getContainer();
      if(view instanceof Stateful) {
         view.apply(this, new Boolean(visible));
      }

   }
}
