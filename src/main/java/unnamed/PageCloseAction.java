/*
 * Action that sets the map screen's menu back to the app's default state and makes the screen's
 * self view current again.
 */
package unnamed;

class PageCloseAction extends Action {
   final MapGuiLayer screen;

   PageCloseAction(MapGuiLayer screen) {
      this.screen = screen;
   }

   @Override
   public void perform() {
      this.screen.self.setMenuIndex(App.defaultState);
      App.getDisplay().setCurrent(this.screen.self);
   }
}
