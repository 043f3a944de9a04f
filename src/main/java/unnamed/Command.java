package unnamed;

/**
 * A screen command as in lcdui: 1 screen, 2 back, 3 cancel, 4 ok, 5 help, 7 exit, 8 item.
 */
public class Command {
    private final String label;
    private final int type;
    private final int priority;

    public Command(String label, int type, int priority) {
        this.label = label;
        this.type = type;
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same value as getType.
     */
    public int getCommandType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }
}
