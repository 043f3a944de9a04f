package unnamed;

/**
 * The names under the values of the statistics ticker, one per column.
 */
public class LabelBar {
    private int[] area = new int[4];
    private int background, textColor, column;
    private boolean outlined;
    private String[] texts = new String[0];

    public LabelBar(Renderer canvas) {
    }

    public void setArea(int[] area) {
        // The array is kept, not copied, so the caller's later changes show in the next paint.
        this.area = area;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setBackgroundColor(int color) {
        this.background = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** The names that the ticker shows, in columns of the given width. */
    public void setTexts(String[] texts, int column) {
        this.texts = texts;
        this.column = column;
    }

    public void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(area[0], area[1], area[2], area[3]);
        g.setColor(textColor);
        for (int i = 0; i < texts.length; i++) {
            // Column i starts at area x + i * column + 4: with x 0 and column 60, the texts start
            // at 4, 64 and 124.
            g.drawAnchoredText(texts[i], area[0] + i * column + 4, area[1] + 2, 20);
        }
        if (outlined) {
            // Drawn last and one pixel inside, so the outline stays within the area and over the
            // texts.
            g.drawRect(area[0], area[1], area[2] - 1, area[3] - 1);
        }
    }
}
