package task;

import com.fennotro.data.MyFirebaseMessagingService;
import com.squareup.picasso.Picasso;

import push.NotificationData;

/**
 * Runs on the main thread for a push message with an image (kind 23): loads the image, and the
 * messaging service's NotificationTarget shows the message once it has arrived.
 */
public final class PopupRunnable implements Runnable {
    public final MyFirebaseMessagingService service;
    public final int kind;

    public PopupRunnable(MyFirebaseMessagingService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Picasso.get().load(NotificationData.imageUrl).into(this.service.deferredDispatcher);
    }
}
