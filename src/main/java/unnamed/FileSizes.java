package unnamed;

import java.io.File;

/**
 * Sizes on storage: a file's length, or the sum of a folder's files.
 */
public class FileSizes {
    public static long of(String path) {
        File f = new File(path);
        if (!f.isDirectory()) {
            // A missing path gives 0, as File.length does.
            return f.length();
        }
        long size = 0;
        String[] names = f.list();
        // An unreadable folder lists as null and adds nothing.
        for (int i = 0; names != null && i < names.length; i++) {
            size += of(new File(f, names[i]).getPath());
        }
        return size;
    }
}
