package unnamed;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * A text field (the lcdui TextField): its text, up to maxSize characters, is typed as its
 * constraints say (1 mail address, 2 number, 3 phone number, 4 URL, 5 decimal, other text).
 */
public class ContentItem extends Item {
    /**
     * Indexed by the constraint kind: 0 text, 1 mail, 2 number, 3 phone, 4 URL, 5 decimal.
     */
    private static final int[] INPUT_TYPES = {InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL};

    private final EditText field;

    public ContentItem(String label, String text, int maxSize, int constraints) {
        super(label);
        field = new EditText(getContext());
        // Texts longer than maxSize are cut, both when typed and when set.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
        // Only the low 16 bits pick the kind; the lcdui flag bits above them are dropped, so
        // 0x10002 is a number.
        int kind = constraints & 0xffff;
        // Unknown kinds fall back to plain text.
        field.setInputType(kind < INPUT_TYPES.length ? INPUT_TYPES[kind] : InputType.TYPE_CLASS_TEXT);
        field.setText(text);
        addView(field, 1);
    }

    /** The typed text. */
    @Override
    public String getText() {
        return field.getText().toString();
    }

    @Override
    public void setText(String text) {
        field.setText(text);
    }
}
