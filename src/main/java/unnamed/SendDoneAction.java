/*
 * Action run after a message send: it puts the map screen's menu back to the default state and
 * shows its self view.
 */
package unnamed;

class SendDoneAction extends Action {
   final RouteSendListener listener;

   SendDoneAction(RouteSendListener listener) {
      this.listener = listener;
   }

   @Override
   public void perform() {
      this.listener.screen.self.setMenuIndex(App.defaultState);
      App.getDisplay().setCurrent(this.listener.screen.self);
   }
}
