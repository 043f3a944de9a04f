package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The map server's client: the server's address is the setting "map server" ("http://host:port/");
 * the tour server's, "tour server", serves the tours' list "tours.txt" and the tours.
 * it serves the map groups as "groups.txt" ("group,map1,map2;…") and the maps' files by their
 * names. Without an address there is no server.
 */
public class NetClient {
    private static NetClient instance;

    public static NetClient getInstance() {
        // Created on first use and kept for later calls.
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    private static InputStream open(String name) throws IOException {
        return open("map server", name);
    }

    /** The file name of the server whose address the setting holds, sent percent-encoded as UTF-8. */
    static InputStream open(String setting, String name) throws IOException {
        String server = Properties.getInstance().get(setting);
        if (server == null || server.length() == 0) {
            throw new IOException("Kein Server eingestellt: " + setting);
        }
        // URLEncoder encodes for forms, so '+' is turned back into %20 and %2F into '/' to keep
        // subfolders. Example: "maps/a b.map" becomes "maps/a%20b.map".
        HttpURLConnection c = (HttpURLConnection) new URL(Messages.toDirectoryPath(server) + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20").replace("%2F", "/")).openConnection();
        // Any status other than 200, redirects included, becomes an IOException naming the file
        // and the code.
        if (c.getResponseCode() != 200) {
            throw new IOException(name + ": " + c.getResponseCode());
        }
        return c.getInputStream();
    }

    /** The groups of the server's maps; none without a server. */
    public String fetchGroups(boolean full) {
        try {
            InputStream in = open("groups.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ExportTask.copy(in, out);
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            Logger.error("Kartengruppen: " + e);
            return "";
        }
    }

    /** Fetches the server's file remoteName into localPath. */
    public void download(String localPath, String remoteName, int size, Object listener) throws IOException {
        InputStream in = open(remoteName);
        File file = new File(FileConnection.normalizeUri(localPath));
        // Missing parent folders are created before the file is written.
        file.getParentFile().mkdirs();
        ExportTask.copy(in, new FileOutputStream(file));
    }
}
