/*
 * Checks the settings store against a properties file that starts out absent. A registered default
 * reads back but does not count as stored. A value set below the limiter's range is saved as its
 * lower bound, and the registered listener hears the key once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The settings store.
 */
public class FoundationTest {

    @Test
    public void settingsKeepTheirValuesAndTellTheirListener() throws Exception {
        // Creating and then deleting a temp file gives a fresh path with no file behind it, so the
        // first load starts from empty settings.
        File file = File.createTempFile("settings", ".properties");
        file.delete();
        final Vector heard = new Vector();
        TextListener listener = new TextListener() {
            public void append(String key) {
                heard.addElement(key);
            }
        };
        Properties.load(file.getPath());
        Properties.getInstance().register("Alter ( J )", "25", new PropertyEntry(512, 3, 2, "Alter ( J )", "",
                new IntRangeLimiter(1, 100000, false), listener));
        assertEquals(25, Properties.getInstance().getInt("Alter ( J )"));
        assertFalse(Properties.getInstance().has("Alter ( J )"));
        Properties.getInstance().set("Alter ( J )", "0");
        assertEquals("[Alter ( J )]", heard.toString());

        Properties.load(file.getPath());
        assertEquals("1", Properties.getInstance().get("Alter ( J )"));
        assertTrue(Properties.getInstance().has("Alter ( J )"));
    }
}
