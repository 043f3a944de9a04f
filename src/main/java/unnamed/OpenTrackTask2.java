package unnamed;

class OpenTrackTask2 extends BackgroundTask {
   final NmsListScreen outer;
   final int index;
   final LocateCallback callback;

   OpenTrackTask2(NmsListScreen nmsListScreen, int selectedIndex, LocateCallback callback) {
      outer = nmsListScreen;
      index = selectedIndex;
      this.callback = callback;
   }

   @Override
   public void doWork() {
      int row = index;
      callback.locate(outer.entries[row].getCoordinates(), outer.getRouteModel());
   }

   @Override
   public void onFinished() {
      if (error == null)
         callback.onSuccess();
      else
         Logger.errorDialog("0096 Open track failed!", error);
   }
}
