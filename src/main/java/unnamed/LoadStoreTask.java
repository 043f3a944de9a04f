package unnamed;

class LoadStoreTask extends BackgroundTask {
   final NmsListScreen outer;
   final boolean deleteOrphaned;
   final int openMode;
   LoadStoreTask(NmsListScreen nmsListScreen, boolean deleteOrphaned, int openMode) {
      outer = nmsListScreen;
      this.deleteOrphaned = deleteOrphaned;
      this.openMode = openMode;
   }

   @Override
   public void doWork() {
      if (deleteOrphaned) 
         outer.entries = NmsItem.loadStore(openMode);
      if (outer.entries == null || outer.entries.length == 0) {
         outer.entries = new NmsItem[1]; 
         outer.entries[0] = new NmsItem(257, "ape@map", "", "Meine erste NMS!", null);
      }
   }

   @Override
   public void onFinished() {
      if (error == null) {
         BitmapImage icon;
         String label;
         for(int i=0; i<outer.entries.length; i++) {
            if (outer.entries[i].isEditable())
               icon = (outer.entries[i].isEnabled())
                     ? ImageLoader.load("a_tenms.png")
                     : ImageLoader.load("a_tnms.png");
            else
               icon = (outer.entries[i].isEncrypted())
                     ? ImageLoader.load("ae_nms.png")
                     : ImageLoader.load("a_nms.png");
            label = outer.entries[i].getLabel();
            if (label.length() > 0)
               label = " "+outer.formatLabel(label);
            outer.appendItem(
                  new MenuItem2(outer.entries[i].name != null 
                        ? outer.entries[i].name 
                              : outer.entries[i].address, 
                              icon,
                              label, -1, true)
            );
         }
         if (outer.size() > 1)
            outer.setSelectedIndex(0, true);
         if (!NmsItem.isStoreOpen() && NmsItem.reopenPending) {
            NmsItem.reopenPending = false;
            TaskExecutor.execute(new ReopenStoreTask(this), 101);
         }
         outer.busy = false;
         App.getDisplay().setCurrent(NmsListScreen.instance);
      } else {
         outer.busy = false;
         App.getDisplay().setCurrent(NmsListScreen.instance);
         Logger.errorDialog("0077 Konnte NMS store nicht öffnen", error);
      }
   }
}
