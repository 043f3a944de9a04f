package unnamed;

import java.io.File;

/**
 * "Tourensuche": the tours (.pk, and .trk) of the tracks folder whose name holds the text searched;
 * choosing one opens it on the map. Mode 1 is with a network, 2 without, 0 the search menu.
 */
public class SearchScreen extends ItemList implements CommandListener {
    private static final Command searchCommand = new Command("Suche", 4, 1);
    private final ContentItem field = new ContentItem("Suchbegriff", "", 32, 0);

    public SearchScreen(int mode) {
        super("Tourensuche", 3);
        append(field);
        addCommand(searchCommand);
        addCommand(App.backCommand);
        setCommandListener(this);
    }

    /** Lists all tours. */
    public void initialize() {
        search("");
    }

    void search(String text) {
        deleteAll();
        String dir = AppContext2.getHost().getDirectory("tracks");
        String[] names = new File(FileConnection.normalizeUri(dir)).list();
        for (int i = 0; names != null && i < names.length; i++) {
            if ((names[i].endsWith(".pk") || names[i].endsWith(".trk"))
                    && names[i].toLowerCase().indexOf(text.toLowerCase()) >= 0) {
                append(ExportTask.stripExtension(names[i]), ImageLoader.load("track.png"), dir + names[i], true, null);
            }
        }
    }

    public void commandAction(Command c, Screen s) {
        if (c == searchCommand) {
            search(field.getText());
        } else if (c == selectCommand && getSelectedIndex() >= 0) {
            App.getDisplay().setCurrent(App.session.gui);
            AppContext2.getHost().getTrackManager().setTrack(new Track(false, (String) getItem(getSelectedIndex()), false));
        } else {
            App.getDisplay().setCurrent(App.session.gui);
        }
    }
}
