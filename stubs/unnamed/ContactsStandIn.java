package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Vector;

/**
 * Stand-in for the phone's contacts provider, which a machine without a phone lacks: it keeps the
 * contacts inserted through it (display name and the number or address of Phone.CONTENT_URI or
 * Email.CONTENT_URI) and answers the queries of NmsItem.readEntries with them.
 */
public class ContactsStandIn extends ContentProvider {
    private final Vector rows = new Vector();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.addElement(new String[] {uri.getPath(), values.getAsString("display_name"), values.getAsString("data1")});
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            if (row[0].equals(uri.getPath())) {
                cursor.addRow(new Object[] {row[1], row[2]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
