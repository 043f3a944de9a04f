package unnamed;

class GpsLogTask extends NamedTask {
   final MapGuiLayer screen;

   GpsLogTask(MapGuiLayer screen, String name) {
      super(name);
      this.screen = screen;
   }

   @Override
   public void runTask() {
      // Stops the host's recording, which saves the track.
      AppContext2.getHost().getTrackRecorder().stop();
   }
}
