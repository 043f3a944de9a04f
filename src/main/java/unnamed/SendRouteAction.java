package unnamed;

class SendRouteAction extends Action {
   final RouteSendListener listener;

   SendRouteAction(RouteSendListener listener) {
      this.listener = listener;
   }

   @Override
   public void execute() {
      // Returns to the map screen with the default state after the route is sent.
      this.listener.screen.self.applyState(App.defaultState);
      App.getDisplay().setCurrent(this.listener.screen.self);
   }
}
