package unnamed;

/**
 * Text helpers: message templates with '@' placeholders, paths, splitting and hex.
 */
public class Messages {
    /** Replaces each '@' of the template by the next argument. */
    public static String format(String template, String[] args) {
        StringBuffer sb = new StringBuffer();
        int n = 0;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            // Placeholders past the last argument stay '@', and extra arguments are ignored.
            // Example: "@ of @" with {"3"} gives "3 of @".
            if (c == '@' && args != null && n < args.length) {
                sb.append(args[n++]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String format(String template, String arg) {
        return format(template, new String[]{arg});
    }

    /** Joins a directory and a name with one '/'. */
    public static String joinPath(String dir, String name) {
        // Without a directory the name is returned as it is, with no leading '/'.
        if (dir == null || dir.length() == 0) {
            return name;
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /** Ends a directory path with '/'. */
    public static String toDirectoryPath(String dir) {
        // dir must not be null.
        return dir.endsWith("/") ? dir : dir + "/";
    }

    /** a and b joined by the separator; an empty or missing part is left out. */
    public static String join(String a, String b, String separator) {
        if (a == null || a.length() == 0) {
            return b;
        }
        // Example: join("a", "", "-") gives "a", and join(null, null, "-") gives null.
        return b == null || b.length() == 0 ? a : a + separator + b;
    }

    /** The text without blanks and the brackets around a vector: " (1,2) " gives "1,2". */
    public static String trim(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        // Each end loses at most one bracket, independently of the other end: "(1,2" gives "1,2".
        if (s.startsWith("(")) {
            s = s.substring(1);
        }
        return (s.endsWith(")") ? s.substring(0, s.length() - 1) : s).trim();
    }

    /** The parts of s between the separators, at most max of them (all when max is negative). */
    public static String[] split(String s, char separator, int max) {
        java.util.Vector parts = new java.util.Vector();
        int start = 0;
        // Stops after max - 1 parts so that the last part keeps the rest, separators included.
        // Example: split("a,b,c", ',', 2) gives {"a", "b,c"}. max 0 acts like 1.
        for (int i = s.indexOf(separator); i >= 0 && (max < 0 || parts.size() < max - 1); i = s.indexOf(separator, start)) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        // The tail is always added, so a text without separators gives one part and a trailing
        // separator gives an empty last part.
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Fills the buffer with the parts of s, as many as fit, and returns the index of the last. */
    public static int split(String s, char separator, String[] buffer) {
        String[] parts = split(s, separator, buffer.length);
        // Buffer entries past the returned index keep their old values.
        System.arraycopy(parts, 0, buffer, 0, parts.length);
        return parts.length - 1;
    }

    /** The clear text of a message id such as "#0136", or null; subclasses know their ids. */
    public String translate(String id) {
        return null;
    }

    /** The message with its id replaced by the clear text, where one is known. */
    public String decode(String message) {
        // Only texts starting with '#' are looked up. An unknown id leaves the message unchanged.
        String text = message != null && message.startsWith("#") ? translate(message) : null;
        return text != null ? text : message;
    }

    public static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Lower-case digits, two per byte, high nibble first. The mask drops the sign bits
            // that >> keeps for negative bytes.
            sb.append(Character.forDigit((data[i] >> 4) & 15, 16)).append(Character.forDigit(data[i] & 15, 16));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        hex = hex.trim();
        // An odd trailing digit is ignored. A pair that is not hex throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** Whether len bytes of a from aOffset equal those of b from bOffset. */
    public static boolean matchesRange(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
        // A missing array, or a range past either end, gives false instead of throwing. len 0
        // gives true.
        if (a == null || b == null || a.length < aOffset + len || b.length < bOffset + len) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }
}
