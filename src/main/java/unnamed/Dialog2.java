package unnamed;

import java.util.Vector;

/**
 * A form that asks for a point: latitude and longitude in degrees ("47.5" or "47:30:00") and the
 * text fields that its owner adds. It is its own command listener.
 */
public abstract class Dialog2 extends Form implements CommandListener {
    public static final Command okCommand = new Command("OK", 4, 1);
    public static final Command cancelCommand = App.cancelCommand;
    private final ContentItem latitude;
    private final ContentItem longitude;
    private final Vector fields = new Vector();

    /**
     * flags is not used here, and a null point leaves both fields empty.
     */
    public Dialog2(String title, GeoPoint point, int flags) {
        super(title);
        // Up to 16 characters with decimal input (constraint 5).
        latitude = new ContentItem("Breite:", point != null ? String.valueOf(point.getLatitude()) : "", 16, 5);
        longitude = new ContentItem("Länge:", point != null ? String.valueOf(point.getLongitude()) : "", 16, 5);
        append(latitude);
        append(longitude);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public void addField(String label, String text, int maxSize, int constraints) {
        ContentItem field = new ContentItem(label, text != null ? text : "", maxSize, constraints);
        fields.addElement(field);
        append(field);
    }

    /** Whether the coordinates can be read; if not, says so. */
    public boolean isAcceptable() {
        try {
            // Any exception while parsing counts as unreadable; the point itself is dropped.
            getPoint();
            return true;
        } catch (Exception e) {
            Dialogs.show(getTitle(), "Ungültige Koordinaten!");
            return false;
        }
    }

    public GeoPoint getPoint() {
        // Parses afresh on every call and can throw on bad input, which isAcceptable checks for
        // first.
        return new GeoPoint(latitude.getText(), longitude.getText());
    }

    /** The texts of the added fields. */
    public String[] getTexts() {
        // In the order the fields were added.
        String[] texts = new String[fields.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((ContentItem) fields.elementAt(i)).getText();
        }
        return texts;
    }
}
