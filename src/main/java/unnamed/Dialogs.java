package unnamed;

/**
 * Message and question dialogs over the current screen.
 */
public class Dialogs {
    public static final Command okCommand = new Command("OK", 4, 1);

    public static void show(String title, String text) {
        show(title, text, false);
    }

    /** A modal dialog holds a calling thread other than the UI thread until it is answered. */
    public static void show(String title, String text, boolean modal) {
        DialogController dc = open(title, text, new Command[]{okCommand});
        while (modal && !dc.dismissed && ViewManager.instance.uiThread != Thread.currentThread()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    static DialogController open(String title, String text, Command[] commands) {
        DialogController dc = new DialogController(title, text, null, null);
        for (int i = 0; i < commands.length; i++) {
            dc.addButton(commands[i]);
        }
        App.getDisplay().switchTo(dc, App.getDisplay().getScreen());
        return dc;
    }
}
