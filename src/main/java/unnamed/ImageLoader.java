/*
 * Loads images by name from bundled resources for the current screen density, or from files,
 * through one static name-keyed cache shared by all load methods. load prefers a "dlg/" variant
 * when App.useDialogIcons is set and otherwise falls back to the plain image. loadVariant does the
 * cache lookup, the decoding, the fallback to "dot.png" and the optional "_g" variant, and
 * openStream maps a name to a stream. loadMapImage builds a map image name from three flags and
 * loads it through load.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ImageLoader {
   /**
    * Used for getResourceAsStream, which resolves the absolute "/res/..." paths built in
    * openStream.
    */
   public static Class loaderClass = (new ImageLoader()).getClass();
   /**
    * Maps image names to decoded images. Variants use the name plus "_g", and dialog icons use the
    * "dlg/" prefix.
    */
   private static Hashtable cache = new Hashtable();

   public static BitmapImage load(String imageName) {
      return load(imageName, true);
   }

   public static BitmapImage load(String imageName, boolean cacheIt) {
      BitmapImage result = null;
      if(App.useDialogIcons) {
         String center = "dlg/" + imageName;
         // The variant is looked up with defaultPath false, so a missing variant yields null
         // rather than the dot image, and the plain image can be tried next.
         result = loadVariant(center, cacheIt, false, false);
         if(result == null) {
            result = loadOriginal(imageName, false);
            if(result != null && cacheIt) {
               // The plain image is cached under the "dlg/" key as well, so later calls skip the
               // failed variant lookup.
               cache.put(center, result);
            }
         }
      } else {
         result = loadOriginal(imageName, cacheIt);
      }

      return result;
   }

   public static BitmapImage loadOriginal(String imageName) {
      // Caches the result and falls back to "dot.png" when the image is missing.
      return loadVariant(imageName, true, true, false);
   }

   public static BitmapImage loadOriginal(String imageName, boolean cacheIt) {
      return loadVariant(imageName, cacheIt, true, false, false);
   }

   public static BitmapImage loadVariant(String imageName, boolean cacheIt, boolean defaultPath, boolean grey) {
      return loadVariant(imageName, cacheIt, defaultPath, grey, false);
   }

   // grey variants are cached under the image name with a "_g" suffix
   public static BitmapImage loadVariant(String imageName, boolean cacheIt, boolean defaultPath, boolean grey, boolean defaultImage) {
      BitmapImage img = null;
      if(grey) {
         // A "_g" miss decodes the image again from its stream, even when the plain version is
         // already cached.
         img = (BitmapImage)cache.get(imageName + "_g");
      } else {
         img = (BitmapImage)cache.get(imageName);
      }

      if(img == null) {
         InputStream is = null;

         try {
            is = openStream(imageName, defaultImage);
            if(is != null) {
               img = BitmapImage.decodeStream(is);
               if(cacheIt) {
                  // Caches the decoded image under the bare name, even when a "_g" variant was
                  // requested.
                  cache.put(imageName, img);
               }
            } else if(cacheIt) {
               // A missing image with caching on returns null at once when defaultPath is false.
               // Otherwise "dot.png" is cached under the requested name, so later calls skip the
               // stream lookup. With caching off, img simply stays null.
               if(!defaultPath) {
                  return null;
               }

               img = loadVariant("dot.png", true, false, false);
               if(img != null) {
                  cache.put(imageName, img);
               }
            }
         } catch (Exception ex) {
            // Decoding or opening errors show a dialog and continue with whatever img holds,
            // possibly null.
            Logger.errorDialog("Icon " + imageName + " not found!", ex);
         } finally {
            if(is != null) {
               try {
                  is.close();
               } catch (Exception ex) {
                  ;
               }
            }

         }

         // The "_g" result is the bitmap a BitmapProvider supplies, or else a copy made by drawing
         // img onto a blank bitmap of the same size.
         if(grey && img != null) {
            BitmapImage base = null;
            BitmapProvider provider;
            if(img instanceof BitmapProvider) {
               provider = (BitmapProvider)img;
               base = provider.getBitmap();
            }

            if(base == null) {
               base = BitmapImage.createBlankBitmap(img.getWidth(), img.getHeight());
               base.getGraphics().drawImageAnchored(img, 0, 0, 20);
            }

            // The source image is recycled only when the cache does not hold it. With cacheIt true
            // it was cached under the bare name above, so it is kept.
            if(!cache.containsValue(img)) {
               img.recycleLater();
            }

            if(cacheIt) {
               cache.put(imageName + "_g", base);
            }

            return base;
         }
      }

      return img;
   }

   /**
    * Reads the whole resource or file in 512-byte chunks into a byte array. Returns null when
    * openStream finds nothing.
    */
   public static byte[] readBytes(String imageName, boolean defaultImage) throws IOException {
      InputStream is = openStream(imageName, defaultImage);
      if(is != null) {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         byte[] buf = new byte[512];

         int n;
         while((n = is.read(buf)) >= 0) {
            bos.write(buf, 0, n);
         }

         is.close();
         return bos.toByteArray();
      } else {
         return null;
      }
   }

   // names starting with '/' are files, others are resources of the current density
   private static InputStream openStream(String imageName, boolean defaultImage) throws IOException {
      InputStream is;
      if(imageName.indexOf(47) != 0) {
         // defaultImage forces case 2, the plain "drawable" folder. Size classes outside 1 to 5
         // give a null stream. Names are lowercased before the lookup.
         switch(defaultImage?2:ViewManager.instance.screenSizeClass) {
         case 1:
            is = loaderClass.getResourceAsStream("/res/drawable-ldpi/" + imageName.toLowerCase());
            break;
         case 2:
            is = loaderClass.getResourceAsStream("/res/drawable/" + imageName.toLowerCase());
            break;
         case 3:
            is = loaderClass.getResourceAsStream("/res/drawable-mdpi/" + imageName.toLowerCase());
            break;
         case 4:
            is = loaderClass.getResourceAsStream("/res/drawable-hdpi/" + imageName.toLowerCase());
            break;
         case 5:
            is = loaderClass.getResourceAsStream("/res/drawable-xhdpi/" + imageName.toLowerCase());
            break;
         default:
            is = null;
         }
      } else {
         FileConnection jis = (FileConnection)FileManager.open(imageName, 1);
         if(jis.exists()) {
            is = jis.openInputStream();
         } else {
            is = null;
         }
      }

      return is;
   }

   /**
    * Examples: isFILE with enabled gives "e_atlas.png", and isOffline is then ignored. Not isFILE,
    * offline and disabled gives "ad_map.png". Not isFILE, online and enabled gives "e_map.png".
    */
   public static BitmapImage loadMapImage(boolean isFILE, boolean enabled, boolean isOffline) {
      StringBuffer sb = new StringBuffer();
      if(isFILE) {
         if(enabled) {
            sb.append("e_atlas.png");
         } else {
            sb.append("d_atlas.png");
         }
      } else {
         if(isOffline) {
            sb.append("a");
         }

         if(enabled) {
            sb.append("e");
         } else {
            sb.append("d");
         }

         sb.append("_map.png");
      }

      return load(sb.toString());
   }
}
