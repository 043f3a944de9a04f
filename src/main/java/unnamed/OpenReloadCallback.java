package unnamed;

class OpenReloadCallback extends Action {
   final NmsListScreen outer;
   OpenReloadCallback(NmsListScreen nmsListScreen) {
      outer = nmsListScreen;
   }

   @Override
   public void perform() {
      NmsListScreen.instance.openStore();
   }
}
