package unnamed;

import android.widget.TextView;

/**
 * A text with a label (the lcdui StringItem); its commands show as buttons.
 */
public class ButtonItem extends Item {
    private final TextView value;

    public ButtonItem(String label, String text) {
        super(label);
        value = new TextView(getContext());
        value.setText(text);
        // Index 1 needs a first child from Item; the text goes after it.
        addView(value, 1);
    }

    /** The shown text. */
    @Override
    public String getText() {
        return value.getText().toString();
    }

    @Override
    public void setText(String text) {
        value.setText(text);
    }
}
