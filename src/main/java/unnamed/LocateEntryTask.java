/*
 * Runs the locate callback with one entry's coordinates and the screen's route model off the UI
 * thread; onSuccess follows if no error was recorded, otherwise an error dialog appears.
 */
package unnamed;

class LocateEntryTask extends BackgroundTask {
   final NmsListScreen screen;
   final int index;
   final LocateCallback callback;

   LocateEntryTask(NmsListScreen screen, int selectedIndex, LocateCallback callback) {
      this.screen = screen;
      index = selectedIndex;
      this.callback = callback;
   }

   @Override
   public void doWork() {
      callback.locate(screen.entries[index].getCoordinates(), screen.getRouteModel());
   }

   @Override
   public void onFinished() {
      if (error == null)
         callback.onSuccess();
      else
         Logger.errorDialog("0096 Open track failed!", error);
   }
}
