/*
 * Takes the locate result for one entry: with a map model it shows the waiting screen and places
 * the entry in the background; without one it reloads the store.
 */
package unnamed;

class PositionResultListener extends LocateCallback {
   final NmsListScreen screen;
   final int index;

   PositionResultListener(NmsListScreen screen, int selectedIndex) {
      this.screen = screen;
      index = selectedIndex;
   }

   @Override
   public void onResult(int status, MapSource model) {
      if (model != null) {
         NmsListScreen.instance.showWaiting();
         TaskExecutor.execute(new PositionTask(this, model));
      } else {
         onCancel();
      }
   }

   public void onCancel() {
      NmsListScreen.instance.openStore();
   }
}
