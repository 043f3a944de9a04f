package unnamed;

/**
 * Task that either records or saves the track, depending on the flag's sign.
 */
class DelayedAction extends NamedTask {
   final MapGuiLayer screen;
   final int runFlag;

   DelayedAction(MapGuiLayer screen, String name, int runFlag) {
      super(name);
      this.screen = screen;
      this.runFlag = runFlag;
   }

   @Override
   public void runTask() throws InterruptedException {
      // Any negative flag records the track; zero and positive values save it.
      if(this.runFlag < 0) {
         this.screen.recordTrack();
      } else {
         this.screen.saveTrack();
      }

   }
}
