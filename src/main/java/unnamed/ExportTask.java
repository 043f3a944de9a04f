package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A file job: opens the file at path for reading (mode 1), writing (3) or appending (515) and hands
 * the streams to process. execute runs it at once, start on an executor; onFinished follows on
 * the UI thread.
 */
public abstract class ExportTask implements FinishableTask {
    protected final String path;
    protected final int mode;
    protected Exception error;

    public ExportTask(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public ExportTask(String path) {
        this(path, 1);
    }

    @Override
    public void run() {
        FileConnection fc = (FileConnection) FileManager.open(path, mode);
        try {
            InputStream in = null;
            OutputStream out = null;
            if (mode == 1) {
                in = fc.openInputStream();
            } else {
                mkdirs(new File(FileConnection.normalizeUri(path)).getParent());
                out = mode == 515 ? fc.openAppendStream(fc.getFileSize()) : fc.openOutputStream();
            }
            process(in, out, fc);
            if (out != null) {
                out.flush();
            }
        } catch (Exception ex) {
            error = ex;
            Logger.error("0001 file job failed: " + path, ex);
        } finally {
            fc.close();
        }
    }

    @Override
    public void finish() {
        App.invokeLater(new Runnable() {
            public void run() {
                onFinished();
            }
        });
    }

    /** Runs the job in the calling thread. */
    public void execute() {
        run();
        finish();
    }

    /** Runs the job on the background executor. */
    public void start() {
        TaskExecutor.execute(this);
    }

    protected abstract void process(InputStream in, OutputStream out, Object context) throws Exception;

    protected void onFinished() {
    }

    public static boolean exists(String path) {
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
}
