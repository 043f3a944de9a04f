package unnamed;

class OpenTrackTask2 extends BackgroundTask {
   final NmsListScreen outer;
   final int index;
   final LocationCallback callback;

   OpenTrackTask2(NmsListScreen nmsListScreen, int selectedIndex, LocationCallback callback) {
      outer = nmsListScreen;
      index = selectedIndex;
      this.callback = callback;
   }

   @Override
   public void doWork() {
      int row = index;
      callback.locateTrack(outer.entries[row].getTrack(), outer.getRouteModel());
   }

   @Override
   public void onFinished() {
      if (error == null)
         callback.onSuccess();
      else
         Logger.errorDialog("0096 Open track failed!", error);
   }
}
