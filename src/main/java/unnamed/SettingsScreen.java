package unnamed;

import java.util.Vector;

/**
 * Shows the registered settings of one group as a form: booleans as check boxes, lists as
 * choices, numbers and texts as fields. Going back stores the values, as their limiters allow.
 */
public class SettingsScreen extends Form implements CommandListener {
    /**
     * keys and items run in parallel: item i shows setting keys[i], and store relies on that
     * order.
     */
    private Vector keys = new Vector();
    private final Vector items = new Vector();
    private boolean toMenu;

    public SettingsScreen() {
        super("Einstellungen");
        addCommand(App.backCommand);
        setCommandListener(this);
    }

    /** Registers the settings that no part registers before they are shown: the statistics profile. */
    public void initProperties() {
        // Called only for its effect of creating the Settings instance.
        Settings.getInstance();
    }

    public void openCategory(int group) {
        openCategoryTitled(group, true, "Einstellungen");
    }

    /** Shows the group's settings; back leads to the main screen when toMenu is set. */
    public void openCategoryTitled(int group, boolean toMenu, String title) {
        this.toMenu = toMenu;
        setTitle(title);
        // Form and items are emptied first, so opening a group again does not add its settings
        // twice.
        clear();
        items.removeAllElements();
        keys = Properties.getInstance().getKeys(group);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            PropertyEntry e = Properties.getInstance().getEntry(key);
            String value = Properties.getInstance().get(key);
            ItemView item;
            // Type 2 becomes one check box, checked only for "true". Type 1 with a list becomes a
            // choice, and anything else a field of up to 1024 characters, type 3 with input mode
            // 2.
            if (e.type == 2) {
                ChoiceGroup box = new ChoiceGroup(null, 2, new String[]{e.title}, null);
                box.setSelectedIndex(0, "true".equals(value));
                item = box;
            } else if (e.type == 1 && e.limiter instanceof ListProperty) {
                String[] choices = ((ListProperty) e.limiter).choices;
                ChoiceGroup list = new ChoiceGroup(e.title, 4, choices, null);
                // A stored value may be a label or an index. The label is tried first, then the
                // number.
                int selected = indexOf(choices, value);
                if (selected < 0) {
                    selected = Properties.getInstance().getInt(key);
                }
                // An index out of range leaves nothing selected.
                if (selected >= 0 && selected < choices.length) {
                    list.setSelectedIndex(selected, true);
                }
                item = list;
            } else {
                item = new ContentItem(e.title, value, 1024, e.type == 3 ? 2 : 0);
            }
            items.addElement(item);
            append(item);
        }
        show();
    }

    private static int indexOf(String[] choices, String value) {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** Stores every changed value; a list keeps its label where its default is a label. */
    private void store() {
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            PropertyEntry e = Properties.getInstance().getEntry(key);
            ItemView item = (ItemView) items.elementAt(i);
            String value;
            if (e.type == 2) {
                value = String.valueOf(((ChoiceGroup) item).isSelected(0));
            } else if (item instanceof ChoiceGroup) {
                String[] choices = ((ListProperty) e.limiter).choices;
                int selected = ((ChoiceGroup) item).getSelectedIndex();
                // Writes back in the form the value has now: a label when the current value is a
                // label, else the index as text.
                value = indexOf(choices, Properties.getInstance().get(key)) >= 0 ? choices[selected] : String.valueOf(selected);
            } else {
                value = item.getText();
            }
            // Unchanged values are not set again.
            if (!value.equals(Properties.getInstance().get(key))) {
                Properties.getInstance().set(key, value);
            }
        }
    }

    @Override
    public void commandAction(Command c, Screen s) {
        if (toMenu) {
            App.showMenu();
        } else {
            App.goBack();
        }
        // after leaving, so that a question that a changed value asks stays on screen
        store();
    }
}
