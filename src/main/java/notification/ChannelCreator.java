package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * NotificationManagerCompat's API 26 call that registers a notification channel.
 */
public final class ChannelCreator {
    public static void createChannel(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
