package app.decoder;

import android.graphics.Bitmap;

import app.resource.ResourceCallback;

/**
 * Glide's Downsampler.DecodeCallbacks: told when the bounds of the image have been read and when
 * the downsampled bitmap is ready.
 */
public interface DecoderListener {
    void onRelease();

    void onBitmapReady(ResourceCallback bitmapPool, Bitmap bitmap);
}
