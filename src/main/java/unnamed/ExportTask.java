package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * A file job: opens the file at path for reading (mode 1), writing (3) or appending (515) and hands
 * the streams to process. execute runs it at once, start on an executor; onFinished follows on
 * the UI thread.
 */
public abstract class ExportTask implements FinishableTask {
    protected final String path;
    /**
     * 1 opens for reading only; every other value writes, and 515 appends at the file's end.
     */
    protected final int mode;
    /**
     * Set by run when the job fails and null otherwise; onFinished can check it.
     */
    protected Exception error;

    public ExportTask(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public ExportTask(String path) {
        // Defaults to reading.
        this(path, 1);
    }

    @Override
    public void run() {
        // Outside the try, so a failure to open or cast reaches the caller and leaves error unset.
        FileConnection fc = (FileConnection) FileManager.open(path, mode);
        try {
            InputStream in = null;
            OutputStream out = null;
            if (mode == 1) {
                in = fc.openInputStream();
            } else {
                // Creates the parent folders before writing so a file in a new folder can be made;
                // reading creates none.
                mkdirs(new File(FileConnection.normalizeUri(path)).getParent());
                // 515 appends after the current file size; other write modes take
                // openOutputStream.
                out = mode == 515 ? fc.openAppendStream(fc.getFileSize()) : fc.openOutputStream();
            }
            // The unused direction is passed as null: out when reading, in when writing.
            process(in, out, fc);
            if (out != null) {
                // Only flushed here; the connection is closed in the finally block.
                out.flush();
            }
        } catch (Exception ex) {
            // run never rethrows; the failure is kept for onFinished and logged.
            error = ex;
            Logger.error("0001 file job failed: " + path, ex);
        } finally {
            // Runs on failure too, so the connection is always released.
            fc.close();
        }
    }

    @Override
    public void finish() {
        // onFinished always runs later on the UI thread, even when finish is called from there.
        App.invokeLater(new Runnable() {
            public void run() {
                onFinished();
            }
        });
    }

    /** Runs the job in the calling thread. */
    public void execute() {
        // Blocks the caller for the whole file job; onFinished still comes later through the UI
        // queue.
        run();
        finish();
    }

    /** Runs the job on the background executor. */
    public void start() {
        TaskExecutor.execute(this);
    }

    /**
     * context is the FileConnection; in or out is null according to mode.
     */
    protected abstract void process(InputStream in, OutputStream out, Object context) throws Exception;

    protected void onFinished() {
    }

    /** Orders file names without regard to case. */
    public static final ObjectComparator filter = new ObjectComparator() {
        public int compare(Object first, Object second) {
            // Compares the toString forms, so names that differ only in case count as equal.
            return first.toString().compareToIgnoreCase(second.toString());
        }
    };

    /** The names in a directory that match the pattern, in the given order. */
    public static Object[] list(FileConnection dir, String pattern, boolean includeHidden, ObjectComparator order) {
        Vector names = new Vector();
        for (Enumeration e = dir.list(pattern, includeHidden); e.hasMoreElements();) {
            names.addElement(e.nextElement());
        }
        Object[] sorted = new Object[names.size()];
        MathUtil.sortInto(names.toArray(), sorted, 0, order);
        return sorted;
    }

    /** The bytes of a resource of the program ("res://name"), or null if it has none. */
    public static byte[] readResource(String path) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(ExportTask.class.getResourceAsStream("/res/" + path.substring("res://".length())), out);
            return out.toByteArray();
        } catch (Exception e) {
            // A missing resource gives a null stream, which makes copy fail, so it also ends here
            // as null.
            return null;
        }
    }

    /** Copies the maps (folders with a descriptor) of from, or of its subfolder, into to. */
    public static void copyMaps(String from, String to, String subdir, boolean recursive) throws IOException {
        // A null subdir copies from the folder itself.
        File source = new File(toLocalPath(from), subdir != null ? subdir : "");
        String[] names = source.list();
        // list gives null when source is no readable folder; then nothing is copied.
        for (int i = 0; names != null && i < names.length; i++) {
            // Only subfolders that hold the descriptor count as maps; other entries are skipped.
            if (new File(source, names[i] + "/" + MapStorage.DESCRIPTOR).exists()) {
                // Files already in the target with the same names are overwritten.
                copyDirectory(new File(source, names[i]), new File(toLocalPath(to), names[i]), recursive);
            }
        }
    }

    private static void copyDirectory(File from, File to, boolean recursive) throws IOException {
        to.mkdirs();
        String[] names = from.list();
        for (int i = 0; names != null && i < names.length; i++) {
            File f = new File(from, names[i]);
            if (!f.isDirectory()) {
                copy(new java.io.FileInputStream(f), new java.io.FileOutputStream(new File(to, names[i])));
            } else if (recursive) {
                copyDirectory(f, new File(to, names[i]), true);
            }
        }
    }

    /** Deletes the maps (folders with a descriptor) of a folder. */
    public static void removeMaps(String dir, boolean recursive) {
        String[] names = new File(toLocalPath(dir)).list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (new File(toLocalPath(dir), names[i] + "/" + MapStorage.DESCRIPTOR).exists()) {
                deleteDirectory(Messages.joinPath(dir, names[i]), recursive);
            }
        }
    }

    /** The file system path of a path or file: URI. */
    public static String toLocalPath(String uri) {
        return FileConnection.normalizeUri(uri);
    }

    public static boolean exists(String path) {
        // A null path counts as missing.
        return path != null && new File(FileConnection.normalizeUri(path)).exists();
    }

    public static void mkdirs(String dir) {
        if (dir != null) {
            new File(FileConnection.normalizeUri(dir)).mkdirs();
        }
    }

    /** The last max lines of a text file, all of them when max is negative. */
    public static Vector readLines(String path, int max) throws Exception {
        Vector lines = new Vector();
        BufferedReader r = new BufferedReader(new InputStreamReader(((FileConnection) FileManager.open(path, 1)).openInputStream(), "UTF-8"));
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                lines.addElement(line);
                if (max >= 0 && lines.size() > max) {
                    lines.removeElementAt(0);
                }
            }
        } finally {
            r.close();
        }
        return lines;
    }

    public static void deleteFile(String path) {
        new File(FileConnection.normalizeUri(path)).delete();
    }

    /** Deletes a folder with its files, and with its subfolders when recursive. */
    public static void deleteDirectory(String path, boolean recursive) {
        File dir = new File(FileConnection.normalizeUri(path));
        String[] names = dir.list();
        for (int i = 0; names != null && i < names.length; i++) {
            File f = new File(dir, names[i]);
            // Without recursive, a subfolder goes to f.delete, which removes it only when empty;
            // the folder itself then stays too.
            if (f.isDirectory() && recursive) {
                deleteDirectory(f.getPath(), true);
            } else {
                f.delete();
            }
        }
        // Removed last, once its entries are gone; failed deletes are not reported.
        dir.delete();
    }

    /** The name of the last folder of a path: "/a/navbr/" gives "navbr". */
    public static String getDirName(String path) {
        // One trailing slash is dropped; "/a/b" gives "b", and a name without slashes gives
        // itself.
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The name without its extension. */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder: "a.b/c" stays whole, "c.tar.gz" gives
        // "c.tar".
        return dot > name.lastIndexOf('/') ? name.substring(0, dot) : name;
    }

    /** The extension with its dot, or "". */
    public static String baseName(String name) {
        // "x.map" gives ".map"; "a.b/c" gives "".
        return name.substring(stripExtension(name).length());
    }

    /** Renames a file to a new name or path. */
    @SneakyThrows
    public static void rename(String path, String newName) {
        // Lombok's @SneakyThrows lets checked exceptions pass through though none are declared.
        new FileConnection(path, false).rename(FileConnection.normalizeUri(newName));
    }

    @SneakyThrows
    public static void copyFile(String from, String to) {
        // The target opens in mode 3; copy closes both streams.
        copy(((FileConnection) FileManager.open(from, 1)).openInputStream(),
                ((FileConnection) FileManager.open(to, 3)).openOutputStream());
    }

    /** Copies the stream and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** The "key=value" lines of a file. */
    public static TrackAttributes readAttributes(String path) {
        TrackAttributes attributes = new TrackAttributes();
        try {
            InputStream in = ((FileConnection) FileManager.open(path, 1)).openInputStream();
            attributes.readFrom(in);
            in.close();
        } catch (Exception ex) {
            // On failure the attributes read so far are still returned; the error is only logged.
            Logger.error("0004 reading " + path + " failed", ex);
        }
        return attributes;
    }
}
