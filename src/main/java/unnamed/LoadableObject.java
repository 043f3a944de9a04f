/*
 * Base class for objects read from attribute data. All three load overloads end in parseMapPath,
 * which takes the "MapPath" attribute, and serialize and toBytes write it back as a "MapPath="
 * line. Subclasses provide getName, which indexByName uses to build a table keyed by lowercased
 * name.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class LoadableObject {
   protected String mapPath;

   protected void setMapPath(String path) {
      this.mapPath = path;
   }

   /**
    * An existing non-empty mapPath wins. The attribute only fills an empty or null one, and an
    * empty attribute changes nothing.
    */
   protected void parseMapPath(boolean init, TrackAttributes attributes, String fileName) {
      try {
         try {
            String value = attributes.getString("MapPath");
            if(value.length() > 0) {
               if(this.mapPath == null || this.mapPath.length() == 0) {
                  this.setMapPath(value);
               }
            }
         } catch (RuntimeException ex) {
            // Wraps any runtime failure in a checked Exception that names the file. sneakyThrow
            // then rethrows it without a throws clause.
            throw new Exception("LoadableObject(\"" + fileName + "\") " + ex.getMessage());
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public void load(boolean loadPoints, InputStream is, String fileName) {
      TrackAttributes attributes = new TrackAttributes(20);
      attributes.readFrom(is);
      this.parseMapPath(loadPoints, attributes, fileName);
   }

   public void load(boolean loadPoints, String fileName) throws TrackException {
      if(fileName == null) {
         // A null name is refused before any reading, with a checked TrackException.
         throw new TrackException("0116 load(file_name) - file_name==null!");
      } else {
         TrackAttributes attributes = ExportTask.readAttributes(fileName);
         this.parseMapPath(loadPoints, attributes, fileName);
      }
   }

   public void load(boolean loadPoints, byte[] buffer, String bufferName) {
      ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
      this.load(loadPoints, bais, bufferName);
   }

   public abstract String getName();

   public String serialize(boolean savePoints) {
      // A null mapPath is written as "MapPath=null", because string concatenation turns null into
      // that text.
      return "MapPath=" + this.mapPath + "\n";
   }

   public byte[] toBytes(boolean savePoints) {
      try {
         // ISO8859_1 gives one byte per character. If that charset is unsupported, the platform
         // default encoding is used.
         return this.serialize(savePoints).getBytes("ISO8859_1");
      } catch (Exception ex) {
         return this.serialize(savePoints).getBytes();
      }
   }

   public static Hashtable indexByName(LoadableObject[] objects) {
      if(objects == null) {
         return null;
      } else {
         Hashtable result = new Hashtable();

         for(int i = 0; i < objects.length; ++i) {
            // A later object whose lowercased name matches an earlier one replaces it in the
            // table.
            result.put(objects[i].getName().toLowerCase(), objects[i]);
         }

         return result;
      }
   }

   // throws checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
