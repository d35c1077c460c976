/*
 * A shared instance with no URL serves only as a factory: load() returns a new object holding the
 * URL, and into() downloads and decodes it on a new plain thread. The result is posted back
 * through a Handler on the main looper, so both BitmapCallback methods run on the UI thread. There
 * is no caching, reuse of threads or cancellation, and each into() call starts its own download.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image loader used as get().load(url).into(target): downloads the image on a background thread,
 * decodes it and hands the bitmap (or the failure) to the target on the main thread.
 */
public final class DynamicLinkClient {
    /**
     * Its url is null, so it is only the starting point for load().
     */
    private static final DynamicLinkClient INSTANCE = new DynamicLinkClient(null);

    public final String url;

    private DynamicLinkClient(String url) {
        this.url = url;
    }

    public static DynamicLinkClient get() {
        return INSTANCE;
    }

    /**
     * Returns a fresh instance instead of changing this one, so the shared INSTANCE keeps its null
     * url.
     */
    public DynamicLinkClient load(String url) {
        return new DynamicLinkClient(url);
    }

    public void into(BitmapCallback target) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Stays null when any exception is caught and when decodeStream cannot decode the
            // body, and null is what leads to onError.
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local because the lambda below cannot capture the
            // reassigned bitmap.
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (result != null) {
                    target.onBitmapReady(result);
                } else {
                    target.onError();
                }
            });
        }).start();
    }
}
