/*
 * Glide calls loadData, which builds a fetcher from one of the two delegate loaders, stores it in
 * the volatile delegate field and forwards the load to it. cleanup and cancel forward to that
 * fetcher once it is set. The cancel flag and the delegate field are shared between the loading
 * thread and the thread that cancels, which is why both are volatile and each method reads
 * delegate into a local once. The data class and the LOCAL data source are fixed and do not depend
 * on the delegate.
 */
package app.model.loader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Glide's QMediaStoreUriFetcher: on API 29+ a media store Uri is loaded through the File loader
 * while legacy external storage is on, otherwise through the Uri loader (with the original,
 * unredacted media when ACCESS_MEDIA_LOCATION is granted).
 */
public final class UriFetcher implements DataFetcher {
    /**
     * Asks for the file path column only; queryForFilePath then reads it by name.
     */
    private static final String[] PROJECTION = new String[]{MediaStore.MediaColumns.DATA};

    public final Context context;
    public final ModelLoader fileDelegate;
    public final ModelLoader uriDelegate;
    public final Uri uri;
    public final int width;
    public final int height;
    public final Options options;
    public final Class dataClass;
    public volatile boolean isCancelled;
    public volatile DataFetcher delegate;

    public UriFetcher(Context context, ModelLoader fileDelegate, ModelLoader uriDelegate, Uri uri, int width, int height, Options options, Class dataClass) {
        // The application context is kept so that this fetcher holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.fileDelegate = fileDelegate;
        this.uriDelegate = uriDelegate;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.options = options;
        this.dataClass = dataClass;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        try {
            DataFetcher local = buildDelegateFetcher();
            // A delegate loader that returns null LoadData makes the load fail instead of leaving
            // the callback unanswered.
            if (local == null) {
                callback.onLoadFailed(new IllegalArgumentException("Failed to build fetcher for: " + uri));
                return;
            }
            // Set before the cancel check so that a cancel racing with this method still reaches
            // the fetcher: either cancel() sees delegate, or this code sees isCancelled and
            // cancels it here.
            delegate = local;
            if (isCancelled) {
                cancel();
            } else {
                local.loadData(priority, callback);
            }
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    private DataFetcher buildDelegateFetcher() throws FileNotFoundException {
        ModelLoader.LoadData result;
        // With legacy external storage, the media store row's file path is loaded as a File;
        // otherwise the Uri itself goes to the Uri loader.
        if (Environment.isExternalStorageLegacy()) {
            result = fileDelegate.buildLoadData(queryForFilePath(uri), width, height, options);
        } else {
            boolean granted = context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // The Uri is marked with setRequireOriginal only while ACCESS_MEDIA_LOCATION is
            // granted; without the grant the plain Uri is loaded.
            result = uriDelegate.buildLoadData(granted ? MediaStore.setRequireOriginal(uri) : uri, width, height, options);
        }
        return result != null ? result.fetcher : null;
    }

    private File queryForFilePath(Uri uri) throws FileNotFoundException {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            // No cursor or no first row means the Uri has no media store entry, and this is
            // reported as FileNotFoundException.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Failed to media store entry for: " + uri);
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            // A null or empty path is rejected as well, so the File delegate never receives a File
            // built from an empty path.
            if (TextUtils.isEmpty(path)) {
                throw new FileNotFoundException("File path was empty in media store for: " + uri);
            }
            return new File(path);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void cleanup() {
        DataFetcher local = delegate;
        if (local != null) {
            local.cleanup();
        }
    }

    @Override
    public void cancel() {
        // Set first so that a loadData that has not yet stored its fetcher will cancel that
        // fetcher itself.
        isCancelled = true;
        DataFetcher local = delegate;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class getDataClass() {
        return dataClass;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
