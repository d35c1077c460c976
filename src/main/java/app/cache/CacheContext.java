package app.cache;

import android.content.Context;

/**
 * Lottie's default network cache provider: keeps the application context whose cache dir holds
 * the animation cache.
 */
public final class CacheContext {
    public final Context context;

    public CacheContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
