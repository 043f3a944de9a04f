package unnamed;

/**
 * The box behind the info bar's text, in its colour.
 */
public class TextBox {
    private int color;

    public TextBox(boolean framed, int color) {
        this.color = color;
    }

    public void init(int color) {
        this.color = color;
    }

    public void draw(Graphics g, int x, int y, int width, int height) {
        // Alpha comes from the colour's top byte, so 0x80 in that byte draws at 128.
        g.setAlpha(color >>> 24);
        g.paint.setColor(color);
        g.fillRoundRect(x, y, width, height, 12, 12);
        // Back to opaque so that later drawing is not faded.
        g.setAlpha(255);
    }
}
