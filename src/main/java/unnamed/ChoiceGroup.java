/*
 * Shows one check box per element for type 2, or one radio button for the other types, stacked
 * vertically under the label. A single choice selects its first element as it is appended, and
 * re-checks a button that a tap would clear. The updating flag mutes the change listener while the
 * code sets buttons itself, so only user taps lead to changed().
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.Vector;

/**
 * A choice among texts (the lcdui ChoiceGroup): type 2 allows several, 1 (exclusive) and 4 (popup)
 * one. A change tells the select listener.
 */
public class ChoiceGroup extends Item implements CompoundButton.OnCheckedChangeListener {
    private final int type;
    private final LinearLayout elements;
    private final Vector buttons = new Vector();
    /**
     * True while setSelectedIndex or onCheckedChanged sets buttons, so the listener ignores those
     * changes.
     */
    private boolean updating;

    public ChoiceGroup(String label, int type) {
        super(label);
        this.type = type;
        elements = new LinearLayout(getContext());
        elements.setOrientation(VERTICAL);
        addView(elements, 1);
    }

    public ChoiceGroup(String label, int type, String[] texts, BitmapImage[] images) {
        this(label, type);
        for (int i = 0; texts != null && i < texts.length; i++) {
            append(texts[i], images != null ? images[i] : null);
        }
    }

    public int append(String text, BitmapImage image) {
        CompoundButton b = type == 2 ? new CheckBox(getContext()) : new RadioButton(getContext());
        buttons.addElement(b);
        elements.addView(b);
        setElement(buttons.size() - 1, text, image);
        b.setOnCheckedChangeListener(this);
        // The first element of a single choice starts out selected, so such a group has a
        // selection from its first append.
        if (type != 2 && buttons.size() == 1) {
            setSelectedIndex(0, true);
        }
        return buttons.size() - 1;
    }

    public void setElement(int index, String text, BitmapImage image) {
        CompoundButton b = button(index);
        b.setText(text);
        // The image, if any, sits left of the text at its own size.
        b.setCompoundDrawablesWithIntrinsicBounds(image != null ? new BitmapDrawable(getResources(), image.bitmap) : null, null, null, null);
    }

    public void deleteAll() {
        buttons.removeAllElements();
        elements.removeAllViews();
    }

    public int size() {
        return buttons.size();
    }

    public boolean isSelected(int index) {
        return button(index).isChecked();
    }

    /** The first selected index, or -1. */
    public int getSelectedIndex() {
        // For a multiple choice, only the lowest checked index is returned.
        for (int i = 0; i < buttons.size(); i++) {
            if (isSelected(i)) {
                return i;
            }
        }
        return -1;
    }

    /** Selects or clears an element; selecting one of a single choice clears the others. */
    public void setSelectedIndex(int index, boolean selected) {
        updating = true;
        // Example: type 1 with three elements and index 2 checks button 2 and clears 0 and 1;
        // clearing an element, or any change on type 2, touches only that button.
        if (selected && type != 2) {
            for (int i = 0; i < buttons.size(); i++) {
                button(i).setChecked(i == index);
            }
        } else {
            button(index).setChecked(selected);
        }
        updating = false;
    }

    private CompoundButton button(int index) {
        return (CompoundButton) buttons.elementAt(index);
    }

    /** A tap on an element. */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // Changes made by the code itself are not user taps and are ignored.
        if (updating) {
            return;
        }
        if (type != 2 && checked) {
            // A tap that checks a single-choice button clears the others through setSelectedIndex.
            setSelectedIndex(buttons.indexOf(view), true);
        } else if (type != 2) {
            // A single-choice button is unchecked only by a tap here, because the code's own
            // changes returned above; it is checked again and no change is reported.
            updating = true;
            view.setChecked(true);
            updating = false;
            return;
        }
        changed();
    }
}
