package app.provider;

import android.database.Cursor;
import android.net.Uri;

/**
 * A content-provider client that can be queried and must be closed after use (MultiTypeHolder
 * kind 15 wraps the font provider's ContentProviderClient).
 */
public interface Closeable2 {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);

    void close();
}
