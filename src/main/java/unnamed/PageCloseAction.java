package unnamed;

class PageCloseAction extends Action {
   final MapGuiLayer screen;

   PageCloseAction(MapGuiLayer screen) {
      this.screen = screen;
   }

   @Override
   public void execute() {
      // Restores the default state before showing the screen again.
      this.screen.self.applyState(App.defaultState);
      App.getDisplay().setCurrent(this.screen.self);
   }
}
