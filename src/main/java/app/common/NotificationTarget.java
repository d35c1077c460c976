/*
 * Picasso target whose loaded bitmap is used in one of two ways, chosen by type. With type 0 the
 * target is a MyFirebaseMessagingService: while the app is in the foreground, certain titles from
 * the static NotificationData become in-app popup broadcasts, otherwise a big-picture system
 * notification is posted, and either way the message is then saved. Any other type treats the
 * target as an ImageView and sets the bitmap on it. NotificationData must already hold the message
 * fields when the load completes, since they are read only in onBitmapLoaded.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fennotro.MainActivity;
import com.fennotro.data.MyFirebaseMessagingService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import push.NotificationData;
import com.fennotro.R;

public final class NotificationTarget implements Target {
    public final int type;
    /**
     * A MyFirebaseMessagingService for type 0 and an ImageView otherwise; a mismatch throws
     * ClassCastException from onBitmapLoaded.
     */
    public final Object target;

    public NotificationTarget(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    private final void cleanupResources() {
    }

    private final void releaseCache() {
    }

    @Override // Target
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        int type = this.type;
    }

    // A failed load shows nothing.
    @Override // Target
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override // Target
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        switch (this.type) {
            case 0:
                int defaultType = MyFirebaseMessagingService.NOTIFICATION_TYPE_DEFAULT;
                MyFirebaseMessagingService myFirebaseMessagingService = (MyFirebaseMessagingService) this.target;
                // getClass acts as a null check: a null target throws here, outside the try,
                // instead of being caught below.
                myFirebaseMessagingService.getClass();
                try {
                    // Branches are tried in order and each needs the app in the foreground; the
                    // exact title RECHARGE SUCCESS wins before the status check. With the app in
                    // the foreground a null title throws here and is caught, so nothing is shown
                    // or saved.
                    if (AppHelper.isAppInForeground(myFirebaseMessagingService) && NotificationData.title.equals("RECHARGE SUCCESS")) {
                        myFirebaseMessagingService.broadcastCashbackPopup(NotificationData.title, NotificationData.body, NotificationData.commission);
                    } else if (AppHelper.isAppInForeground(myFirebaseMessagingService) && MyFirebaseMessagingService.isNotFailureStatus(NotificationData.title)) {
                        myFirebaseMessagingService.broadcastRechargePopup(0, NotificationData.title, NotificationData.body);
                    } else if (AppHelper.isAppInForeground(myFirebaseMessagingService) && NotificationData.title.equals("PAYMENT ADDED")) {
                        myFirebaseMessagingService.broadcastPaymentPopup(NotificationData.title, NotificationData.body, NotificationData.payeeName, NotificationData.upiId, NotificationData.amount);
                    } else {
                        // The app is in the background or the title matched no popup case.
                        // R.drawable.ic_icon must be a bitmap drawable, or the cast throws and the
                        // catch skips both the notification and the save.
                        Bitmap defaultBitmap = ((BitmapDrawable) myFirebaseMessagingService.getResources().getDrawable(R.drawable.ic_icon)).getBitmap();
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        // A null bitmap leaves the big picture unset, while the default drawable
                        // still fills the big large icon.
                        style.bigPicture(bitmap);
                        style.bigLargeIcon(defaultBitmap);
                        // This Uri serves as the notification sound, both for the channel and for
                        // the builder.
                        Uri statusImageUri = AppHelper.getStatusImageUri(myFirebaseMessagingService, NotificationData.title);
                        Intent intent = new Intent(myFirebaseMessagingService, (Class<?>) MainActivity.class);
                        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP here, and
                        // PendingIntent.FLAG_IMMUTABLE as the flag of the pending intent below.
                        intent.addFlags(67108864);
                        intent.putExtra("IsNotification", true);
                        PendingIntent activity = PendingIntent.getActivity(myFirebaseMessagingService, 0, intent, 67108864);
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(myFirebaseMessagingService);
                        // The getStatusTitle result is the channel id here and in the builder, so
                        // each distinct result gets its own channel.
                        String statusTitle = myFirebaseMessagingService.getStatusTitle(NotificationData.title);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Channels exist only from API 26; on older versions the builder's sound,
                        // priority and defaults take effect instead.
                        if (sdkInt >= 26) {
                            NotificationChannel channel = new NotificationChannel(statusTitle, myFirebaseMessagingService.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                            // Content type 4 is CONTENT_TYPE_SONIFICATION and usage 5 is
                            // USAGE_NOTIFICATION.
                            AudioAttributes build = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
                            channel.setDescription(myFirebaseMessagingService.getResources().getString(R.string.app_name) + " Notifications");
                            channel.enableLights(true);
                            // Alternates off and on times in milliseconds: start at once, vibrate
                            // 1000, pause 500, vibrate 1000.
                            channel.setVibrationPattern(new long[]{0L, 1000L, 500L, 1000L});
                            channel.enableVibration(true);
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            channel.setShowBadge(true);
                            channel.setSound(statusImageUri, build);
                            channel.setBypassDnd(true);
                            if (sdkInt >= 26) {
                                // Creating a channel whose id already exists keeps its original
                                // sound and vibration, so changes to these settings reach only new
                                // channel ids.
                                notificationManager.createNotificationChannel(channel);
                            }
                        }
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(myFirebaseMessagingService, statusTitle);
                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setContentTitle(NotificationData.title);
                        builder.setAutoCancel(true);
                        builder.setSound(statusImageUri);
                        builder.setContentText(AppHelper.fromHtml(NotificationData.body));
                        builder.setContentIntent(activity);
                        builder.setStyle(style);
                        // The loaded bitmap is the collapsed large icon, while the expanded style
                        // shows it as the big picture and uses the app icon as the large icon.
                        builder.setLargeIcon(bitmap);
                        builder.setWhen(System.currentTimeMillis());
                        // 2 is PRIORITY_MAX, -1 below is DEFAULT_ALL, and "msg" is the value of
                        // CATEGORY_MESSAGE.
                        builder.setPriority(2);
                        builder.setColor(myFirebaseMessagingService.getResources().getColor(R.color.colorPrimary));
                        builder.setDefaults(-1);
                        builder.setCategory("msg");
                        // Narrowing the millisecond clock to int keeps its low 32 bits, possibly
                        // negative; a fresh id per call keeps each notification separate instead
                        // of replacing the last.
                        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
                    }
                    // Saving follows every branch, popup or notification alike, but is skipped if
                    // anything above threw.
                    myFirebaseMessagingService.saveNotification(NotificationData.title, NotificationData.body, NotificationData.sentTime, NotificationData.imageUrl);
                    return;
                } catch (Exception e) {
                    // Errors are only printed; the message then gets no notification and is not
                    // saved.
                    e.printStackTrace();
                    return;
                }
            // Every type other than 0 lands here.
            default:
                ((ImageView) this.target).setImageBitmap(bitmap);
                return;
        }

    }
}
