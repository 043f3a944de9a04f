/*
 * Lists tour files whose names contain the search text. The names come either from the local
 * tracks folder or from the tour server's list, fetched in a background task. Choosing one
 * downloads it first when online, then returns to the map and loads it as the track if access is
 * granted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * "Tourensuche": the tours (.pk, and .trk) whose name holds the text searched; choosing one opens it
 * on the map. Mode 1, with a network, asks the tour server (its list "tours.txt", a name a line)
 * and fetches the tour chosen into the tracks folder; mode 2 and the search menu (0) list the
 * tracks folder.
 */
public class SearchScreen extends ItemList implements CommandListener {
    private static final Command searchCommand = new Command("Suche", 4, 1);
    private final ContentItem field = new ContentItem("Suchbegriff", "", 32, 0);
    private final boolean online;

    public SearchScreen(int mode) {
        super("Tourensuche", 3);
        // Online only in mode 1 with a tour server setting; any other case searches the local
        // folder.
        online = mode == 1 && Properties.getInstance().get("tour server") != null;
        append(field);
        addCommand(searchCommand);
        addCommand(App.backCommand);
        setCommandListener(this);
    }

    /** Lists all tours. */
    public void initialize() {
        search("");
    }

    void search(final String text) {
        // The local folder is read on the calling thread; a null listing shows an empty list
        // through the null check in show.
        if (!online) {
            show(new File(FileConnection.normalizeUri(AppContext2.getHost().getDirectory("tracks"))).list(), text);
            return;
        }
        TaskExecutor.execute(new BackgroundTask(true) {
            String[] names;

            protected void doWork() throws Exception {
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                ExportTask.copy(NetClient.open("tour server", "tours.txt"), list);
                // Trimming drops the final line break, so no empty name is listed; at most 999
                // names are taken.
                names = Messages.split(list.toString("UTF-8").trim(), '\n', 999);
            }

            protected void onFinished() {
                if (error != null) {
                    // On a failed fetch the old list stays, because show is not called.
                    Logger.errorDialog("Verbindungsfehler:", error);
                } else {
                    show(names, text);
                }
            }
        });
    }

    private void show(String[] names, String text) {
        // Each search replaces the whole list.
        deleteAll();
        String dir = AppContext2.getHost().getDirectory("tracks");
        for (int i = 0; names != null && i < names.length; i++) {
            // Only .pk and .trk files pass, matched without regard to case; empty text matches all
            // of them.
            if ((names[i].endsWith(".pk") || names[i].endsWith(".trk"))
                    && names[i].toLowerCase().indexOf(text.toLowerCase()) >= 0) {
                // The item's value is the full path in the local tracks folder, which is where an
                // online tour is saved when chosen.
                append(ExportTask.stripExtension(names[i]), ImageLoader.load("track.png"), dir + names[i], true, null);
            }
        }
    }

    public void commandAction(Command c, Screen s) {
        if (c == searchCommand) {
            search(field.getText());
        } else if (c == selectCommand && getSelectedIndex() >= 0) {
            // The path stored in show, read back from the selected item.
            final String path = (String) getItem(getSelectedIndex());
            TaskExecutor.execute(new BackgroundTask(online) {
                protected void doWork() throws Exception {
                    if (online) {
                        // The tracks folder is created before the download, so the output file can
                        // be opened.
                        ExportTask.mkdirs(AppContext2.getHost().getDirectory("tracks"));
                        // The server file name is the path's last segment, and the download
                        // overwrites any local file with that name.
                        ExportTask.copy(NetClient.open("tour server", path.substring(path.lastIndexOf('/') + 1)),
                                new FileOutputStream(FileConnection.normalizeUri(path)));
                    }
                }

                protected void onFinished() {
                    if (error != null) {
                        Logger.errorDialog("Verbindungsfehler:", error);
                    } else {
                        App.getDisplay().setCurrent(App.session.gui);
                        // the tour's track opens with the tour service's licence only
                        if (AccessGate.isGranted()) {
                            AppContext2.getHost().getTrackManager().setTrack(new Track(false, path, false));
                        }
                    }
                }
            });
        } else {
            // Back, and any command other than search and select, return to the map without
            // loading a track.
            App.getDisplay().setCurrent(App.session.gui);
        }
    }
}
