package unnamed;

import java.io.IOException;

/**
 * Writes text to some destination, possibly failing with IOException, and redeclares toString.
 */
public interface TextSink {
   void write(String text) throws IOException;

   @Override
   String toString();
}
