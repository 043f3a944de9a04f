/*
 * Wraps an Android Bitmap together with its size and mutability. Instances come from allocating a
 * blank bitmap, decoding bytes or a stream, copying an int pixel array, or cropping and rotating
 * another image. All decode paths share one static BitmapFactory.Options object and reset its
 * sample size and colour format before each decode. getGraphics hands out one reusable Graphics
 * per image and points it at a fresh Canvas over the bitmap on every call. Release goes through
 * setLoaded: true queues run on ViewManager.instance, false runs it at once, and run recycles the
 * bitmap and every mipmap level built by buildMipmaps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.InputStream;

public class BitmapImage implements BitmapProvider, Runnable {
    /**
     * Filled by buildMipmaps: index 0 is the bitmap itself and each later slot is half the size of
     * the one before; run recycles every non-null entry.
     */
    public Object[] mipmaps;
    /**
     * Number of filled slots in mipmaps, counting the full-size bitmap at index 0.
     */
    public int levelCount;
    public Bitmap bitmap;
    /**
     * Copied from the bitmap at construction; drawImageTransformed uses it with graphics to refuse
     * drawing an image onto itself.
     */
    boolean mutable;

    @Override
    public BitmapImage getBitmap() {
        return null;
    }

    /**
     * Created on the first getGraphics call and reused afterwards.
     */
    Graphics graphics;
    int width;
    int height;

    @Override
    public void run() {
        // Recycles the main bitmap unconditionally, then each mipmap that is present and not yet
        // recycled; index 0 of mipmaps is the main bitmap, so the isRecycled check skips it.
        bitmap.recycle();
        if (mipmaps == null) return;
        for (int i = 0; i < mipmaps.length; i++) {
            Bitmap mip = (Bitmap) mipmaps[i];
            if (mip == null) continue;
            if (mip.isRecycled()) continue;
            mip.recycle();
        }
    }

    /**
     * Same as setLoaded(true): the recycle is deferred by handing this Runnable to
     * ViewManager.instance.post.
     */
    public void recycleLater() {
        setLoaded(true);
    }

    // builds up to ten successively halved copies of the bitmap
    public void buildMipmaps() {
        // A side is halved only while it is above 1, and the loop stops once both sides reach 1 or
        // after ten levels. An 8x4 bitmap gives 4x2, 2x1 and 1x1 with levelCount 4, and a 1x1
        // bitmap still gets one extra 1x1 level with levelCount 2.
        int w = getWidth();
        int h = getHeight();
        int j = 1;
        Bitmap src = bitmap;

        Object[] newmips = new Object[11];
        newmips[0] = bitmap;
        while (j < 11) {
            boolean finished = false;
            if (w > 1) {
                w = w / 2;
            }
            if (h > 1) {
                h = h / 2;
            }
            if (w == 1 && h == 1) {
                finished = true;
            }

            Bitmap scaled;
            // Each level is scaled with filtering from the previous level rather than from the
            // original.
            scaled = Bitmap.createScaledBitmap(src, w, h, true);
            newmips[j] = scaled;
            src = scaled;
            j++;
            if (finished) break;
        }
        this.mipmaps = newmips;
        this.levelCount = j;
    }

    @Override
    public void setLoaded(boolean loaded) {
        // A missing or already recycled bitmap makes both branches do nothing.
        if (bitmap == null) return;
        if (bitmap.isRecycled()) return;
        if (loaded) {
            // Recycled on the UI thread once the current drawing is done.
            if (ViewManager.instance != null)
                ViewManager.instance.post(this);
        } else
            run();
    }

    /**
     * Alpha images get ARGB_4444 and opaque ones RGB_565; width and height are read back from the
     * created bitmap and stay 0 if it is null.
     */
    BitmapImage(int width, int height, boolean hasAlpha) {
        final Bitmap.Config IMG_TYPE = hasAlpha ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;
        bitmap = Bitmap.createBitmap(width, height, IMG_TYPE);
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            mutable = bitmap.isMutable();
        }
    }

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap == null)
            throw new IllegalArgumentException("Bitmap Format");

        width = this.bitmap.getWidth();
        height = this.bitmap.getHeight();
        mutable = this.bitmap.isMutable();
    }

    public static BitmapImage createBlankBitmap(int width, int height) {
        return createBitmapSized(width, height, true);
    }

    public static BitmapImage createBitmapSized(int width, int height, boolean hasAlpha) {
        // Non-positive sizes are rejected up front. Any Throwable from allocation, including an
        // OutOfMemoryError, is rethrown as IllegalArgumentException naming the requested size.
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("w " + width + " h " + height);
        try {
            return new BitmapImage(width, height, hasAlpha);
        } catch (Throwable e) {
            throw new IllegalArgumentException("w " + width + " h " + height + " " + e);
        }
    }

    /**
     * Shared by all decode methods. Each one sets inSampleSize and inPreferredConfig before
     * decoding, so the settings from a sampled decode do not carry over.
     */
    static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public static BitmapImage decodeBytes(byte[] data, int offset, int length, boolean hasAlpha) {
        // offset must point inside the array even when length is 0: with a 10-byte array, offset
        // 10 and length 0 still throws.
        if (offset < 0 || offset >= data.length || length < 0 || offset + length > data.length)
            throw new ArrayIndexOutOfBoundsException();

        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // A null result from the decoder, returned when the data cannot be decoded, surfaces as
        // the constructor's IllegalArgumentException.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, decodeOptions);

        return new BitmapImage(bitmap);
    }

    public static BitmapImage crop(BitmapImage image, int x, int y, int w, int h, int transform) {
        // Only values 0 to 7 are accepted for transform. Values other than 3, 5 and 6 are not
        // rotated.
        switch (transform & ~0x07) {
            // Any bit above the low three makes transform invalid.
            case 0:
                break;
            default:
                throw new IllegalArgumentException();
        }
        int areaW = image.getWidth();
        int areaH = image.getHeight();
        // The region must have a positive size and lie wholly inside the image.
        if (x < 0 || y < 0 ||
                x + w > areaW ||
                y + h > areaH ||
                w <= 0 || h <= 0
        )
            throw new IllegalArgumentException();
        // The whole image with transform 0 is returned as the same object. Any other request makes
        // a new filtered bitmap; for example crop(img, 0, 0, w, h, 3) on a w x h image returns a
        // copy turned by 180 degrees.
        if (x != 0 || y != 0 ||
                w != image.getWidth() ||
                h != image.getHeight() ||
                transform != 0) {
            Matrix matrix = new Matrix();
            float deg = 0;
            switch (transform) {
                case 6:
                    deg = 270.0f;
                    break;
                case 5:
                    deg = 90.0f;
                    break;
                case 3:
                    deg = 180.0f;
                    break;
            }
            matrix.preRotate(deg);
            image = new BitmapImage(Bitmap.createBitmap(image.bitmap, x, y, w, h, matrix, true));
        }

        return image;
    }

    public Graphics getGraphics() {
        // A fresh Canvas is made on every call, which Android allows only over a mutable bitmap.
        // Clipping it to the image bounds and resetting the colour to 0, which Graphics.setColor
        // turns into opaque black, gives each caller the same starting state.
        final Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, getWidth(), getHeight());
        if (graphics == null) graphics = new Graphics(canvas, getWidth(), getHeight());
        else graphics.setCanvas(canvas);
        graphics.setColor(0);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        return graphics;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMutable() {
        return mutable;
    }

    public static BitmapImage decodeStream(InputStream stream) {
        Bitmap good = null;
        decodeOptions.inSampleSize = 1;
        // Stream decodes request RGB_565 at full size.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        good = BitmapFactory.decodeStream(stream, null, decodeOptions);
        return new BitmapImage(good);
    }

    public static BitmapImage decodeStreamSampled(InputStream is, int sampleSize) {
        Bitmap good = null;
        // sampleSize goes straight to inSampleSize, so 2 decodes at half the width and half the
        // height.
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        good = BitmapFactory.decodeStream(is, null, decodeOptions);
        return new BitmapImage(good);
    }

    public static BitmapImage fromPixels(int[] rgb, int w, int h, boolean hasAlpha) {
        // w*h must fit in rgb, read row by row with no offset or stride; a 4x3 request needs at
        // least 12 ints.
        if (w <= 0 || h <= 0) throw new IllegalArgumentException();
        int len = rgb.length;
        if (w * h > len)
            throw new ArrayIndexOutOfBoundsException();

        final Bitmap.Config IMG_TYPE = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        final Bitmap b = Bitmap.createBitmap(rgb, w, h, IMG_TYPE);

        return new BitmapImage(b);
    }

    public void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        // Copies pixels as ARGB ints using Bitmap.getPixels offsets and stride; the width and
        // height parameters shadow the fields.
        bitmap.getPixels(pixels, offset, stride, x, y, width, height);
    }
}
