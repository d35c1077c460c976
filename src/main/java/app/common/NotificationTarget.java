package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.graphics.drawable.IconCompat;

import com.fennotro.MainActivity;
import com.fennotro.data.MyFirebaseMessagingService;

import app.notification.NotificationData;

/**
 * Receives a loaded bitmap: type 0 treats target as the messaging service and shows a popup or
 * notification; any other type sets the bitmap on an ImageView target.
 */
public final class NotificationTarget implements t4.F_2 {
    public final int type;
    public final Object target;

    public NotificationTarget(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    private final void cleanupResources() {
    }

    private final void releaseCache() {
    }

    @Override // t4.F_2
    public final void a() {
        int type = this.type;
    }

    @Override // t4.F_2
    public final void b(Bitmap bitmap) {
        switch (this.type) {
            case 0:
                int defaultType = MyFirebaseMessagingService.NOTIFICATION_TYPE_DEFAULT;
                // Both casts run outside the try, so a target that does not match type throws to
                // the caller.
                MyFirebaseMessagingService myFirebaseMessagingService = (MyFirebaseMessagingService) this.target;
                myFirebaseMessagingService.getClass();
                try {
                    // In the foreground, recognised titles become in-app popups instead of a
                    // system notification. The checks run in order, so RECHARGE SUCCESS is tested
                    // before isNotFailureStatus. A null title throws inside the try, so nothing is
                    // shown or saved.
                    if (AppHelper.isAppInForeground(myFirebaseMessagingService) && NotificationData.title.equals("RECHARGE SUCCESS")) {
                        myFirebaseMessagingService.broadcastCashbackPopup(NotificationData.title, NotificationData.body, NotificationData.cashback);
                    } else if (AppHelper.isAppInForeground(myFirebaseMessagingService) && MyFirebaseMessagingService.isNotFailureStatus(NotificationData.title)) {
                        myFirebaseMessagingService.broadcastRechargePopup(0, NotificationData.title, NotificationData.body);
                    } else if (AppHelper.isAppInForeground(myFirebaseMessagingService) && NotificationData.title.equals("PAYMENT ADDED")) {
                        myFirebaseMessagingService.broadcastPaymentPopup(NotificationData.title, NotificationData.body, NotificationData.paymentAmount, NotificationData.paymentMode, NotificationData.paymentTime);
                    } else {
                        // A drawable that is not a BitmapDrawable throws here and is only logged.
                        Bitmap defaultBitmap = ((BitmapDrawable) myFirebaseMessagingService.getResources().getDrawable(2131231186)).getBitmap();
                        z.w_2 style = new z.w_2(5);
                        IconCompat iconCompat = null;
                        IconCompat bitmapIcon;
                        // A null bitmap leaves style.c null, while the default drawable still
                        // fills style.d.
                        if (bitmap == null) {
                            bitmapIcon = null;
                        } else {
                            bitmapIcon = new IconCompat(1);
                            bitmapIcon.b = bitmap;
                        }
                        style.c = bitmapIcon;
                        if (defaultBitmap != null) {
                            iconCompat = new IconCompat(1);
                            iconCompat.b = defaultBitmap;
                        }
                        style.d = iconCompat;
                        style.e = true;
                        Uri statusImageUri = AppHelper.getStatusImageUri(myFirebaseMessagingService, NotificationData.title);
                        Intent intent = new Intent(myFirebaseMessagingService, (Class<?>) MainActivity.class);
                        intent.addFlags(67108864);
                        intent.putExtra("IsNotification", true);
                        PendingIntent activity = PendingIntent.getActivity(myFirebaseMessagingService, 0, intent, 67108864);
                        z.O_2 notificationManager = new z.O_2(myFirebaseMessagingService);
                        String statusTitle = myFirebaseMessagingService.getStatusTitle(NotificationData.title);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // The channel is set up only on API 26 and later; older releases build the
                        // notification without this block.
                        if (sdkInt >= 26) {
                            F1.a_2.j();
                            NotificationChannel channel = F1.a_2.a(statusTitle, myFirebaseMessagingService.getResources().getString(2132017252));
                            AudioAttributes build = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
                            channel.setDescription(myFirebaseMessagingService.getResources().getString(2132017252) + " Notifications");
                            F1.a_2.k(channel);
                            // Waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates another
                            // 1000 ms.
                            channel.setVibrationPattern(new long[]{0L, 1000L, 500L, 1000L});
                            F1.a_2.x(channel);
                            F1.a_2.A(channel);
                            F1.a_2.C(channel);
                            // The channel sound comes from the status-specific URI looked up by
                            // title.
                            channel.setSound(statusImageUri, build);
                            F1.a_2.D(channel);
                            if (sdkInt >= 26) {
                                z.J_2.a(notificationManager.b, channel);
                            }
                        }
                        z.z_2 builder = new z.z_2(myFirebaseMessagingService, statusTitle);
                        Notification notification = builder.t;
                        notification.icon = 2131231181;
                        builder.e = z.z_2.b(NotificationData.title);
                        builder.c(true);
                        builder.f(statusImageUri);
                        builder.f = z.z_2.b(AppHelper.fromHtml(NotificationData.body));
                        builder.g = activity;
                        builder.g(style);
                        builder.e(bitmap);
                        notification.when = System.currentTimeMillis();
                        builder.j = 2;
                        builder.p = myFirebaseMessagingService.getResources().getColor(2131099711);
                        builder.d(-1);
                        builder.n = "msg";
                        // The current time cut to an int gives each notification its own id, so a
                        // new one does not replace the last. Two posted in the same millisecond
                        // would share an id, and the cut value may be negative.
                        notificationManager.a((int) System.currentTimeMillis(), builder.a());
                    }
                    // Runs after every branch, popup or notification, but is skipped if anything
                    // earlier throws.
                    myFirebaseMessagingService.saveNotification(NotificationData.title, NotificationData.body, NotificationData.imageUrl, NotificationData.notificationType);
                    return;
                } catch (Exception e) {
                    // Failures are only printed; the caller is never told.
                    e.printStackTrace();
                    return;
                }
            default:
                ((ImageView) this.target).setImageBitmap(bitmap);
                return;
        }

    }
}
