package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The base of the map's drawn layers, stacked in the page container's frame: a screen of its own
 * that paints through Graphics and passes touches and keys to the hooks that its layers override.
 * A press that the top layer does not take goes to the layer below.
 */
public abstract class Renderer extends ScrollableItem {
    /**
     * A daemon thread, so pending frame tasks never keep the process alive. All layers share this
     * one timer thread, so a slow task delays the frames of the others.
     */
    private static final Timer frames = new Timer("Frames", true);

    /** Where the current touch went down. */
    public final Point touchDown = new Point();
    private VelocityTracker velocity;
    private boolean dragging;

    public Screen getScreen() {
        return this;
    }

    /** Prepares the input of a new layer. */
    protected void initBase() {
        // The next touch obtains a new tracker.
        velocity = null;
        dragging = false;
    }

    /**
     * Before the first layout the view measures 0, so the display's size is used until then.
     */
    public int getViewWidth() {
        return getWidth() > 0 ? getWidth() : App.display.getWidth();
    }

    public int getViewHeight() {
        return getHeight() > 0 ? getHeight() : App.display.getHeight();
    }

    /** Resets the view before another renderer is shown. */
    public void reset() {
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void repaint() {
        refresh();
    }

    /** Repaints the layers stacked with this one. */
    public void repaintLayers() {
        // The layers are siblings in one frame, so invalidating the frame redraws them all.
        // postInvalidate lets any thread call this.
        if (getParent() instanceof android.view.View) {
            ((android.view.View) getParent()).postInvalidate();
        }
    }

    /** Runs the task's frames on the frame timer, repainting after each, until it finished. */
    public void applyPerspectiveTask(final MapTask task) {
        // Runs at a fixed delay of at least 10 ms, so an interval of 0 or less never floods the
        // shared thread.
        frames.schedule(new TimerTask() {
            public void run() {
                task.run();
                repaint();
                // The task is cancelled only after the repaint, so its last frame is always drawn.
                if (task.finished) {
                    cancel();
                }
            }
        }, 0, Math.max(10, task.interval));
    }

    /** The game action of a key code: 1, 2, 5, 6 and 8 pass, others give 0. */
    public int getGameAction(int keyCode) {
        return keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6 || keyCode == 8 ? keyCode : 0;
    }

    public void resetScroll() {
        if (velocity != null) {
            velocity.clear();
        }
    }

    /** The pointer's speed in pixels per millisecond. */
    public float getVelocityX() {
        return velocity != null ? velocity.getXVelocity() : 0;
    }

    public float getVelocityY() {
        return velocity != null ? velocity.getYVelocity() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Obtained on the first event and reused for later gestures.
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown.set(x, y);
                dragging = false;
                // Cleared and fed this event again, so the speed starts at this press and not the
                // last gesture.
                velocity.clear();
                velocity.addMovement(e);
                // A single | makes both hooks run, whatever the first one answers.
                return onTouchDown(x, y) | onPointerDown(x, y);
            case MotionEvent.ACTION_MOVE:
                // Units of 1 make getVelocityX/Y report pixels per millisecond. Speeds update only
                // on moves and on the release.
                velocity.computeCurrentVelocity(1);
                // A drag begins once the pointer is more than 10 pixels from where it went down
                // (squared distance over 100). A move of (6, 8) gives exactly 100, so it is not
                // yet a drag.
                if (!dragging && MathUtil.distanceSquared(touchDown.x, touchDown.y, x, y) > 100) {
                    dragging = true;
                    onDragStart(x, y, touchDown.x, touchDown.y);
                }
                if (dragging) {
                    onDrag(x, y, touchDown.x, touchDown.y);
                }
                // These hooks run on every move, whether or not it is a drag.
                onTouchDrag(x, y);
                onPointerMoveTouch(x, y);
                onPointerMove(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1);
                if (dragging) {
                    onDragEnd(x, y, touchDown.x, touchDown.y);
                }
                onTouchUp(x, y);
                onPointerUp(x, y);
                return true;
            default:
                // Other actions, such as a cancel, are taken without calling any hook.
                return true;
        }
    }

    /** A key that this layer does not take goes to the layer below, as a press does. */
    @Override
    protected boolean handleKey(int keyCode) {
        onKey(keyCode);
        // A single | makes both hooks run. onKey has already seen the key either way.
        boolean taken = onKeyPressed(keyCode) | onKeyDown(keyCode);
        if (!taken && getParent() instanceof android.view.ViewGroup) {
            android.view.ViewGroup frame = (android.view.ViewGroup) getParent();
            // This is the layer directly below in the frame. It repeats the same steps, so the key
            // goes down the stack until a layer takes it or the bottom is reached.
            int below = frame.indexOfChild(this) - 1;
            if (below >= 0 && frame.getChildAt(below) instanceof Renderer) {
                return ((Renderer) frame.getChildAt(below)).handleKey(keyCode);
            }
        }
        return taken;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // The answer of onKeyReleased is ignored. Only onKeyUp decides.
        onKeyReleased(keyCode);
        return onKeyUp(keyCode);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onResize always runs before onSizeChanged.
        onResize();
        onSizeChanged();
    }

    @Override
    public void paintContent(Graphics g) {
        // onPaintEvent draws first, so paint draws over it.
        onPaintEvent(g);
        paint(g);
    }

    /** Called when the program comes to the front again. */
    public void onResume() {
    }

    /** The hooks of the layers; a press hook that answers true keeps the press. */
    public boolean onTouchDown(int x, int y) {
        return false;
    }

    public boolean onTouchDrag(int x, int y) {
        return false;
    }

    public boolean onTouchUp(int x, int y) {
        return false;
    }

    public boolean onPointerDown(int x, int y) {
        return false;
    }

    public void onPointerMove(int x, int y) {
    }

    public boolean onPointerMoveTouch(int x, int y) {
        return false;
    }

    public boolean onPointerUp(int x, int y) {
        return false;
    }

    public boolean onDragStart(int x, int y, int startX, int startY) {
        return false;
    }

    public boolean onDrag(int x, int y, int startX, int startY) {
        return false;
    }

    public boolean onDragEnd(int x, int y, int startX, int startY) {
        return false;
    }

    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    public boolean onKeyReleased(int keyCode) {
        return false;
    }

    public boolean onKeyDown(int keyCode) {
        return false;
    }

    public boolean onKeyUp(int keyCode) {
        return false;
    }

    public void onResize() {
    }

    public void onSizeChanged() {
    }

    public void onPaintEvent(Graphics g) {
    }

    public void paint(Graphics g) {
    }
}
