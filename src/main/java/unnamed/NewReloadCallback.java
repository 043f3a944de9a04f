/*
 * Action run after the new-template dialog; it reloads the NMS store into the list.
 */
package unnamed;

class NewReloadCallback extends Action {
   final NmsListScreen screen;
   NewReloadCallback(NmsListScreen screen) {
      this.screen = screen;
   }

   @Override
   public void perform() {
      NmsListScreen.instance.openStore();
   }
}
