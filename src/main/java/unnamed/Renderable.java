/*
 * Declares the calls a drawing surface offers for stroke width, filtering, rotation, scale, alpha,
 * save/restore and drawing a BitmapImage at a size.
 */
package unnamed;

/**
 * Drawing surface operations shared by the map's Graphics.
 */
public interface Renderable {
    boolean isVisible();

    float setStrokeWidth(float strokeWidth);

    void setFilterBitmap(boolean filter);

    void rotate(float degrees);

    void scale(float scale);

    void save();

    void restore();

    void setAlpha(int alpha);

    void draw(BitmapImage image, int x, int y, int width, int height, boolean filter);
}
