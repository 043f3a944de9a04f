package unnamed;

/**
 * The values of the statistics overlay: the enabled values of the statistics, a page of them at a
 * time, in columns. Paging stops while the ticker is pressed and, after a tap, until the next tap.
 */
public class StatisticsTicker {
    /** Set when the values or the size changed; the next paint lays the pages out again. */
    public boolean needsLayout = true;
    private final Renderer canvas;
    private int[] area = new int[4];
    private int alignment, textColor, fontSize;
    private boolean outlined, compact, active, locked, pressed;
    private LabelBar labels;
    private StatisticItem[] shown = new StatisticItem[0];
    private int page;

    public StatisticsTicker(Renderer canvas) {
        this.canvas = canvas;
    }

    public void setArea(int[] area) {
        this.area = area;
    }

    /** 1 portrait, 2 landscape. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public void setLabels(LabelBar labels) {
        this.labels = labels;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The values of one page: fewer on a compact or portrait screen. */
    private int perPage() {
        // Compact gives 2, portrait gives 3, anything else gives 4.
        return compact ? 2 : alignment == 1 ? 3 : 4;
    }

    /** Shows the first page of the enabled values. */
    public void start() {
        page = 0;
        layout();
    }

    /** Takes the enabled values anew, keeping the page where it still exists. */
    private void layout() {
        StatisticsManager manager = StatisticsManagerImpl.getInstance();
        StatisticItem[] items = manager.getItems(2);
        boolean[] enabled = manager.getEnabledStates();
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            // enabled is indexed like the items of group 2, so both must have the same length.
            if (enabled[i]) count++;
        }
        shown = new StatisticItem[count];
        for (int i = 0, j = 0; i < items.length; i++) {
            if (enabled[i]) shown[j++] = items[i];
        }
        // Keeps the page but moves it back to the last one that still exists. With 7 values and 3
        // per page, the last page is (7 - 1) / 3 = 2.
        page = count == 0 ? 0 : Math.min(page, (count - 1) / perPage());
        needsLayout = false;
    }

    /**
     * After stop, paint shows nothing until start or needsLayout takes the values again.
     */
    public void stop() {
        shown = new StatisticItem[0];
        page = 0;
    }

    public void nextPage() {
        // Rounds up: 7 values at 3 per page make 3 pages. With no values, the page stays 0.
        int pages = (shown.length + perPage() - 1) / perPage();
        // After the last page comes the first again.
        page = pages == 0 ? 0 : (page + 1) % pages;
        canvas.repaint();
    }

    public boolean isBusy() {
        return pressed;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean contains(int x, int y) {
        // area holds x, y, width and height. An inactive ticker contains no point.
        return active && x >= area[0] && x < area[0] + area[2] && y >= area[1] && y < area[1] + area[3];
    }

    public boolean press(int x, int y) {
        // A press outside the area, or while inactive, does not count as pressed.
        pressed = contains(x, y);
        return pressed;
    }

    /** A tap on the ticker locks or frees the paging. */
    public void release(int x, int y) {
        // Only a press and a release both inside the area toggle the lock.
        if (pressed && contains(x, y)) {
            locked = !locked;
        }
        pressed = false;
    }

    public void paint(Graphics g) {
        if (needsLayout) {
            layout();
        }
        int n = perPage();
        // The last page may be partial: 7 values, page 2, 3 per page gives 1 name. The bound of 0
        // keeps the array size from going negative.
        String[] names = new String[Math.max(0, Math.min(n, shown.length - page * n))];
        // Each value gets an equal column of the area's width.
        int column = area[2] / n;
        g.setColor(textColor);
        for (int i = 0; i < names.length; i++) {
            // getStatistic updates the values, so each paint shows the current time.
            StatisticItem item = StatisticsManagerImpl.getInstance().getStatistic(shown[page * n + i].getId());
            names[i] = item.getLabel();
            // The value is drawn at twice the font size, 4 px into its column, with its baseline
            // one font size below the area's middle.
            g.drawScaledText(item.getValueText(), fontSize * 2, area[0] + i * column + 4, area[1] + area[3] / 2 + fontSize, 0);
        }
        if (outlined) {
            // Width and height less 1 keep the outline inside the area.
            g.drawRect(area[0], area[1], area[2] - 1, area[3] - 1);
        }
        // setLabels must be called before the first paint.
        labels.setTexts(names, column);
    }
}
