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
        if (dir == null || dir.length() == 0) {
            return name;
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }
}
