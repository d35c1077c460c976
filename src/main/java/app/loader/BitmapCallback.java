package app.loader;

import android.graphics.Bitmap;

/**
 * Target of DynamicLinkClient.into(): gets the downloaded bitmap, or onError when the image could
 * not be loaded.
 */
public interface BitmapCallback {
    void onError();

    void onBitmapReady(Bitmap bitmap);
}
