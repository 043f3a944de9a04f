package unnamed;

/**
 * An action that a key can be assigned to: its id, name and description, and its run.
 */
public interface KeyedItem {
    int getId();

    String getName();

    String getDescription();

    /** Runs the action that the trigger names. */
    Object execute(KeyedItem trigger);
}
