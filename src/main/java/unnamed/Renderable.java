package unnamed;

/**
 * Drawing surface operations shared by the map's Graphics.
 */
public interface Renderable {
    boolean isVisible();

    float measure(float strokeWidth);

    void setRotationEnabled(boolean antiAlias);

    void rotate(float degrees);

    void scale(float scale);

    void show();

    void hide();

    void setIndex(int index);

    void draw(BitmapImage image, int x, int y, int width, int height, boolean updateImage);
}
