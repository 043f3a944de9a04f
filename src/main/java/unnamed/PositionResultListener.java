package unnamed;

class PositionResultListener extends LocateCallback {
   final NmsListScreen outer;
   final int index;

   PositionResultListener(NmsListScreen nmsListScreen, int selectedIndex) {
      outer = nmsListScreen;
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
