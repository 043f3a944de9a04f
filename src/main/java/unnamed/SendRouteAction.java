/*
 * Returns to the map screen's self view with its menu index set to the app's default state.
 */
package unnamed;

class SendRouteAction extends Action {
   final RouteSendListener listener;

   SendRouteAction(RouteSendListener listener) {
      this.listener = listener;
   }

   @Override
   public void perform() {
      this.listener.screen.self.setMenuIndex(App.defaultState);
      App.getDisplay().setCurrent(this.listener.screen.self);
   }
}
