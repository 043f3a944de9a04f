/*
 * Places the chosen entry on the given map model and marks it selected in the background, then
 * redraws the list view, or shows an error dialog if either step threw.
 */
package unnamed;

class PositionTask extends BackgroundTask {
   final PositionResultListener owner;
   final MapSource model;

   PositionTask(PositionResultListener locationCallback, MapSource model) {
      owner = locationCallback;
      this.model = model;
   }

   @Override
   public void doWork() {
      NmsListScreen.instance.placeEntry(model, owner.screen.entries[owner.index]);
      owner.screen.entries[owner.index].setSelected(true);
   }

   @Override
   public void onFinished() {
      if (error == null) {
         NmsListScreen.instance.refreshView();
      } else
         Logger.errorDialog("0078 Positionieren fehlgeschlagen!", error);
   }
}
