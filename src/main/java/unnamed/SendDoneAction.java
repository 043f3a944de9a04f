package unnamed;

class SendDoneAction extends Action {
   final RouteSendListener listener;

   SendDoneAction(RouteSendListener listener) {
      this.listener = listener;
   }

   @Override
   public void execute() {
      // Returns to the map screen with the default state after sending.
      this.listener.screen.self.applyState(App.defaultState);
      App.getDisplay().setCurrent(this.listener.screen.self);
   }
}
