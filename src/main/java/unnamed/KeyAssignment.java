package unnamed;

/**
 * Runs the task assigned to a key.
 */
public interface KeyAssignment {
    /** 1 when the key has a task, which then runs; else 0. */
    int handleKey(int keyCode);
}
