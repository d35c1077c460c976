package compat;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Supplies Volley's disk cache directory, "volley" under the app's cache dir, resolved on first
 * use.
 */
public final class CacheDirectorySupplier implements DiskBasedCache.FileSupplier {
    public final Context context;
    public File cacheDir;

    public CacheDirectorySupplier(Context context) {
        this.context = context;
    }

    @Override
    public File get() {
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "volley");
        }
        return cacheDir;
    }
}
