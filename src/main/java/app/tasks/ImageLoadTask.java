package app.tasks;

import com.squareup.picasso.Picasso;

import app.common.NotificationTarget;

/**
 * Loads the image at url into a NotificationTarget once it runs (TransactionAdapter posts it to
 * the main looper for a contact card's link icon, kind 11). A failed load leaves the target as it
 * is.
 */
public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final String url;
    public final NotificationTarget target;

    public ImageLoadTask(int kind, String url, NotificationTarget target) {
        this.kind = kind;
        this.url = url;
        this.target = target;
    }

    @Override
    public void run() {
        Picasso.get().load(url).into(target);
    }
}
