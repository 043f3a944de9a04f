/*
 * Decodes image streams into BitmapImage objects and builds filled placeholder images of a given
 * size. Both decode methods close the stream on every path and rethrow ordinary exceptions
 * unchanged, even checked ones, through sneakyThrow. For a Throwable that is not an Exception,
 * such as an Error, they show an error dialog instead and return null. createMapBackground keeps a
 * lazily loaded overlay in static fields, so the first call loads it and later calls reuse it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
   /**
    * The four leading bytes of a JPEG stream that starts with the SOI marker followed by an APP0
    * marker.
    */
   public static byte[] jpegHeader = new byte[]{(byte)255, (byte)216, (byte)255, (byte)224};
   private static BitmapImage mapOverlay;
   private static int defaultSampleSize = 2;
   /**
    * Half of mapOverlay's width, set together with it. createMapBackground uses it as both the
    * horizontal and the vertical offset.
    */
   private static int overlayHalfSize;

   public static BitmapImage decode(InputStream is) {
      try {
         BitmapImage jpeg = null;
         if(is == null) {
            throw new IOException("0110 Image dosen\'t exist.");
         } else {
            try {
               // A buffered ByteSourceStream is decoded straight from its backing array. If that
               // array is null, jpeg stays null and null is returned.
               if(is instanceof ByteSourceStream) {
                  ByteSourceStream source = (ByteSourceStream)is;
                  if(source.isBuffered()) {
                     byte[] bytes = source.getBuffer();
                     if(bytes != null) {
                        jpeg = BitmapImage.decodeBytes(bytes, 0, bytes.length, false);
                     }
                  } else {
                     jpeg = BitmapImage.decodeStream(is);
                  }
               } else {
                  jpeg = BitmapImage.decodeStream(is);
               }
            } catch (Exception ex) {
               // Exceptions go unchanged to the outer catch, which rethrows them without wrapping.
               throw ex;
            } catch (Throwable t) {
               // Only non-Exception throwables get here. After the dialog the method falls through
               // and returns null.
               Logger.errorDialog("0109 Bild kann nicht geladen werden (zu wenig Arbeitsspeicher)", t);
            } finally {
               // Runs on every path, including a rethrow. An IOException from close itself also
               // reaches the caller through sneakyThrow.
               is.close();
            }

            return jpeg;
         }
      } catch (Throwable t) {
         // Lets the IOException for a null stream, and any other checked exception, escape
         // although the method declares none.
         throw sneakyThrow(t);
      }
   }

   public static BitmapImage decode(InputStream is, int sampleSize) {
      try {
         BitmapImage jpeg = null;
         if(is == null) {
            throw new IOException("0110 Image dosen\'t exist.");
         } else {
            try {
               jpeg = BitmapImage.decodeStreamSampled(is, sampleSize);
            } catch (Exception ex) {
               throw ex;
            } catch (Throwable t) {
               Logger.errorDialog("0109 Bild kann nicht geladen werden (zu wenig Arbeitsspeicher)", t);
            } finally {
               is.close();
            }

            return jpeg;
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public static BitmapImage createBlank(int width, int height) {
      BitmapImage img = BitmapImage.createBitmapSized(width, height, false);
      Graphics g = img.getGraphics();
      g.setColor(16777215);
      g.fillRect(0, 0, width, height);
      return img;
   }

   public static BitmapImage createMapBackground(int w, int h) {
      BitmapImage img = BitmapImage.createBitmapSized(w, h, false);
      Graphics g = img.getGraphics();
      g.setColor(-2236963);
      g.fillRect(0, 0, w, h);
      g.setColor(255);
      g.drawRect(0, 0, w, h);
      // The overlay is loaded once, and its half width is computed in the same step, so both
      // fields are always set together.
      if(mapOverlay == null) {
         mapOverlay = ImageLoader.loadOriginal("l_map.png", false);
         overlayHalfSize = mapOverlay.getWidth() / 2;
      }

      // Example: w=200, h=100 and an overlay 40 wide give overlayHalfSize 20, so the overlay is
      // drawn at (80, 30) with anchor value 20.
      g.drawImageAnchored(mapOverlay, w / 2 - overlayHalfSize, h / 2 - overlayHalfSize, 20);
      return img;
   }

   // throws checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
