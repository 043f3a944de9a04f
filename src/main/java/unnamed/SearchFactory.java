package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * Searches the place index of a directory, "places.txt" (or the index file given): UTF-8 lines
 * "name;latitude;longitude". A name matches when it holds the text searched, whatever the case.
 * An http directory is read from its server.
 */
public class SearchFactory {
    @SneakyThrows
    public static SearchResults search(String location, String name) {
        // A location ending in '/' is a directory and gets places.txt appended. Any other location
        // is taken as the index file itself.
        String index = location.endsWith("/") ? location + "places.txt" : location;
        Connection source = FileManager.open(index);
        BufferedReader in = new BufferedReader(new InputStreamReader(source instanceof HttpRequest
                ? ((HttpRequest) source).openInputStream() : ((FileConnection) source).openInputStream(), "UTF-8"));
        Vector found = new Vector();
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] parts = Messages.split(line, ';', 3);
                // Lines without three parts are skipped. An empty or blank text matches every
                // line, since indexOf of "" is 0.
                if (parts.length == 3 && parts[0].toLowerCase().indexOf(name.trim().toLowerCase()) >= 0) {
                    // getBytes uses the platform's default charset, not the file's UTF-8.
                    found.addElement(new SearchEntry(parts[0], ("(" + parts[1] + ";" + parts[2] + ")").getBytes()));
                }
            }
        } finally {
            in.close();
        }
        return new SearchResults(found);
    }
}
