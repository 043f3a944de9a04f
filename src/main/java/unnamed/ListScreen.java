package unnamed;

/**
 * A list made of texts and icons, whose display shows and hides it whatever its subclass does in
 * show and hide.
 */
public class ListScreen extends ItemList {
    /**
     * An anonymous class, so overriding show or hide in a subclass doesn't change what this
     * display does.
     */
    protected final DisplayScreen display = new DisplayScreen() {
        public void show() {
            App.getDisplay().setCurrent(ListScreen.this);
        }

        public void hide() {
            App.goBack();
        }
    };

    public ListScreen(String title, String[] texts, BitmapImage[] images, boolean grouped) {
        super(title, 3, grouped);
        for (int i = 0; i < texts.length; i++) {
            // images needs at least as many entries as texts.
            append(texts[i], images[i]);
        }
    }
}
