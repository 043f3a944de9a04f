package unnamed;

/**
 * How the user moves: 1 walking, 2 biking, 3 running.
 */
public class MovementType {
    /**
     * Any int is kept; the value is not checked against 1 to 3.
     */
    private final int type;

    public MovementType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
