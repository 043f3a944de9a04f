package unnamed;

/**
 * An action of the map screen that a key can be assigned to; running it runs the screen's part.
 */
public class RegisteredTask implements KeyedItem {
    private final MapGuiLayer screen;
    private final int id;
    private final String name;
    private final String description;

    public RegisteredTask(MapGuiLayer screen, int id, String name, String description) {
        this.screen = screen;
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Object execute(KeyedItem trigger) {
        // The trigger is not used; the screen acts on this task.
        return screen.execute(this);
    }
}
