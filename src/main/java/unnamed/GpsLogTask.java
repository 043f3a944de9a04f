package unnamed;

class GpsLogTask extends NamedTask {
   final MapGuiLayer screen;

   GpsLogTask(MapGuiLayer screen, String name) {
      super(name);
      this.screen = screen;
   }

   @Override
   public void runTask() {
      // Writes the recorder's log on the host.
      AppContext2.getHost().getTrackRecorder().writeLog();
   }
}
