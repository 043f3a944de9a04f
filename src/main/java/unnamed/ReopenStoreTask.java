/*
 * Checks in the background whether entries can be read; if they can and the NMS list is still on
 * screen, it reloads the store into that list. Errors show a dialog.
 */
package unnamed;

class ReopenStoreTask extends BackgroundTask {
   final LoadStoreTask task;
   boolean hasEntries = false;
   ReopenStoreTask(LoadStoreTask task) {
      this.task = task;
   }
   @Override
   public void doWork() {
      hasEntries = NmsItem.readEntries() != null;
   }
   @Override
   public void onFinished() {
      if (error == null) {
         if (hasEntries && App.getDisplay().getCurrent() == NmsListScreen.instance)
            NmsListScreen.instance.reloadEntries(36863, true);
      } else {
         Logger.errorDialog("0077 Konnte NMS store nicht öffnen", error);
      }
   }
}
