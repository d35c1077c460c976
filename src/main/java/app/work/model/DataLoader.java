package app.work.model;

import android.content.Context;

/**
 * Holds the application context for MultiTypeHolder kind 16.
 */
public final class DataLoader {
    public final Context context;

    public DataLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}
