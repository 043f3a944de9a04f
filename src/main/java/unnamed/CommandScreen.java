package unnamed;

/**
 * A text prompt (the lcdui TextBox) with OK and back, or with OK, cancel and an optional action
 * whose label is given; the commands go to the subclass.
 */
public abstract class CommandScreen extends Form implements CommandListener {
    private final ContentItem field;
    private final Command action;

    public CommandScreen(String title, String label, String text, String actionLabel, int maxSize, int constraints) {
        super(title);
        field = new ContentItem(label, text, maxSize, constraints);
        append(field);
        addCommand(new Command("OK", 4, 1));
        // This form gets cancel instead of back, plus an optional action.
        addCommand(App.cancelCommand);
        // The action is a screen command (type 1) with priority 3.
        action = actionLabel != null ? new Command(actionLabel, 1, 3) : null;
        if (action != null) {
            addCommand(action);
        }
        // The action runs onAction; OK and cancel go on to the subclass's commandAction with this
        // screen.
        setCommandListener(new CommandListener() {
            public void commandAction(Command c, Screen s) {
                if (c == action) {
                    onAction();
                } else {
                    CommandScreen.this.commandAction(c, CommandScreen.this);
                }
            }
        });
    }

    public CommandScreen(String title, String label, String text, int maxSize, int constraints) {
        super(title);
        field = new ContentItem(label, text, maxSize, constraints);
        append(field);
        addCommand(new Command("OK", 4, 1));
        addCommand(App.backCommand);
        action = null;
        // Without an action, the form listens to itself directly.
        setCommandListener(this);
    }

    public CommandScreen(String title, String label, String text) {
        // Up to 255 characters of plain text (constraints 0).
        this(title, label, text, 255, 0);
    }

    /** The typed text. */
    public String getText() {
        return field.getText();
    }

    public void showDialog() {
        show();
    }

    public void hideDialog() {
        hide();
    }

    /** The optional action's work. */
    public void onAction() {
    }
}
