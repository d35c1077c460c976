package app.resource;

import android.graphics.Bitmap;

/**
 * Glide's BitmapPool as R8 left it: get and getDirty hand out a bitmap of the given size and
 * config, put returns one to the pool, trimMemory and clearMemory shrink it.
 */
public interface ResourceCallback {
    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    Bitmap createBitmapCopy(int width, int height, Bitmap.Config config);

    void recycleBitmap(Bitmap bitmap);

    void onSizeChanged(int level);

    void onCleanup();
}
