/*
 * Robolectric tests that drive the program's screen layer inside a live activity and check what
 * reaches a CommandListener. The first test shows a Form with three commands, picks one from the
 * options menu and presses back. The second answers a confirm dialog. The third opens a settings
 * category, toggles a checkbox and checks that the change lands in Properties, in Settings and in
 * the saved file. The shared `heard` vector collects every command the listener receives, so each
 * test compares its toString against the list it expects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens, their commands and dialogs as the running program shows them.
 */
@RunWith(NavBrowserTestRunner.class)
public class ScreenTest {
    NavBrowser browser;
    /**
     * Filled in arrival order by the listener, so a single expected command prints as "[" +
     * command + "]".
     */
    final Vector heard = new Vector();
    final CommandListener listener = new CommandListener() {
        public void commandAction(Command c, Screen s) {
            heard.addElement(c);
        }
    };

    /**
     * A fresh activity, built and run through setup before each test, gives App.getDisplay and the
     * options menu somewhere to draw.
     */
    @Before
    public void start() {
        browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
    }

    @Test
    public void aCommandChosenInTheOptionsMenuReachesTheListener() {
        Form form = new Form("Test");
        ChoiceGroup choice = new ChoiceGroup("Auswahl", 1, new String[]{"a", "b"}, null);
        form.append(choice);
        Command later = new Command("Später", 1, 5);
        Command first = new Command("Erst", 4, 1);
        form.addCommand(later);
        form.addCommand(first);
        form.addCommand(App.backCommand);
        form.setCommandListener(listener);
        App.getDisplay().setCurrent(form);
        // Runs the work queued on the main thread, so the form is in the content view before the
        // check.
        ShadowLooper.idleMainLooper();

        assertSame(form, ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0));
        // entries are in priority order: "Erst", "Zurück", "Später"
        shadowOf(browser).clickMenuItem(2);
        // Exactly one command is expected to have arrived from the menu click, and it must be the
        // priority-5 one.
        assertEquals("[" + later + "]", heard.toString());
        // The back key is expected to deliver App.backCommand to the same listener, after the
        // menu's command.
        browser.onBackPressed();
        assertSame(App.backCommand, heard.lastElement());
    }

    @Test
    public void aConfirmAnswersYes() {
        Dialogs.showConfirm("Frage", "Wirklich?", listener);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's callback and the dismissal run, so both the listener and isShowing
        // reflect the answer.
        ShadowLooper.idleMainLooper();
        assertEquals("[" + Dialogs.yesCommand + "]", heard.toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aSettingsCategoryShowsItsEntriesAndStoresAChange() {
        SettingsScreen settings = new SettingsScreen();
        settings.initProperties();
        settings.openCategory(512);
        ShadowLooper.idleMainLooper();
        assertSame(settings, App.getDisplay().getCurrent());
        // The screen is expected to hold one item per key of category 512, in the same order, so
        // an index into getKeys also indexes the items.
        assertEquals(Properties.getInstance().getKeys(512).size(), settings.size());
        int index = Properties.getInstance().getKeys(512).indexOf("Aktivierung von auto. Seitenwechsel");
        ChoiceGroup box = (ChoiceGroup) settings.get(index);
        ((CompoundButton) ((LinearLayout) box.getChildAt(1)).getChildAt(0)).performClick();
        // Leaving the category with back is what writes the change; before it, neither Properties
        // nor Settings is checked.
        browser.onBackPressed();
        assertEquals("true", Properties.getInstance().get("Aktivierung von auto. Seitenwechsel"));
        assertTrue(Settings.getInstance().autoPageChange);

        // Reloading from the file shows the change was written to disk and not kept only in
        // memory.
        Properties.load(browser.getFilesDir() + "/settings.properties");
        assertTrue(Properties.getInstance().getBoolean("Aktivierung von auto. Seitenwechsel"));
    }
}
