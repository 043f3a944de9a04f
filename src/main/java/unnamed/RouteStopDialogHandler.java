/*
 * Download dialog for the route points and the current map target. When hidden, it restores the
 * map screen's self view as both the flagged screen and the current display.
 */
package unnamed;

class RouteStopDialogHandler extends MapDownloadDialog {
   final RouteStopListener listener;

   RouteStopDialogHandler(RouteStopListener listener, GeoPoint[] routes, LayeredMap target) {
      super(routes, target);
      this.listener = listener;
   }

   @Override
   public void hide() {
      Flags.getInstance().setScreen(this.listener.screen.self);
      App.getDisplay().setCurrent(this.listener.screen.self);
   }
}
