package unnamed;

/**
 * The row of tool buttons along the bottom of the map. A press selects a button; its release on
 * the same button toggles it, if it toggles, and runs onMenuCommand.
 */
public class ToolBar {
    private final ToolButton[] buttons;
    private final int cell;
    private int width;
    private int height;
    private boolean visible;
    private ToolButton pressed;

    public ToolBar(ToolButton[] buttons, int size) {
        this.buttons = buttons;
        // Side of a square cell in pixels, e.g. size 16 gives 16 * 3 + 8 = 56.
        this.cell = size * 3 + 8;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        layoutButtons();
    }

    /** Places the visible buttons side by side. */
    public void layoutButtons() {
        int x = 0;
        for (int i = 0; i < buttons.length; i++) {
            // Hidden buttons and id 0 get empty bounds, so they neither paint nor take presses.
            if (buttons[i].isVisible() && buttons[i].id != 0) {
                // Cells sit on the bottom edge, one cell high, packed rightwards from x 0.
                buttons[i].bounds.set(x, height - cell, x + cell, height);
                x += cell;
            } else {
                buttons[i].bounds.setEmpty();
            }
        }
    }

    public void refresh() {
        layoutButtons();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Shown, the bar places the buttons that are visible by then. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            layoutButtons();
        }
    }

    /** Whether the pixel lies in the bar's strip. */
    public boolean contains(int x, int y) {
        return y >= height - cell && y < height && x >= 0 && x < width;
    }

    public ToolButton getSelectedButton() {
        return pressed;
    }

    /** Takes the press on a button; false outside the buttons. */
    public boolean pointerPressed(int x, int y) {
        // Cleared first, so a press beside the buttons drops an earlier selection.
        pressed = null;
        for (int i = 0; i < buttons.length; i++) {
            // With overlapping bounds the last matching button wins.
            if (buttons[i].isVisible() && buttons[i].isEnabled() && buttons[i].bounds.contains(x, y)) {
                pressed = buttons[i];
            }
        }
        return pressed != null;
    }

    /** Runs the pressed button's command when released on it; true when one ran. */
    public boolean onRelease(int x, int y) {
        ToolButton b = pressed;
        // Cleared before the checks, so a press gets at most one release.
        pressed = null;
        if (b == null || !b.bounds.contains(x, y)) {
            return false;
        }
        // Flag 2 is the selected state that paint highlights.
        if (b.toggle) {
            if (b.isSelected()) {
                b.clearFlag(2);
            } else {
                b.setFlag(2);
            }
        }
        // Runs after the toggle, so the command sees the new state.
        onMenuCommand(b);
        return true;
    }

    /** The button's action; 0. */
    public int onMenuCommand(ToolButton button) {
        return 0;
    }

    /** The magnification that the tools start at. */
    public int getZoomLevel() {
        return 1;
    }

    /** Paints the bar; false while it is hidden. */
    public boolean paint(Graphics g) {
        if (!visible) {
            return false;
        }
        for (int i = 0; i < buttons.length; i++) {
            // Empty bounds mark the hidden and id-0 buttons.
            if (!buttons[i].bounds.isEmpty()) {
                buttons[i].paint(g);
            }
        }
        return true;
    }
}
