package unnamed;

/**
 * Task that zooms the map out or in, depending on the flag's sign.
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
      // Any negative flag zooms out; zero and positive values zoom in.
      if(this.runFlag < 0) {
         this.screen.zoomOut();
      } else {
         this.screen.zoomIn();
      }

   }
}
