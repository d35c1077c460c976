package images;

import android.graphics.Bitmap;

import app.capture.ResponseTask;

/**
 * Volley's ImageLoader.ImageContainer: one caller's view of an image load, holding the bitmap once
 * it is there.
 */
public final class ImageHandle {
    public final ResponseTask loader;
    public Bitmap bitmap;
    public final String requestUrl;
    public final String cacheKey;
    public final ImageCallback listener;

    public ImageHandle(ResponseTask loader, Bitmap bitmap, String requestUrl, String cacheKey, ImageCallback listener) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }
}
