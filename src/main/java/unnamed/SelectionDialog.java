package unnamed;

/**
 * A list of texts to choose one from; the choice goes to onSelected, and the dialog hides.
 */
public abstract class SelectionDialog extends ItemList implements CommandListener {
    public SelectionDialog(PointList choices) {
        super("Auswahl", 3);
        for (int i = 0; i < choices.size(); i++) {
            // Items show each choice's toString, and onSelected gets that text back.
            append(choices.elementAt(i).toString(), null);
        }
        addCommand(App.backCommand);
        setCommandListener(this);
    }

    public abstract void onSelected(String choice);

    @Override
    public void commandAction(Command c, Screen s) {
        int i = getSelectedIndex();
        // Hides before onSelected, so the handler may show another screen. Back or no selection
        // hides without a choice.
        hide();
        if (c != App.backCommand && i >= 0) {
            onSelected(getString(i));
        }
    }
}
