/*
 * Holds one list row's display data in public fields that callers set directly; -1 in level, index
 * or difficulty marks a value not given.
 */
package unnamed;

/**
 * The data of a list row: title, text, icons, level and the row's own commands.
 */
public class MenuItem2 {
    public String title;
    public String text;
    public int level = -1;
    public BitmapImage image;
    public BitmapImage secondaryImage;
    public Command[] commands;
    public int index = -1;
    public boolean selectable;
    public boolean alternateStyle;
    public int difficulty = -1;
    public String category;
    public boolean isGroup;
    public MenuItem2 parent;

    public MenuItem2(String title, BitmapImage image, String text) {
        this.title = title;
        this.image = image;
        this.text = text;
        // Unlike the two-argument constructor, this one sets level 0.
        this.level = 0;
    }

    public MenuItem2(String title, BitmapImage image, String text, int level, boolean selectable) {
        this(title, image, text);
        this.level = level;
        this.selectable = selectable;
    }

    public MenuItem2(String title, BitmapImage image) {
        this.title = title;
        // Level stays at -1 here.
        this.image = image;
    }
}
