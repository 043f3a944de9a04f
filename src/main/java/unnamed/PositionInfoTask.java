package unnamed;

/**
 * Looks up a count for a position and shows the position info.
 */
class PositionInfoTask extends BackgroundTask {
   final MapGuiLayer screen;
   final GeoPoint position;
   final String label;
   int positionCount = 0;

   PositionInfoTask(MapGuiLayer screen, GeoPoint position, String label) {
      this.screen = screen;
      this.position = position;
      this.label = label;
   }

   @Override
   public void doWork() {
      // Only the cached lookup runs here, so this count stays zero when nothing is cached.
      if(this.screen.mapView.getPointLookup() != null) {
         this.positionCount = this.screen.mapView.getPointLookup().findCached(this.position);
      }

      // A zero count leaves the position's count untouched.
      if(this.positionCount > 0) {
         this.position.setCount((float)this.positionCount);
      }

   }

   @Override
   public void onFinished() {
      Dialogs.show("Positionsinfos:", this.position.describe() + this.label);
      // A zero count means the cached lookup found nothing, so the slower full lookup is started
      // instead.
      if(this.positionCount == 0) {
         // Nothing cached yet, run the full lookup in the background
         TaskExecutor.execute(new PositionLookupTask(this));
      }

   }
}
