package unnamed;

/**
 * Receives text pieces, one call to append at a time.
 */
public interface TextListener {
   void append(String text);
}
