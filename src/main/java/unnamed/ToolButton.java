package unnamed;

import android.graphics.Rect;

/**
 * A button of the tool bar or of the hot menu: its id, icon and label, its flags (2 selected,
 * 64 following with the compass), whether a tap toggles it, and the menu it opens.
 */
public class ToolButton {
    public final int id;
    public final String label;
    final String iconName;
    final int size;
    final boolean toggle;
    /**
     * Set by ToolBar.layoutButtons; empty while hidden or id 0.
     */
    final Rect bounds = new Rect();
    private int flags;
    private boolean visible;
    private boolean enabled = true;
    private Menu menu;

    public ToolButton(int id, String icon, String label, int size, boolean toggle, boolean visible) {
        this.id = id;
        this.iconName = icon;
        this.label = label;
        this.size = size;
        this.toggle = toggle;
        this.visible = visible;
    }

    public ToolButton(int id, String icon, String label, int size, boolean toggle) {
        // Visible unless stated otherwise.
        this(id, icon, label, size, toggle, true);
    }

    public ToolButton(int id, String icon, String label, int size) {
        // Neither toggles nor starts hidden.
        this(id, icon, label, size, false, true);
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public void clearFlag(int flag) {
        // Clears only the given bits; the other flags stay.
        flags &= ~flag;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isSelected() {
        return hasFlag(2);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /** Draws the icon, the label below it, highlighted while selected and grey while disabled. */
    void paint(Graphics g) {
        // A selected button gets the blue fill whether enabled or not.
        g.setColor(isSelected() ? 0x9EC5E8 : 0xF0F0F0);
        g.fillRect(bounds.left, bounds.top, bounds.width(), bounds.height());
        g.setColor(0x808080);
        g.drawRect(bounds.left, bounds.top, bounds.width(), bounds.height());
        // The icon is loaded on every paint; without an icon name none is drawn.
        BitmapImage icon = iconName != null ? ImageLoader.load(iconName) : null;
        if (icon != null) {
            g.drawImageAnchored(icon, bounds.centerX(), bounds.top + 4, 17);
        }
        if (label != null) {
            g.setFont(Display2.fontSmall);
            // Only the label greys out; the icon draws the same while disabled.
            g.setColor(enabled ? Display2.colorText : 0xA0A0A0);
            g.drawAnchoredText(label, bounds.centerX(), bounds.bottom - 2, 33);
        }
    }
}
