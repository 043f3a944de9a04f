package unnamed;

/**
 * Sums of the last rows added, column by column, over a window of a given length.
 */
public class SlidingSums {
    private final int[][] rows;
    private int count;
    private int next;

    public SlidingSums(int window, int columns) {
        rows = new int[window][columns];
    }

    /**
     * Writes only columns 0 and 1, so a window needs at least two columns.
     */
    public void add(int first, int second) {
        rows[next][0] = first;
        rows[next][1] = second;
        // Wraps round, so once the window is full each add overwrites the oldest row.
        next = (next + 1) % rows.length;
        if (count < rows.length) {
            count++;
        }
    }

    public int getSum(int column) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += rows[i][column];
        }
        return sum;
    }
}
