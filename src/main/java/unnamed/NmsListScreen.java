/*
 * Abstract list of NMS entries; subclasses supply placing an entry on a map, redrawing the view,
 * and the route model. Loading goes through LoadStoreTask, which fills entries and the list items
 * together, so entry i always matches list item i and the selected index is used directly on
 * entries. Commands open, create or edit entries through DetailsDialog, or locate them through
 * background tasks, and each path ends in an Action or listener that reloads the store. While busy
 * is set, only command type 2 is acted on.
 */
package unnamed;

public abstract class NmsListScreen extends ItemList implements CommandListener {
   private static final Command showMapCommand = new Command("Karte zeigen", 4, 2);
   private static final Command backCommand = App.backCommand;
   private static final Command openCommand = new Command("Öffnen", 8, 10);
   private static final Command newCommand = new Command("Neue Vorlage", 1, 11);
   private static final Command deleteCommand = new Command("Löschen", 8, 14);
   private static final Command deleteAllCommand = new Command("Alle löschen", 1, 15);
   static NmsListScreen instance = null;
   /**
    * Dialog given to loadEntries; the next edit command uses it once instead of opening a new
    * dialog, then clears it.
    */
   private DetailsDialog pendingCallback;
   NmsItem[] entries;
   GeoPoint position;
   /**
    * Set while the waiting screen shows; it blocks every command except type 2.
    */
   boolean busy = false;
   
   public NmsListScreen() {
      super("NMS", 3);
      super.setLayout(null);
      instance = this;
      super.setCommandListener(this);
      super.addCommand(backCommand);
      super.addCommand(openCommand);
      super.addCommand(showMapCommand);
      super.addCommand(newCommand);
      super.addCommand(deleteCommand);
      super.addCommand(deleteAllCommand);
   }
   
   public static void clearInstance() {
      instance = null;
   }
   
   public static NmsListScreen getInstance() {
      return instance;
   }
   
   public void reloadEntries(int openMode, boolean deleteOrphaned) {
      loadEntries(openMode, deleteOrphaned, null);
   }

   public void loadEntries(int openMode, boolean deleteOrphaned, DetailsDialog detailsDlg) {
      // A positive mode clears the items and loads in the background; 0 only shows the screen and
      // clears busy.
      if (openMode > 0) {
         deleteAll();
         pendingCallback = detailsDlg;
         TaskExecutor.execute(new LoadStoreTask(this, deleteOrphaned, openMode));
      } else {
         App.getDisplay().setCurrent(NmsListScreen.this);
         busy = false;
      }
   }

   /**
    * Only the first four underscores change: the first and second become '.', the third stays, the
    * fourth becomes ':'. So "a_b_c_d_e_f" becomes "a.b.c_d:e_f".
    */
   String formatLabel(String label) {
      int n = 0;
      StringBuffer buf = new StringBuffer(label);
      for(int i=0; i<buf.length(); i++) {
         if (buf.charAt(i) == '_') {
            switch(n) {
            case 0 :
               buf.setCharAt(i, '.');
               break;
            case 1 :
               buf.setCharAt(i, '.');
               break;
            case 2 : 
               buf.setCharAt(i, '_');
               break;
            case 3 :
               buf.setCharAt(i, ':');
               break;
            }  
            n++;
         }
      }
      return buf.toString();
   }
   
   public void showWaiting() {
      deleteAll();
      setImage(ImageLoader.load("hourglass.png")); setText("Warten...");
      reloadEntries(0, true);
      // Set after reloadEntries(0), which clears busy, so the screen stays busy until a load
      // finishes.
      busy = true;
   }
   
   public void openStore() {
      super.setTitle("NMS");
      reloadEntries(36863, true);
   }
   
   @Override
   public void commandAction(Command cmd, Screen cmdScreen) {
      DetailsDialog dlg;
      int n = 0;
      int selectedIndex = getSelectedIndex();
      int cmdType = cmd.getCommandType();
      
      // Handled even when busy: drops the entries and the position, then redraws the view.
      if (cmdType == 2) {
         entries = null;
         position = null;
         super.setLayout(null);
         refreshView();
         
      } else if (!busy) {
         
         if (entries != null && selectedIndex != -1
               && cmd == openCommand) {
            entries[selectedIndex].setSelected(true);
            dlg = DetailsDialog.open(new OpenReloadCallback(this));
            dlg.loadMessage(entries[selectedIndex]);
            dlg.refresh();
         } else if (cmd == newCommand) {
            dlg = DetailsDialog.open(new NewReloadCallback(this));
            dlg.refresh();
         } else if (cmd == deleteAllCommand) {
            // Null slots are skipped before each remaining entry is deleted; the store is then
            // reloaded.
            for(int i=0; entries != null && i<entries.length; i++) 
               if (entries[i] != null)
                  entries[i].delete();
            openStore();
         } else if (entries != null && selectedIndex != -1
               && (cmdType == 4 || cmdType == 1) 
               && entries[selectedIndex].isEditable()) { 
            // Command types 4 and 1 on an editable entry open it for editing.
            if (pendingCallback != null)
               dlg = pendingCallback;
            else
               dlg = DetailsDialog.open(new DeleteReloadCallback(this), position);
            dlg.loadMessage(entries[selectedIndex]);
            dlg.refresh();
            pendingCallback = null;
         } else if (cmdType != 4 && cmdType != 1) {
            if (cmd == deleteCommand
                  && entries != null && selectedIndex != -1
                  && entries.length > selectedIndex) {
               entries[selectedIndex].delete();
               entries[selectedIndex] = null;
               // The remaining entries are copied in order into an array one shorter, and the
               // matching list item is removed, so indexes stay aligned.
               NmsItem[] tmp = new NmsItem[entries.length - 1];
               n = 0;
               for(int i=0; i<entries.length; i++) {
                  if (i != selectedIndex) {
                     tmp[n] = entries[i];
                     n++;
                  }
               }
               entries = tmp;
               removeItem(selectedIndex);
               // Mode 0 only shows the screen again and clears busy.
               reloadEntries(0, true);
            }
         } else if (entries != null && selectedIndex != -1
               && entries.length > selectedIndex
               && entries[selectedIndex].getCoordinates() != null
               && entries[selectedIndex].getCoordinates().isValid()) {
            // Types 4 and 1 on a non-editable entry with valid coordinates show the waiting screen
            // and locate it in the background.
            instance.showWaiting();
            PositionResultListener listener = new PositionResultListener(this, selectedIndex);
            TaskExecutor.execute(new LocateEntryTask(this, selectedIndex, listener));
         }
      }
   }

   public abstract boolean placeEntry(MapSource routeModel, NmsItem nmsItem);

   public abstract void refreshView();

   public abstract MapSource getRouteModel();

   public void setPosition(GeoPoint position) {
      this.position = position;
   }
}
