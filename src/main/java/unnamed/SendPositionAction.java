/*
 * Returns to the map screen's self view in its default menu state, then sets up the NMS menu.
 */
package unnamed;

class SendPositionAction extends Action {
   final RouteSendListener listener;

   SendPositionAction(RouteSendListener listener) {
      this.listener = listener;
   }

   @Override
   public void perform() {
      this.listener.screen.self.setMenuIndex(App.defaultState);
      App.getDisplay().setCurrent(this.listener.screen.self);
      this.listener.screen.setupNmsMenu();
   }
}
