/*
 * Shows address entries from NmsItem as checkable items, in pages of at most PAGE_SIZE, with
 * commands to page forward and back, search by name prefix, and leave. create reuses one shared
 * instance, installs the Action to run on leaving, and resets the collected matches. Before any
 * command is handled, the items checked on the current page are copied into matches, so selections
 * build up across pages and searches. search reads the entries, finds the offset of the first key
 * that starts with searchText, and then hands off to showNextPage to build the first page.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class AddressListScreen extends ItemList implements CommandListener, Runnable {
   /**
    * Package visible so that AddressSearchForm can put the same back command on its form.
    */
   static final Command backCommand = App.backCommand;
   private static final Command searchCommand = new Command("Suche Adresse", 8, 3);
   private static final Command nextCommand = new Command("Vorblättern", 1, 1);
   private static final Command prevCommand = new Command("Zurückblättern", 1, 1);
   /**
    * The shared screen that create hands out and that AddressSearchForm writes searchText into.
    */
   static AddressListScreen instance = null;
   private Vector addresses;
   private Vector matches;
   private Action action;
   String searchText;
   /**
    * pageStart is inclusive and pageEnd exclusive, both indexes into addresses for the items now
    * shown; matchOffset is the index of the first search hit and is used up by the next
    * showNextPage.
    */
   private int pageStart;
   private int matchOffset;
   private int pageEnd;
   /**
    * Value 2 asks run to call search; run clears it before acting.
    */
   private int nextTask;
   private static final int PAGE_SIZE = 1000;
   
   public static void clearInstance() {
      instance = null;
   }
   
   public static AddressListScreen create(Action action) {
      // a list is a view of the activity that made it
      if (instance == null || instance.getContext() != javax.microedition.midlet.MIDlet.a)
         instance = new AddressListScreen();
      // Earlier matches are dropped on every create, and the page positions restart at 0, while
      // addresses stay until the next search reloads them.
      instance.action = action;
      instance.action.setOwner(instance);
      instance.matches = new Vector();
      instance.pageStart = 0;
      instance.matchOffset = 0;
      return instance;
   }
   
   private AddressListScreen() {
      super("Adressen", 2);
      super.setLayout(null);
      instance = this;
      super.addCommand(backCommand);
      super.addCommand(searchCommand);
      super.setCommandListener(this);
   }
   
   public Vector getMatches() {
      return matches;
   }
   
   @Override
   public void commandAction(Command cmd, Screen cmdScreen) {
      NmsItem.openStore();
      if (NmsItem.isStoreOpen() && addresses != null) {
         int n = addresses.size();
         // i indexes addresses and j the list item at the same position; the i < n test skips
         // items whose address is gone after a reload shrank the list.
         for(int i=pageStart, j=0; i<pageEnd; i++, j++) {
            if (isSelected(j) && i < n) {
               Object el = addresses.elementAt(i);
               // The contains check keeps an entry from being added twice when it is checked again
               // on a later visit to its page.
               if (!matches.contains(el))
                  matches.addElement(el);
            }
         }
      }
      // Dispatch comes after collecting checks, so paging or opening the search form never loses
      // what was checked on this page.
      if (cmd == searchCommand)
         App.getDisplay().setCurrent(new AddressSearchForm(this));
      else if (cmd == nextCommand)
         showNextPage();
      else if (cmd == prevCommand)
         showPrevPage();
      else
         action.perform();
   }
   
   public void refresh() {
      refreshOrSchedule(true, 0);
   }
   
   /**
    * Picks the next window: after a search hit it starts there (matchOffset 300 gives 300..1000,
    * matchOffset 1500 gives 1500..2500); with no hit a list of at most PAGE_SIZE shows whole;
    * otherwise the window moves on by PAGE_SIZE.
    */
   private void showNextPage() {
      int end = addresses.size();
      // Does nothing once the last page is shown; search sets pageEnd to 0 first so that a
      // non-empty list always passes here.
      if (pageEnd < end) {
         deleteAll();
         if (matchOffset > 0) {
            pageStart = matchOffset;
            if (pageStart <= PAGE_SIZE)
               pageEnd = PAGE_SIZE;
            else
               pageEnd = pageStart + PAGE_SIZE;
            matchOffset = 0;
         } else {
            if (end <= PAGE_SIZE) {
               pageEnd = PAGE_SIZE;
            } else {
               pageStart = pageEnd;
               pageEnd += PAGE_SIZE;
            }
         }
         // Clips the window to the list, e.g. 2500 becomes 1800 for 1800 entries.
         if (pageEnd > end)
            pageEnd = end;
         if (pageStart > 0)
            super.addCommand(prevCommand);
         else
            super.removeCommand(prevCommand);

         NameValuePair entry;
         for(int i=pageStart; i<pageEnd; i++) { 
            entry = (NameValuePair)addresses.elementAt(i); 
            appendItem(new MenuItem2(entry.key, 
                   ImageLoader.loadOriginal("dot.png"),
                   entry.value));
         }
         if (pageEnd < end)
            super.addCommand(nextCommand);
         else
            super.removeCommand(nextCommand);
         App.getDisplay().setCurrent(AddressListScreen.this);
      }
   }
   
   /**
    * The old start becomes the end and the start moves back by PAGE_SIZE, clamped at 0; pageStart
    * 1500 gives the window 500..1500.
    */
   private void showPrevPage() {
      if (pageStart > 0) {
         deleteAll();
         pageEnd = pageStart;
         pageStart -= PAGE_SIZE;
         if (pageStart < 0)
            pageStart = 0;
         if (pageStart > 0)
            super.addCommand(prevCommand);
         else
            super.removeCommand(prevCommand);
         
         NameValuePair entry;
         for(int i=pageStart; i<pageEnd; i++) { 
            entry = (NameValuePair)addresses.elementAt(i); 
            appendItem(new MenuItem2(entry.key, 
                   ImageLoader.loadOriginal("dot.png"),
                   entry.value));
         }
         if (pageEnd < addresses.size())
            super.addCommand(nextCommand);
         else
            super.removeCommand(nextCommand);
         App.getDisplay().setCurrent(AddressListScreen.this);
      }
   }

   @Override
   public void run() {
      // Read and cleared first so that a later run does not repeat the same task.
      int task = nextTask;
      nextTask = 0;
      switch(task) {
      case 2:
         search();
         break;
      }
   }

   /**
    * Runs the search right away on the calling thread; nextTask stays 2 until run consumes it.
    */
   private void startSearch() {
      nextTask = 2;
      search();
   }
   
   public void search() {
      try {
         // Each reload restarts at the first page; matchOffset then counts the entries that come
         // before the first lowercased key beginning with searchText.
         addresses = NmsItem.readEntries();
         matchOffset = 0;
         pageStart = 0;
         if (addresses != null) {
            // Wenn ein Suchtext übergeben wurde, dann neu
            // vorpositionieren
            if (searchText != null && searchText.length() != 0) {
               Enumeration addressl = addresses.elements();
               NameValuePair entry;
               while(addressl.hasMoreElements()) {
                  entry = (NameValuePair)addressl.nextElement();
                  if (entry.key != null 
                        && entry.key.toLowerCase().startsWith(searchText)) 
                     break;
                  matchOffset++;
               }
               // Cleared so that a later refresh lists from the start instead of searching again.
               searchText = null;
            }
            // Holds when nothing matched, and also for an empty list; the dialog appears and the
            // display is left as it was.
            if (addresses.size() == matchOffset) {
               Dialogs.show("Kontaktsuche", "Kein Kontakt gefunden!");
               return;
            }
            // With pageStart and pageEnd both 0, showNextPage passes its guard and chooses its
            // case from matchOffset.
            pageEnd = pageStart;
            showNextPage();
            
         } else {
            // No entries could be read, so the installed Action runs instead of showing a list.
            instance.setLayout(null);
            action.perform();
         }
      } catch(Exception ex) {
         // Failures are only logged; the current display stays unchanged.
         Logger.error("can't load PIM", ex);
      }
   }
   
   /**
    * refresh true reloads and searches again; false only shows this screen as it is. timeout is
    * not read.
    */
   void refreshOrSchedule(boolean refresh, int timeout) {
      if (refresh) {
         startSearch();
      } else {
         App.getDisplay().setCurrent(this);
      }
   }
}
