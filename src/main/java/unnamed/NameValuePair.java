/*
 * Holds a key and a value: one constructor splits a shifted "key=value" text after moving its
 * characters up, and encode joins the pair and moves its characters down.
 */
package unnamed;

public class NameValuePair {
   public String key;
   public String value;
   int index;
   
   public NameValuePair(String key, String value) {
      this.key = key;
      this.value = value;
   }
   
   /**
    * Each character is raised by secret[idx] % 5 + 1, so byte 7 gives 3 and byte -7 gives -1. When
    * idx reaches the end, that character reuses the last shift and idx restarts at 0. Without an
    * '=' after position 0, key and value stay null.
    */
   public NameValuePair(String query, byte[] secret) {
      int len;
      StringBuffer buf = new StringBuffer(query);
      len = buf.length();
      int idx = 0;
      int shift = 0;
      // shift every character up by an offset taken from the secret
      for(int i=0; i<len; i++) {
         if (idx < secret.length) {
            shift = secret[idx] % 5 + 1;
            idx++;
         } else {
            idx = 0;
         }
         buf.setCharAt(i, (char) (buf.charAt(i) + shift));
      }
      query = buf.toString();
      int equals = query.indexOf("=");
      if (equals > 0) {
         key = query.substring(0, equals);
         value = query.substring(equals + 1);
      }
   }
   
   public boolean hasDottedValue() {
      return value.indexOf('.') != -1;
   }
   
   public String encode(byte[] password) {
      StringBuffer buf;
      int len;
      buf = new StringBuffer();
      buf.append(key);
      buf.append("=");
      buf.append(value);
      len = buf.length();
      int idx = 0;
      int shift = 0;
      // shift every character down by an offset taken from the password
      for(int i=0; i<len; i++) {
         if (idx < password.length) {
            shift = password[idx] % 5 + 1;
            idx++;
         } else {
            idx = 0;
         }
         buf.setCharAt(i, (char) (buf.charAt(i) - shift));
      }
      return buf.toString();
   }
}
