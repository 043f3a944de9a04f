/*
 * Keeps the most recent values in a ring of fixed capacity, overwriting the oldest once full, and
 * averages those held.
 */
package unnamed;

/**
 * The last values of a reading, up to its capacity, and their average.
 */
public class SampleBuffer {
    private final float[] values;
    private int count;
    private int next;

    public SampleBuffer(int capacity) {
        values = new float[capacity];
    }

    public void add(float value) {
        values[next] = value;
        // Wraps to slot 0 after the last slot, so the oldest value is overwritten next.
        next = (next + 1) % values.length;
        if (count < values.length) {
            count++;
        }
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public void reset() {
        count = 0;
        next = 0;
    }

    public float getAverage() {
        float sum = 0;
        // Slots 0 to count-1 are exactly the values written, both before the ring wraps (next
        // equals count) and after (count equals capacity).
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return count == 0 ? 0 : sum / count;
    }

    public int getIntAverage() {
        return Math.round(getAverage());
    }
}
