// Stand-in for Picasso (com.squareup.picasso, not served): hands every load on to Glide, which is
// served. Picasso.get() takes no Context, so the application's context is read from the running
// ActivityThread (the real library takes it from a ContentProvider that this build does not merge).
package com.squareup.picasso;

import android.content.Context;

public class Picasso {
    private static Picasso singleton;

    final Context context;

    private Picasso(Context context) {
        this.context = context;
    }

    public static synchronized Picasso get() {
        if (singleton == null) {
            try {
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                singleton = new Picasso(application.getApplicationContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application context", e);
            }
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(this, path);
    }

    /** Where a delivered bitmap came from. */
    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }
}
