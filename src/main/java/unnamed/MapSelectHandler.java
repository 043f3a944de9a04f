/*
 * Handles the map selection list. The chosen entry is swapped to the front to become the default
 * map. Then a routing database is selected if the new first entry lacks one; otherwise the browser
 * starts.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class MapSelectHandler
    implements CommandListener
{
    final NavBrowser browser;
    final NavEntry[] entries;


    public MapSelectHandler(NavBrowser browser, NavEntry[] entries)
    {
        this.browser = browser;
        this.entries = entries;
    }


    @Override
    public void commandAction(Command command, Screen sender)
    {
        int selected;

        if ( command == App.EXIT )
        {
            AppContext2.getHost().setPaused(false);
        }

        else
        {
            // The sender must be an ItemList, or the cast throws.
            selected = ( (ItemList) sender ).getSelectedIndex();

            // use selected map as new default map if ok was selected
            if ( selected >= 0 && selected < entries.length )
            {
                // This swaps rather than moves: for [A, B, C] with index 2 selected, the order
                // becomes [C, B, A].
                if ( selected != 0 )
                {
                    final NavEntry tmp;
                    tmp = entries[0];
                    entries[0] = entries[selected];
                    entries[selected] = tmp;
                }
            }

            // select routing database and quit (will exit this screen)
            if ( entries[0].database == null )
            {
                // Picks the first later entry whose database name is longer than one character and
                // selects it under the first entry's path plus "navbr/". The method then returns
                // without calling start.
                for ( int i = 1; i < entries.length; i++ )
                {
                    if ( entries[i].database != null && entries[i].database.length() > 1 )
                    {
                        final String basePath = entries[0].path + "navbr/";
                        final String databaseName = entries[i].database;
                        NavBrowser.selectDatabase(browser, databaseName,
                            basePath );
                        return;
                    }
                }
            }

            // Reached when the first entry has its own database or no later entry offers one.
            browser.start( false, false );
        }
    }
}
