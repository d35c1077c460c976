/*
 * Looks up the system notification service once, when the object is built, and forwards each
 * notify call to it, so a later notify with the same id replaces the shown notification.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * NotificationManagerCompat: posts notifications through the system NotificationManager.
 */
public final class NotificationManagerWrapper {
    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        // The cast matches the service type the platform returns for NOTIFICATION_SERVICE.
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
