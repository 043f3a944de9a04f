/*
 * Action run after an opened entry's dialog; it reloads the NMS store into the list.
 */
package unnamed;

class OpenReloadCallback extends Action {
   final NmsListScreen screen;
   OpenReloadCallback(NmsListScreen screen) {
      this.screen = screen;
   }

   @Override
   public void perform() {
      NmsListScreen.instance.openStore();
   }
}
