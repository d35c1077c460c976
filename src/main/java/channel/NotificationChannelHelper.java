package channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The API 26 NotificationChannel calls of the push-notification code, moved by the shrinker into
 * static helpers with their constant arguments folded in.
 */
public final class NotificationChannelHelper {
    /**
     * Left by the shrinker before the channel is created; nothing needs preparing.
     */
    public static void init() {
    }

    public static NotificationChannel create(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void applyBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void applyVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void applyLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void applyImportance(NotificationChannel channel) {
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Lets the channel's sound through Do Not Disturb where the system allows it.
     */
    public static void applySound(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }
}
