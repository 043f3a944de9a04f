package unnamed;

/**
 * The choices of a list setting.
 */
public class ListProperty {
    public final String[] choices;

    public ListProperty(String[] choices) {
        this.choices = choices;
    }

    /**
     * No choices: choices is an empty array here, not null.
     */
    public ListProperty() {
        this(new String[0]);
    }
}
