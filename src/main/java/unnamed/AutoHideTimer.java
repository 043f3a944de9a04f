/*
 * On its tick, hides the map screen's toolbar and menu when either is visible and repaints the
 * screen, then calls stop() whether or not anything was hidden.
 */
package unnamed;

class AutoHideTimer extends ProviderStateListener {
   final MapGuiLayer screen;

   AutoHideTimer(MapGuiLayer screen, int delay) {
      super(delay);
      this.screen = screen;
   }

   @Override
   public void onTick() {
      // Hide toolbar and menu
      if(this.screen.menuManager.isVisible() || this.screen.toolBar.isVisible()) {
         this.screen.toolBar.setVisible(false);
         this.screen.menuManager.setVisible(false);
         this.screen.repaint();
      }

      this.stop();
   }

   @Override
   public String toString() {
      return "autoHide - " + super.toString();
   }
}
