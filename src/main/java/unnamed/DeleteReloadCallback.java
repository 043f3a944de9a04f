/*
 * Action run after a delete or edit dialog: it reloads the whole store when no position is set,
 * otherwise it only redraws the view.
 */
package unnamed;

class DeleteReloadCallback extends Action {
   final NmsListScreen screen;
   DeleteReloadCallback(NmsListScreen screen) {
      this.screen = screen;
   }

   @Override
   public void perform() {
      if (screen.position == null)
         NmsListScreen.instance.openStore();
      else
         NmsListScreen.instance.refreshView();
   }
}
