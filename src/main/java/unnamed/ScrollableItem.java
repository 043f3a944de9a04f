package unnamed;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A drawn screen (the lcdui Canvas): shown in the page container's frame, it gets the frame's
 * touches and its keys, and paints through Graphics.
 */
public abstract class ScrollableItem extends View implements Screen {
    /**
     * One container is shared by all items. A new one is made when MIDlet.a() gives a different
     * context, because a view belongs to one context.
     */
    private static PageContainer pages;

    public GestureDetector gestureDetector;
    public int deltaX;
    public int deltaY;
    public long lastMoveTime;
    protected CommandListener listener;
    protected Layout layout;

    private Graphics graphics;

    public ScrollableItem() {
        super(MIDlet.a());
        // Focusable in touch mode too, so keys keep arriving after the screen has been touched.
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    /** The page container that shows this item in its frame. */
    public View getContentView() {
        if (pages == null || pages.getContext() != MIDlet.a()) {
            pages = new PageContainer();
        }
        // Only an item without a parent is posted to the container, so repeated calls do not show
        // it again.
        if (getParent() == null) {
            pages.postShow(this);
        }
        return pages;
    }

    public void touchDown(int x, int y) {
    }

    public void touchMove(int x, int y) {
    }

    public void touchUp(int x, int y) {
    }

    public void multiTouchDown(int x1, int y1, int x2, int y2) {
    }

    public void multiTouchMove(int x1, int y1, int x2, int y2) {
    }

    public void multiTouchUp(int x1, int y1, int x2, int y2) {
    }

    /** A key's lcdui code. */
    public void onKey(int keyCode) {
    }

    public abstract void paintContent(Graphics g);

    /**
     * A key's lcdui code: the D-pad's game actions 1 up, 6 down, 2 left, 5 right, 8 fire, BACK -7,
     * else its character or its negated key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int[] keys = {KeyEvent.KEYCODE_DPAD_UP, 1, KeyEvent.KEYCODE_DPAD_DOWN, 6, KeyEvent.KEYCODE_DPAD_LEFT, 2,
                KeyEvent.KEYCODE_DPAD_RIGHT, 5, KeyEvent.KEYCODE_DPAD_CENTER, 8, KeyEvent.KEYCODE_BACK, -7};
        // The character typed, or the negated key code when the key types none. The D-pad and BACK
        // then override this, so KEYCODE_BACK becomes -7.
        int code = event.getUnicodeChar() != 0 ? event.getUnicodeChar() : -keyCode;
        for (int i = 0; i < keys.length; i += 2) {
            if (keys[i] == keyCode) {
                code = keys[i + 1];
            }
        }
        // A key that is not taken goes on to View's own handling.
        return handleKey(code) || super.onKeyDown(keyCode, event);
    }

    /** A key's lcdui code reaches onKey; true when taken. */
    protected boolean handleKey(int keyCode) {
        // Every key counts as taken here, so a subclass that does not override this never passes
        // keys on.
        onKey(keyCode);
        return true;
    }

    /** One Graphics is rebound to each canvas. */
    @Override
    protected void onDraw(Canvas c) {
        // One Graphics is reused to save an allocation per frame. Its size is refreshed each time
        // because the view may have been resized.
        if (graphics == null) {
            graphics = new Graphics(c, getWidth(), getHeight());
        } else {
            graphics.canvas = c;
            graphics.width = getWidth();
            graphics.height = getHeight();
        }
        paintContent(graphics);
    }

    /** Redraws, from any thread. */
    public void refresh() {
        postInvalidate();
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    @Override
    public void setCommandListener(CommandListener cl) {
        listener = cl;
    }

    @Override
    public Object getContent() {
        return this;
    }

    @Override
    public Object getView() {
        return this;
    }
}
