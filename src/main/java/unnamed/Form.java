/*
 * Lays out a scrolling column with a status line, then a message, then the items, and keeps the
 * items in a Vector that runs in step with their views. Commands are kept sorted by priority for
 * the command listener to use. The title reaches the Activity when the form is attached, or at
 * once if it is already shown. setText, setImage and setLayout post their view changes through
 * App.invokeLater, so any thread may call them.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A screen of items one below the other (the lcdui Form), with a title, a status line, a message
 * and commands.
 */
public class Form extends ScrollView implements Screen, DisplayScreen {
    protected final LinearLayout content;
    private final TextView status;
    private final TextView message;
    private final LinearLayout itemViews;
    final Vector commands = new Vector();
    private final Vector items = new Vector();
    CommandListener listener;
    private ItemSelectListener selectListener;
    private Layout layout;
    private String title;

    public Form(String title) {
        super(MIDlet.a());
        this.title = title;
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(getContext());
        // The status and message start hidden, so a new form shows only its items until setLayout
        // or setText gives them text.
        status.setVisibility(GONE);
        message = new TextView(getContext());
        message.setVisibility(GONE);
        itemViews = new LinearLayout(getContext());
        itemViews.setOrientation(LinearLayout.VERTICAL);
        content.addView(status);
        content.addView(message);
        // The order of adding puts the status above the message and both above the items.
        content.addView(itemViews);
        addView(content);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // While the form is not shown, only the field changes, and onAttachedToWindow passes the
        // title to the Activity later.
        if (isShown()) {
            ((Activity) getContext()).setTitle(title);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (title != null) {
            ((Activity) getContext()).setTitle(title);
        }
    }

    /**
     * Returns the new item's index: the third item appended gets 2, which get(2) then returns.
     */
    public int append(ItemView item) {
        items.addElement(item);
        // Items appended after setSelectListener get the listener here, so every item reports to
        // it.
        if (selectListener != null) {
            item.setSelectListener(selectListener);
        }
        itemViews.addView(item.asView());
        return items.size() - 1;
    }

    public int size() {
        return items.size();
    }

    public ItemView get(int index) {
        return (ItemView) items.elementAt(index);
    }

    /**
     * The select listener stays, so items appended after clear still report to it.
     */
    public void clear() {
        items.removeAllElements();
        itemViews.removeAllViews();
    }

    /** Tells the listener of every item's change. */
    public void setSelectListener(ItemSelectListener listener) {
        selectListener = listener;
        for (int i = 0; i < items.size(); i++) {
            get(i).setSelectListener(listener);
        }
    }

    /** Adds a command, ordered by priority; a command added before stays once. */
    public void addCommand(Command c) {
        if (!commands.contains(c)) {
            int i = 0;
            // Steps past every command of equal or lower priority: with priorities 1, 3, 3, 5, a
            // new 3 goes in at index 3, after the older 3s, so ties keep the order they were added
            // in.
            while (i < commands.size() && ((Command) commands.elementAt(i)).getPriority() <= c.getPriority()) {
                i++;
            }
            commands.insertElementAt(c, i);
        }
    }

    public void removeCommand(Command c) {
        commands.removeElement(c);
    }

    /** A text with an optional image above the items. */
    public void setText(final String text) {
        App.invokeLater(new Runnable() {
            public void run() {
                message.setText(text);
                // A null text hides the message line, not just empties it.
                message.setVisibility(text != null ? VISIBLE : GONE);
            }
        });
    }

    public void setImage(final BitmapImage image) {
        App.invokeLater(new Runnable() {
            public void run() {
                // The image sits left of the message text; null takes it away.
                message.setCompoundDrawablesWithIntrinsicBounds(image != null ? new BitmapDrawable(getResources(), image.bitmap) : null, null, null, null);
            }
        });
    }

    public Layout getLayout() {
        return layout;
    }

    /** Shows the status line's text above the items; null removes it. */
    @Override
    public void setLayout(final Layout layout) {
        // The field changes at once but the view only later on the UI thread, so getLayout may
        // give the new layout before it shows.
        this.layout = layout;
        App.invokeLater(new Runnable() {
            public void run() {
                status.setText(layout != null ? layout.text : null);
                status.setVisibility(layout != null ? VISIBLE : GONE);
            }
        });
    }

    public void show() {
        App.getDisplay().setCurrent(this);
    }

    /** Shows the screen shown before this one. */
    public void hide() {
        // Leaves this form's items and commands as they are, so showing it again shows the same
        // content.
        App.goBack();
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void setCommandListener(CommandListener cl) {
        listener = cl;
    }

    @Override
    public Object getContent() {
        // The form is its own content and its own view, so both getters return it.
        return this;
    }

    @Override
    public Object getView() {
        return this;
    }
}
