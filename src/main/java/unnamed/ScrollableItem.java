package unnamed;

import android.view.GestureDetector;
import android.view.View;

/**
 * A drawn screen (the lcdui Canvas): shown in the page container's frame, it gets the frame's
 * touches and its keys, and paints through Graphics.
 */
public abstract class ScrollableItem extends CanvasView implements Screen {
    private static PageContainer pages;

    public GestureDetector gestureDetector;
    public int deltaX;
    public int deltaY;
    public long lastMoveTime;
    protected CommandListener listener;
    protected Layout layout;

    public ScrollableItem() {
        super(null);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    /** The page container that shows this item in its frame. */
    public View getContentView() {
        if (pages == null) {
            pages = new PageContainer();
        }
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

    @Override
    protected boolean handleKey(int keyCode, int type, int count, int[] keys) {
        if (keyCode != 0) {
            onKey(keyCode);
        }
        return true;
    }

    @Override
    protected void render(Graphics g, int width, int height) {
        paintContent(g);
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
