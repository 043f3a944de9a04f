package unnamed;

import android.os.Environment;

import java.util.Vector;
import java.util.Enumeration;

import javax.microedition.midlet.MIDlet;

/**
 * The file system roots that the file chooser starts from: the app's folder and the shared
 * storage, without their leading '/'.
 */
public class RootLister {
    public static Enumeration getRoots() {
        Vector roots = new Vector();
        // substring(1) drops each path's leading '/'. The appended '/' marks the root as a
        // directory.
        roots.addElement(MIDlet.a().getFilesDir().getPath().substring(1) + "/");
        roots.addElement(Environment.getExternalStorageDirectory().getPath().substring(1) + "/");
        return roots.elements();
    }
}
