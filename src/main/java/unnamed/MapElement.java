package unnamed;

/**
 * Something with a name that a map view can show.
 */
public abstract class MapElement {
    /**
     * Subclasses set it in their constructors; it is null until then.
     */
    public String name;

    public String getName() {
        return name;
    }
}
