package unnamed;

class NewReloadCallback extends Action {
   final NmsListScreen outer;
   NewReloadCallback(NmsListScreen nmsListScreen) {
      outer = nmsListScreen;
   }

   @Override
   public void perform() {
      NmsListScreen.instance.openStore();
   }
}
