/*
 * Builds a vertical Android view for a form item: a label, hidden when empty, above a row of
 * buttons with one button per added command. A button click passes its command and this item to
 * the item listener, while subclasses call changed to tell the select listener that the value
 * changed. Both listeners are read at event time, so they may be set before or after commands are
 * added.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The base of a form's items (the lcdui Item): a label above the item's view, and the item's
 * commands as buttons that go to its item listener.
 */
public abstract class Item extends LinearLayout implements ItemView {
    protected final TextView label;
    private final LinearLayout buttons;
    /**
     * Commands in the order they were added; addItem creates one button for each.
     */
    private final Vector commands = new Vector();
    protected ItemListener itemListener;
    protected ItemSelectListener selectListener;

    protected Item(String labelText) {
        super(MIDlet.a());
        setOrientation(VERTICAL);
        label = new TextView(getContext());
        label.setText(labelText);
        label.setVisibility(labelText == null || labelText.length() == 0 ? GONE : VISIBLE);
        addView(label);
        buttons = new LinearLayout(getContext());
        addView(buttons);
    }

    /** Tells the select listener that the item's value changed. */
    protected void changed() {
        if (selectListener != null) {
            selectListener.onSelected(this);
        }
    }

    @Override
    public Vector getItems() {
        return commands;
    }

    @Override
    public void addItem(final Command command) {
        // Vector.contains uses equals, so adding an equal command again adds neither an entry nor
        // a second button.
        if (!commands.contains(command)) {
            commands.addElement(command);
            Button b = new Button(getContext());
            b.setText(command.getLabel());
            b.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // With no item listener set, the click does nothing.
                    if (itemListener != null) {
                        itemListener.onItemAction(command, Item.this);
                    }
                }
            });
            buttons.addView(b);
        }
    }

    @Override
    public void setSelectListener(ItemSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public ItemListener getListener() {
        return itemListener;
    }

    @Override
    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    /** The label. */
    @Override
    public String getText() {
        return label.getText().toString();
    }

    @Override
    public void setText(String text) {
        label.setText(text);
        // Same rule as the constructor: a null or empty label takes no space.
        label.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
    }
}
