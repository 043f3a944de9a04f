/*
 * Draws on an Android Canvas with one shared Paint, offering integer-coordinate shapes, anchored
 * text and images, image transforms coded 0 to 7, and raw pixel blits. The class keeps its own
 * copy of the clip rectangle and of the accumulated translation. It moves the clip opposite to
 * each translate, so the clip values stay in the current coordinates. setCanvas must run before
 * any drawing, and BitmapImage.getGraphics calls it on each use. save and restore wrap the canvas
 * stack and swap the clip with a single saved rectangle. Most shape methods switch the paint style
 * for the call and put the previous style back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics implements Renderable {
    /**
     * Sum of all translate offsets since the last setCanvas; setCanvas resets only these counters,
     * not the canvas matrix.
     */
    public int translateX;
    public int translateY;
    public Canvas canvas;
    /**
     * Set only by the constructor. rotate and scale pivot on its centre, so after getGraphics
     * points the object at a new canvas these values stay those from creation.
     */
    public int width;
    public int height;
    /**
     * A single Paint carries colour, alpha, stroke width, filtering and shadow from call to call.
     */
    public Paint paint = new Paint();
    public Matrix matrix = new Matrix();
    public Rect savedClip = new Rect();
    /**
     * clip starts as the same object as savedClip; setCanvas replaces it with a fresh rectangle so
     * that save and restore copy between two separate rectangles.
     */
    public Rect clip = savedClip;
    public Font font;

    public void onReset() {

    }

    public void onResize(int w, int h) {

    }

    public Graphics() {
    }

    public void setCanvas(Canvas c) {
        if (c == null) return;
        this.canvas = c;
        // A save is pushed on each new canvas before its clip is read. getClipBounds returns a new
        // Rect, which separates clip from savedClip.
        c.save(Canvas.CLIP_SAVE_FLAG);
        this.clip = canvas.getClipBounds();
        translateX = 0;
        translateY = 0;
    }

    public Graphics(Canvas c, int w, int h) {
        setCanvas(c);
        setFont(Font.getDefault());
        this.width = w;
        this.height = h;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Reused by draw, so each call fills these rectangles instead of allocating new ones.
     */
    private Rect srcBounds = new Rect(0, 0, 0, 0);
    private Rect dstBounds = new Rect(0, 0, 0, 0);

    /**
     * The clip is shifted by the negated offset so it names the same pixels from the new origin: a
     * clip of (0,0)-(100,100) reads (-10,-5)-(90,95) after translate(10, 5).
     */
    public void translate(int dx, int dy) {
        translateX += dx;
        translateY += dy;
        canvas.translate(dx, dy);
        clip.left -= dx;
        clip.right -= dx;
        clip.top -= dy;
        clip.bottom -= dy;
    }

    public int getTranslateX() {
        return this.translateX;
    }

    public int getTranslateY() {
        return this.translateY;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        // null falls back to the default font, so getFont does not return null once the
        // three-argument constructor has run.
        this.font = f == null ? Font.getDefault() : f;
    }

    public int getClipHeight() {
        return clip.bottom - clip.top;
    }

    public int getClipWidth() {
        return clip.right - clip.left;
    }

    public int getClipX() {
        return clip.left;
    }

    public int getClipY() {
        return clip.top;
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setClip(int x, int y, int w, int h) {
        // The field records the requested rectangle even when the canvas keeps a narrower one, so
        // getClipX and the other getters report what was asked for.
        clip.left = x;
        clip.top = y;
        clip.right = x + w;
        clip.bottom = y + h;
        // The canvas only narrows its clip (it refuses REPLACE from target SDK 28 on); a wider clip
        // follows once the state kept by save is brought back by restore.
        canvas.clipRect(clip);
    }

    /**
     * Unlike most shape methods, strokePath and fillPath leave their style on the paint after the
     * call.
     */
    public void strokePath(TrackPath p) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(p.path, paint);
    }

    public void fillPath(TrackPath p) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(p.path, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawLineWidth(int x1, int y1, int x2, int y2, int width) {
        // The stroke width is restored afterwards, so only this line uses the given width.
        float old = paint.getStrokeWidth();
        paint.setStrokeWidth(width);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setStrokeWidth(old);
    }

    // sets the stroke width and returns the previous one
    @Override
    public float setStrokeWidth(float strokeWidth) {
        float old = paint.getStrokeWidth();
        paint.setStrokeWidth(strokeWidth);
        return old;
    }

    /**
     * Canvas angles run clockwise, so both angles are negated to make positive values
     * counterclockwise. The oval box reaches one pixel further right and down: drawArc(0, 0, 10,
     * 10, 0, 90) strokes the upper-right quarter of the oval spanning 0 to 11.
     */
    public void drawArc(int x, int y, int w, int h, int startAngle, int sweepAngle) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        final RectF rectF = new RectF(x, y, x + w + 1, y + h + 1);
        canvas.drawArc(rectF, -startAngle, -sweepAngle, false, paint);
        paint.setStyle(style);
    }


    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
    }

    /**
     * Arc width and height are diameters and are halved into radii. Anti-aliasing is on for the
     * draw and is left off afterwards, whatever its earlier state.
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        Paint.Style style = paint.getStyle();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        final RectF rectF = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(rectF, arcWidth / 2, arcHeight / 2, paint);
        paint.setAntiAlias(false);
        paint.setStyle(style);
    }

    // rotates the canvas around the centre of the drawing area
    @Override
    public void rotate(float degrees) {
        // Pivots on the centre of the width and height given at construction.
        canvas.rotate(degrees, width / 2, height / 2);
    }

    /**
     * Works like drawArc, but draws a filled pie slice through the oval centre.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int sweepAngle) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        final RectF rectF = new RectF(x, y, x + width + 1, y + height + 1);
        canvas.drawArc(rectF, -startAngle, -sweepAngle, true, paint);
        paint.setStyle(style);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        Paint.Style style = paint.getStyle();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        final RectF rectF = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(rectF, arcWidth / 2, arcHeight / 2, paint);
        paint.setAntiAlias(false);
        paint.setStyle(style);
    }

    public void setColor(int color) {
        // A colour whose alpha byte is zero is made opaque: 0x00ff0000 becomes 0xffff0000, while
        // 0x80ff0000 keeps its alpha. A transparent colour therefore needs setAlpha afterwards.
        if ((color & 0xff000000) != 0) {
            paint.setColor(color);
        } else {
            paint.setColor(color | 0xff000000);
        }
    }

    // scales the canvas around the centre of the drawing area
    @Override
    public void scale(float scale) {
        canvas.scale(scale, scale, width / 2, height / 2);
    }

    @Override
    public void save() {
        // save and restore must be called in pairs, because each restore pops one canvas save.
        savedClip.set(clip);
        canvas.save();
    }

    @Override
    public void restore() {
        // Brings back the clip from the latest save. savedClip holds a single rectangle, so after
        // two saves both restores return the inner clip.
        clip.set(savedClip);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Changes only the alpha byte of the current colour, so the next setColor replaces it.
        paint.setAlpha(alpha);
    }

    /**
     * Static, so the radius worked out on the first canvas applies to every Graphics.
     */
    static int shadowRadius = 0;

    public void setShadow(boolean enable) {
        if (enable) {
            // The radius is one hundredth of the shorter canvas side, so 480x800 gives 4. A side
            // under 100 gives 0, which is recomputed on each call, and Paint removes the shadow
            // layer when the radius is 0.
            if (shadowRadius == 0)
                shadowRadius = canvas.getWidth() > canvas.getHeight() ? canvas.getHeight() / 100 : canvas.getWidth() / 100;

            final int shadowColor = Color.BLACK;
            paint.setShadowLayer(shadowRadius, 2.0f, 2.0f, shadowColor);
        } else {
            // A zero radius removes the shadow layer.
            paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // The path is not closed explicitly; filling closes it back to the first point.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        canvas.drawPath(path, paint);
        paint.setStyle(style);
    }


    public void fillRect(int x, int y, int width, int height) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        final RectF rect = new RectF(x, y, x + width, y + height);
        canvas.drawRect(rect, paint);
        paint.setStyle(style);
    }

    public void drawRect(int x, int y, int w, int h) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        final RectF rectF = new RectF(x, y, x + w, y + h);
        canvas.drawRect(rectF, paint);
        paint.setStyle(style);
    }

    public void drawScaledText(String text, int size, int x, int y, int angle) {
        // Draws with the default Font rather than this.font. The paint colour is copied to it and
        // stays there, while the text size is put back afterwards.
        Font font = Font.getDefault();
        float old = font.getTextSize();
        font.setColor(paint.getColor());
        font.setTextSize(size);
        if (angle != 0) {
            // Translating to (x, y) and then rotating turns the text around its own start point;
            // the canvas save and restore keep the rotation off later calls.
            final Matrix matrix = new Matrix();
            matrix.setTranslate(x, y);
            matrix.preRotate(angle);
            canvas.save();
            canvas.concat(matrix);
            canvas.drawText(text, 0, 0, font);
            canvas.restore();
        } else {
            canvas.drawText(text, x, y, font);
        }
        font.setTextSize(old);
    }


    // anchor bits: 1 horizontal centre, 2 vertical centre, 8 right, 16 top, 32 bottom; 0 means 20
    public void drawAnchoredText(String text, int x, int y, int anchor) {
        // 20 is top plus bit 4. Bit 4 has no branch here, so x stays the left edge.
        if (anchor == 0)
            anchor = 20;
        if ((anchor & 16) != 0) {
            // ascent is negative, so the baseline moves down: with ascent -12, a top-anchored
            // string at y 0 gets its baseline at 12. When neither 16 nor 32 is set, y is the
            // baseline and bit 2 has no effect.
            y -= font.getFontMetricsInt().ascent;
        } else if ((anchor & 32) != 0) {
            y -= font.getFontMetricsInt().descent;
        }

        if ((anchor & 1) != 0) {
            // measureText gives the advance width; centring subtracts half of it and right
            // alignment subtracts all of it.
            x = (int) (x - font.measureText(text) / 2.0f);
        } else if ((anchor & 8) != 0) {
            x = (int) (x - font.measureText(text));
        }
        font.setColor(paint.getColor());
        canvas.drawText(text, x, y, font);
    }


    @Override
    public void draw(BitmapImage bitmapImage, int x, int y, int width, int height, boolean filter) {
        // Recycled bitmaps are skipped silently.
        if (bitmapImage.bitmap.isRecycled()) return;
        // When filter is true, filtering is switched on for this draw and then off, which also
        // clears a filter set earlier by setFilterBitmap.
        if (filter) paint.setFilterBitmap(true);
        srcBounds.set(0, 0, bitmapImage.getWidth(), bitmapImage.getHeight());
        // Rect.set takes right and bottom, so width and height act as edge coordinates: draw(img,
        // 10, 10, 50, 50, false) scales the whole image into the square from (10,10) to (50,50).
        dstBounds.set(x, y, width, height);
        canvas.drawBitmap(bitmapImage.bitmap, srcBounds, dstBounds, paint);
        if (filter) paint.setFilterBitmap(false);
    }

    public void drawImageAnchored(BitmapImage image, int x, int y, int anchor) {
        if (image == null) return;

        // Right (8) wins over horizontal centre (1), and bottom (32) over vertical centre (2). A
        // 40x20 image with anchor 3 at (100, 100) is drawn from (80, 90); top and left need no
        // shift.
        if (anchor == 0) anchor = 20;
        if ((anchor & 8) != 0) {
            x -= image.getWidth();
        } else if ((anchor & 1) != 0) {
            x -= image.getWidth() / 2;
        }

        if ((anchor & 32) != 0) {
            y -= image.getHeight();
        } else if ((anchor & 2) != 0) {
            y -= image.getHeight() / 2;
        }

        if (image.bitmap == null) return;
        if (!image.bitmap.isRecycled()) {
            if (image.isMutable()) {
                // A null paint is passed, so the current alpha and filter setting do not apply to
                // this draw.
                canvas.drawBitmap(image.bitmap, x, y, null);
            } else {
                canvas.drawBitmap(image.bitmap, x, y, null);
            }
        }
    }

    /**
     * Static, so shared by every Graphics and refilled on each drawImageTransformed call.
     */
    static final Rect dstRect = new Rect();
    static final Rect srcRect = new Rect();

    public void drawImageTransformed(BitmapImage image, int srcX, int srcY, int width, int height, int transform, int dstX, int dstY, int anchor) {
        Bitmap transformed = null;
        if (image == null || image.bitmap == null) return;
        if (image.bitmap.isRecycled()) return;
        // The source area must lie within the image; a zero width or height passes.
        if (srcX + width > image.width
                || srcY + height > image.height
                || width < 0 || height < 0
                || srcX < 0 || srcY < 0)
            throw new IllegalArgumentException("Area out of Image");

        // A mutable image whose own Graphics is this one cannot be drawn onto itself.
        if (image.mutable && image.graphics == this)
            throw new IllegalArgumentException("Image is source and target");

        // Each non-zero transform makes a new bitmap of just the area. Transforms 5 and 6 also
        // swap width and height so the destination matches the turned size: a 30x10 area with
        // transform 5 lands in a 10x30 rectangle.
        switch (transform) {
            case 0:
                break;
            case 5:
                // rotated by 90 degrees
                Matrix matrix = new Matrix();
                matrix.preRotate(90);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                int swap = height;
                height = width;
                width = swap;
                break;
            case 3:
                // rotated by 180 degrees
                matrix = new Matrix();
                matrix.preRotate(180);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                break;
            case 6:
                // rotated by 270 degrees
                matrix = new Matrix();
                matrix.preRotate(270);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                swap = height;
                height = width;
                width = swap;
                break;
            case 2:
                // mirrored
                matrix = new Matrix();
                matrix.preScale(-1, 1);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                break;
            // Transforms 7 and 4 are mirrored, then turned by 90 and 270 degrees, which swaps the
            // size.
            case 7:
                matrix = new Matrix();
                matrix.preScale(-1, 1);
                matrix.postRotate(90);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                swap = height;
                height = width;
                width = swap;
                break;
            case 1:
                // mirrored, then turned by 180 degrees
                matrix = new Matrix();
                matrix.preScale(-1, 1);
                matrix.postRotate(180);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                break;
            case 4:
                matrix = new Matrix();
                matrix.preScale(-1, 1);
                matrix.postRotate(270);
                transformed = Bitmap.createBitmap(image.bitmap, srcX, srcY, width, height, matrix, true);
                swap = height;
                height = width;
                width = swap;
                break;
            default:
                throw new IllegalArgumentException("Bad transform");
        }

        if (anchor == 0) anchor = 20;
        int j = 0;

        // j marks an invalid anchor; bit 64 and any bit above 127 are rejected outright.
        if ((anchor & 127) != anchor || (anchor & 64) != 0) {
            j = 1;
        }
        // Exactly one vertical choice must be set: top 16 alone, bottom 32 alone or centre 2
        // alone. Setting none also fails.
        if ((anchor & 16) != 0) {
            if ((anchor & 34) != 0) {
                j = 1;
            }
        } else if ((anchor & 32) != 0) {
            if ((anchor & 2) != 0) {
                j = 1;
            } else {
                // The bottom row lands on dstY: a height of 20 at dstY 100 gives a top of 81.
                dstY -= height - 1;
            }
        } else if ((anchor & 2) != 0) {
            // Subtraction binds tighter than the shift, so this is (height - 1) >>> 1; a height of
            // 20 moves up by 9.
            dstY -= height - 1 >>> 1;
        } else
            j = 1;

        // The same rule applies horizontally, with left 4, right 8 and centre 1.
        if ((anchor & 4) != 0) {
            if ((anchor & 9) != 0) {
                j = 1;
            }
        } else if ((anchor & 8) != 0) {
            if ((anchor & 1) != 0) {
                j = 1;
            } else {
                dstX -= width - 1;
            }
        } else if ((anchor & 1) != 0) {
            dstX -= width - 1 >>> 1;
        } else {
            j = 1;
        }

        if (j != 0)
            throw new IllegalArgumentException("Bad Anchor");

        dstRect.left = dstX;
        dstRect.top = dstY;
        dstRect.right = dstX + width;
        dstRect.bottom = dstY + height;

        // Untransformed draws copy the source area directly. A transformed bitmap already holds
        // only that area, so it is drawn whole with a null source rectangle.
        if (transformed == null) {
            srcRect.left = srcX;
            srcRect.top = srcY;
            srcRect.right = srcX + width;
            srcRect.bottom = srcY + height;

            canvas.drawBitmap(image.bitmap,
                    srcRect, dstRect,
                    paint);
        } else canvas.drawBitmap(transformed, null, dstRect, paint);
    }

    public void drawPixels(int[] data, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha) {
        // Null data throws even for an empty area, but a zero width or height returns before the
        // range checks.
        if (data == null)
            throw new NullPointerException();
        if (width == 0 || height == 0)
            return;

        final int length = data.length;
        // A negative stride walks rows upward and only needs the last row's start index to be
        // non-negative. A non-negative stride checks (height - 1) * stride + width - 1 against the
        // length, so 3 rows of stride 10 and width 8 need at least 28 ints.
        if (width < 0 || height < 0 || offset < 0 || offset >= length
                || ((stride < 0) && ((offset + (height - 1) * stride) < 0))
                || ((stride >= 0) && (((height - 1) * stride + width - 1) >= length)))
            throw new ArrayIndexOutOfBoundsException();

        // The pixels are ARGB ints drawn through the shared paint; hasAlpha tells the canvas
        // whether to use their alpha.
        canvas.drawBitmap(data, offset, stride, x, y, width, height, hasAlpha, paint);
    }
}
