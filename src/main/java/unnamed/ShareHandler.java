/*
 * Builds one Android share intent from the recipients, subject, text and file paths, then starts
 * the system chooser through MIDlet.a. Nothing is returned and no result is awaited.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

/**
 * Shares a text and files through Android's share intent, for example as a mail.
 */
public class ShareHandler {
    public void share(String chooserTitle, String type, String[] to, String subject, String text, String[] files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // A null files array gives no attachment. Each path is passed through
        // FileConnection.normalizeUri before it becomes a file Uri.
        for (int i = 0; files != null && i < files.length; i++) {
            uris.add(Uri.fromFile(new File(FileConnection.normalizeUri(files[i]))));
        }
        // Two or more files need ACTION_SEND_MULTIPLE, and zero or one use ACTION_SEND. For
        // example, three paths give SEND_MULTIPLE.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // A null type falls back to plain text.
        intent.setType(type != null ? type : "text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The stream extra must match the action: a list for SEND_MULTIPLE, a single Uri for SEND,
        // and none when no file was given.
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        MIDlet.a.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
