/*
 * Fills the list screen's entries in the background, then on the UI side appends one menu item per
 * entry, selects the first item and shows the screen. With deleteOrphaned false the current
 * entries array is kept instead of being reloaded. A null or empty result is replaced by a single
 * default template entry, so the loop in onFinished always has something to show. When the store
 * is closed and a reopen is pending, one ReopenStoreTask is queued and the pending flag is
 * cleared.
 */
package unnamed;

class LoadStoreTask extends BackgroundTask {
   final NmsListScreen screen;
   final boolean deleteOrphaned;
   final int openMode;
   LoadStoreTask(NmsListScreen screen, boolean deleteOrphaned, int openMode) {
      this.screen = screen;
      this.deleteOrphaned = deleteOrphaned;
      this.openMode = openMode;
   }

   @Override
   public void doWork() {
      if (deleteOrphaned) 
         screen.entries = NmsItem.loadStore(openMode);
      if (screen.entries == null || screen.entries.length == 0) {
         screen.entries = new NmsItem[1]; 
         screen.entries[0] = new NmsItem(257, "ape@map", "", "Meine erste NMS!", null);
      }
   }

   @Override
   public void onFinished() {
      if (error == null) {
         BitmapImage icon;
         String label;
         for(int i=0; i<screen.entries.length; i++) {
            // Editable entries get their icon from the enabled flag, other entries from the
            // encrypted flag.
            if (screen.entries[i].isEditable())
               icon = (screen.entries[i].isEnabled())
                     ? ImageLoader.load("a_tenms.png")
                     : ImageLoader.load("a_tnms.png");
            else
               icon = (screen.entries[i].isEncrypted())
                     ? ImageLoader.load("ae_nms.png")
                     : ImageLoader.load("a_nms.png");
            label = screen.entries[i].getLabel();
            // A non-empty label gets a leading space and has its underscores rewritten by
            // formatLabel.
            if (label.length() > 0)
               label = " "+screen.formatLabel(label);
            screen.appendItem(
                  new MenuItem2(screen.entries[i].name != null 
                        ? screen.entries[i].name 
                              : screen.entries[i].address, 
                              icon,
                              label, -1, true)
            );
         }
         if (screen.size() > 1)
            screen.setSelectedIndex(0, true);
         if (!NmsItem.isStoreOpen() && NmsItem.reopenPending) {
            NmsItem.reopenPending = false;
            TaskExecutor.execute(new ReopenStoreTask(this), 101);
         }
         // busy is cleared on both paths so that the screen takes commands again.
         screen.busy = false;
         App.getDisplay().setCurrent(NmsListScreen.instance);
      } else {
         screen.busy = false;
         App.getDisplay().setCurrent(NmsListScreen.instance);
         Logger.errorDialog("0077 Konnte NMS store nicht öffnen", error);
      }
   }
}
