package unnamed;

/**
 * Decides whether a reading, a count or a speed is dropped: true drops it.
 */
public interface ReadingFilter {
    /**
     * Each check stands alone; a caller uses the ones it needs.
     */
    boolean filterReading(DataMessage reading);

    boolean filterCount(int count);

    boolean filterSpeed(float speed);
}
