package unnamed;

class DeleteReloadCallback extends Action {
   final NmsListScreen outer;
   DeleteReloadCallback(NmsListScreen nmsListScreen) {
      outer = nmsListScreen;
   }

   @Override
   public void perform() {
      if (outer.listener == null)
         NmsListScreen.instance.openStore();
      else
         NmsListScreen.instance.refreshView();
   }
}
