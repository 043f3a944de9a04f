package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Message, question and input dialogs over the current screen; their buttons are commands that go
 * to the given listener, or that close the dialog.
 */
public class Dialogs {
    public static final Command okCommand = new Command("OK", 4, 1);
    public static final Command yesCommand = new Command("Ja", 4, 1);
    public static final Command cmdNo = new Command("Nein", 3, 2);
    public static final Command SAVE_COMMAND = new Command("Speichern", 4, 1);
    public static final Command closeCommand = new Command("Schließen", 3, 2);
    public static final Command helpCommand = new Command("Hilfe", 5, 1);

    public static void show(String title, String text) {
        show(title, text, false);
    }

    /** A modal dialog holds a calling thread other than the UI thread until it is answered. */
    public static void show(String title, String text, boolean modal) {
        DialogController dc = open(title, text, null, new Command[]{okCommand}, null, null);
        // On the UI thread this does not wait, since sleeping there would block the answer.
        // Elsewhere it polls every 100 ms, and an interrupt ends the wait.
        while (modal && !dc.dismissed && ViewManager.instance.uiThread != Thread.currentThread()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** A message that closes by itself after the given milliseconds. */
    public static void show(String title, String text, int millis) {
        // The dialog is shown first, and the timer starts afterwards.
        open(title, text, null, new Command[]{okCommand}, null, null).setAutoClose(millis);
    }

    /** A question whose yes or no goes to the listener. */
    public static void showConfirm(String title, String text, CommandListener listener) {
        open(title, text, null, new Command[]{yesCommand, cmdNo}, listener, null);
    }

    /** A question made of a template and its argument. */
    public static void confirm(String template, String arg, CommandListener listener) {
        // The title is always "Frage".
        showConfirm("Frage", Messages.format(template, arg), listener);
    }

    /** A message whose OK goes to the listener. */
    public static void showDialog(String title, String text, CommandListener listener) {
        open(title, text, null, new Command[]{okCommand}, listener, null);
    }

    public static void showDialog(String title, String text, Command[] commands, CommandListener listener) {
        open(title, text, null, commands, listener, null);
    }

    /** A dialog of items, whose commands go to the listener. */
    public static void showDialog(String title, ItemView[] items, BitmapImage icon, CommandListener listener, Object unused, Command[] commands) {
        Form form = new Form(title);
        // items must not be null.
        for (int i = 0; i < items.length; i++) {
            form.append(items[i]);
        }
        // There is no text; the form carries the items, and the unused argument is ignored.
        open(title, null, icon, commands, listener, form);
    }

    /** Opens the web page in the browser. */
    public static void openUrl(String url) {
        MIDlet.a.platformRequest(url);
    }

    private static DialogController open(String title, String text, BitmapImage icon, Command[] commands, CommandListener listener, Form form) {
        DialogController dc = new DialogController(title, text, icon, form);
        // Buttons are added in array order; a null commands array throws.
        for (int i = 0; i < commands.length; i++) {
            dc.addButton(commands[i]);
        }
        dc.setCommandListener(listener);
        // Shown over the current screen, which is passed along as the screen behind it.
        App.getDisplay().switchTo(dc, App.getDisplay().getCurrent());
        // Returned so callers can wait on dismissed or set an auto-close.
        return dc;
    }
}
