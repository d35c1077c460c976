/*
 * Collects notification settings in plain fields and setters and turns them into a
 * NotificationCompat notification in a single build() call. build reads every field at call time,
 * so all settings must be made before it runs, and later changes affect only the next build.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder with its fields open: the caller sets icon and time on notification
 * and the texts, intent, priority, color and category directly, the rest through the setters;
 * build() makes the notification for the channel.
 */
public final class NotificationBuilder {
    /**
     * 5 * 1024 = 5120, so a 6000-character text keeps its first 5120 characters.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public int color;
    public String category;
    private boolean autoCancel;
    private Uri sound;
    private BigTextStyleBuilder style;
    private Bitmap largeIcon;
    private int defaults;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // when starts at construction time; build copies notification.when, so a caller may
        // overwrite it beforehand.
        this.notification.when = System.currentTimeMillis();
    }

    /**
     * Texts longer than 5120 characters are cut, as NotificationCompat does.
     */
    public static CharSequence toStyledText(CharSequence text) {
        // A null text, or one within the limit, is returned unchanged.
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setStyle(BigTextStyleBuilder style) {
        this.style = style;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }

    public Notification build() {
        // notification.icon is read here as the small icon, so the caller must set it before
        // build.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setColor(color)
                .setCategory(category)
                .setAutoCancel(autoCancel)
                .setSound(sound)
                .setLargeIcon(largeIcon)
                .setDefaults(defaults);
        // Only the style's bigText is carried over; with no style set, the builder gets no style
        // at all.
        if (style != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(style.bigText));
        }
        return builder.build();
    }
}
