package unnamed;

import android.graphics.Rect;

/**
 * A frame animation over the map: every interval one frame, until its number of frames is done;
 * then onFinish gives what runs next. Its bounds are the area it draws in.
 */
public abstract class MapTask implements Runnable {
    /** When the user last touched the map. */
    static long idleSince = System.currentTimeMillis();

    public final Rect bounds;
    public final int interval;
    public boolean clipToBounds = true;
    public boolean enabled;
    /** 3 while paused. */
    public int state;
    public int frame;
    public boolean finished;
    public MapLogo listener;
    public Runnable onDone;
    private int frames;

    public MapTask(int x, int y, int width, int height, int interval, int frames, int state, boolean enabled) {
        // Rect takes right and bottom, so width and height are added to x and y.
        this.bounds = new Rect(x, y, x + width, y + height);
        this.interval = interval;
        this.frames = frames;
        this.state = state;
        this.enabled = enabled;
    }

    /** Marks the user's interaction: the map waits for the idle time again. */
    public static void resetIdle() {
        idleSince = System.currentTimeMillis();
    }

    public void setDuration(int frames, int state) {
        this.frames = frames;
        this.state = state;
        // Restarts the count, so a finished task runs again.
        frame = 0;
        finished = false;
    }

    /** One frame; the last runs what onFinish gives. */
    @Override
    public void run() {
        // Once finished, further runs do nothing until setDuration.
        if (finished) {
            return;
        }
        // Pre-increment: with frames 3 the third run finishes; frames 0 or 1 finish on the first
        // run.
        if (++frame >= frames) {
            // Set before onFinish, so a next step that runs this task again returns at once.
            finished = true;
            Runnable next = onFinish();
            if (next != null) {
                next.run();
            }
        }
    }

    /**
     * Subclasses may override this to choose what runs next; onDone may be null.
     */
    public Runnable onFinish() {
        return onDone;
    }

    public void paint(Graphics g) {
    }

    public Graphics createGraphics() {
        return null;
    }

    public Graphics getSubGraphics(int width, int height) {
        return null;
    }

    public void mousePressed(int x, int y, int x0, int y0) {
    }

    public void mouseDragged(int x, int y, int x0, int y0) {
    }

    public void mouseReleased(int x, int y, int x0, int y0) {
    }
}
