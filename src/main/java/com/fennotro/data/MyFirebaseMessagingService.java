/*
 * Receives push messages and turns each one into either an in-app popup or a system notification,
 * then stores the text locally. onMessageReceived passes messages that carry data, or a
 * notification with an image, to handleDataMessage, which parses them into NotificationData's
 * static fields; it parses notification-only messages inline. Both paths route the same way: while
 * the app is in the foreground, certain titles become RechargePopup local broadcasts for the
 * receiver that Application registers on resume. Everything else is posted through a notification
 * channel chosen by status. Each message that takes the non-image path is then added by
 * saveNotification to a short list in shared preferences.
 */
package com.fennotro.data;

import task.PopupRunnable;

import push.NotificationData;

import channel.NotificationChannelHelper;

import app.common.NotificationTarget;
import app.common.AppHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennotro.MainActivity;
import com.fennotro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import notification.ChannelCreator;
import notification.NotificationManagerWrapper;
import notification.BigTextStyleBuilder;
import notification.NotificationBuilder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Popup id used when a popup is not tied to a stored entry; saveNotification passes the stored
     * id instead for CASHBACK.
     */
    public static final int NOTIFICATION_TYPE_DEFAULT = 0;
    public final NotificationTarget deferredDispatcher = new NotificationTarget(this, 0);

    /**
     * Fills NotificationData from the data map, then either posts an image popup or routes the
     * text the same way onMessageReceived does. title, body, imageUrl and sentTime are reset on
     * every call. payeeName, upiId, amount and commission are set only by their own branch and
     * otherwise keep what an earlier message left.
     */
    public final void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            // A missing or empty title becomes "" so the equals checks further down never run on
            // null.
            if (data.get("title") != null && !data.get("title").equals("")) {
                NotificationData.title = data.get("title");
            } else {
                NotificationData.title = "";
            }

            // The three recharge keys take precedence, and any body key is ignored. The body is
            // rebuilt as three lines of label and value, for example operator X, number N and
            // amount A give one line each, with the currency string before A.
            if (data.containsKey("operator") && data.containsKey("number") && data.containsKey("amount")) {
                String operator = getResources().getString(R.string.operator) + ": " + data.get("operator");
                String number = getResources().getString(R.string.mobile_number) + ": " + data.get("number");
                String amount = getResources().getString(R.string.amount) + ": " + getResources().getString(R.string.Rs) + " " + data.get("amount");
                NotificationData.body = operator + "\n" + number + "\n" + amount;
            } else if (data.containsKey("PayeeName") && data.containsKey("UPIID") && data.containsKey("Amount")) {
                NotificationData.payeeName = data.get("PayeeName");
                NotificationData.upiId = data.get("UPIID");
                NotificationData.amount = data.get("Amount");
                if (data.get("body") != null && !data.get("body").equals("")) {
                    NotificationData.body = data.get("body");
                } else {
                    NotificationData.body = "";
                }
            } else if (data.containsKey("commission")) {
                NotificationData.commission = data.get("commission");
                if (data.get("body") != null && !data.get("body").equals("")) {
                    NotificationData.body = data.get("body");
                } else {
                    NotificationData.body = "";
                }
            } else {
                if (data.get("body") != null && !data.get("body").equals("")) {
                    NotificationData.body = data.get("body");
                } else {
                    NotificationData.body = "";
                }
            }

            // An empty img value is kept as it is; the check below treats an empty or blank URL as
            // no image.
            if (data.get("img") != null) {
                NotificationData.imageUrl = data.get("img");
            } else {
                NotificationData.imageUrl = "";
            }

            NotificationData.sentTime = remoteMessage.getSentTime();

            // A URL that is blank after trimming counts as missing. The image path only posts a
            // PopupRunnable to the main thread, so it skips the routing below and
            // saveNotification.
            if (NotificationData.imageUrl.trim().length() != 0 && !NotificationData.imageUrl.isEmpty()) {
                try {
                    new Handler(Looper.getMainLooper()).post(new PopupRunnable(this, 23));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String title = NotificationData.title;
                    String body = NotificationData.body;
                    long time = NotificationData.sentTime;
                    // The order matters. RECHARGE SUCCESS must be tested first because
                    // isNotFailureStatus also returns true for it. The other listed statuses
                    // become plain recharge popups. PAYMENT ADDED is not in that list and reaches
                    // the third branch. Background messages and all other titles fall through to a
                    // system notification.
                    if (AppHelper.isAppInForeground(this) && title.equals("RECHARGE SUCCESS")) {
                        // commission is read from this message's map, not from NotificationData.
                        broadcastCashbackPopup(title, body, data.containsKey("commission") ? data.get("commission") : "");
                    } else if (AppHelper.isAppInForeground(this) && isNotFailureStatus(title)) {
                        broadcastRechargePopup(NOTIFICATION_TYPE_DEFAULT, title, body);
                    } else if (AppHelper.isAppInForeground(this) && title.equals("PAYMENT ADDED")) {
                        broadcastPaymentPopup(title, body, NotificationData.payeeName, NotificationData.upiId, NotificationData.amount);
                    } else {
                        int color = getResources().getColor(R.color.colorPrimary);
                        Bitmap defaultLargeIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_icon)).getBitmap();

                        BigTextStyleBuilder bigTextStyleBuilder = new BigTextStyleBuilder(5);
                        bigTextStyleBuilder.bigText = NotificationBuilder.toStyledText(AppHelper.fromHtml(body));
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("IsNotification", true);
                        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                        // Tapping the notification brings MainActivity to the top with
                        // IsNotification set to true.
                        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                        // The notification is built with this channel id, and the channel is
                        // created under the same id below. On Android 8.0 and later, a
                        // notification for a channel that does not exist is not shown.
                        String notifChannel = getStatusTitle(title);
                        Uri alarmSound = AppHelper.getStatusImageUri(this, title);

                        NotificationBuilder notificationBuilder = new NotificationBuilder(this, notifChannel);
                        notificationBuilder.notification.icon = R.drawable.ic_notification;
                        notificationBuilder.contentTitle = NotificationBuilder.toStyledText(title);
                        notificationBuilder.contentText = NotificationBuilder.toStyledText(AppHelper.fromHtml(body));
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setSound(alarmSound);
                        notificationBuilder.contentIntent = contentPendingIntent;
                        notificationBuilder.setStyle(bigTextStyleBuilder);
                        notificationBuilder.setLargeIcon(defaultLargeIcon);
                        notificationBuilder.notification.when = System.currentTimeMillis();

                        notificationBuilder.priority = 2;
                        notificationBuilder.color = color;
                        notificationBuilder.setDefaults(-1);
                        notificationBuilder.category = Notification.CATEGORY_MESSAGE;

                        NotificationManagerWrapper notificationManagerCompat = new NotificationManagerWrapper(this);

                        // Channels exist only on Android 8.0 and later; older versions play the
                        // sound set on the builder instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannelHelper.init();
                            NotificationChannel nChannel = NotificationChannelHelper.create(notifChannel, getResources().getString(R.string.recharge));
                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                            nChannel.setDescription(getResources().getString(R.string.recharge) + " Notifications");
                            NotificationChannelHelper.applyBadge(nChannel);
                            // No delay, vibrate for 1000 ms, pause for 500 ms, vibrate for 1000
                            // ms.
                            nChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            NotificationChannelHelper.applyVibration(nChannel);
                            NotificationChannelHelper.applyLights(nChannel);
                            NotificationChannelHelper.applyImportance(nChannel);
                            // On Android 8.0 and later the channel's sound is played, not the
                            // builder's. The system ignores later sound changes to an existing
                            // channel id.
                            nChannel.setSound(alarmSound, audioAttributes);
                            NotificationChannelHelper.applySound(nChannel);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ChannelCreator.createChannel(notificationManagerCompat.manager, nChannel);
                            }
                        }
                        // The current time cast to int serves as the notification id, so
                        // notifications posted in different milliseconds do not replace one
                        // another.
                        notificationManagerCompat.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                    }
                    // Runs after every routing branch, popups included, with the server send time
                    // of the message.
                    saveNotification(title, body, time, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns TRUE when Status exactly matches one of the thirteen listed titles and FALSE
     * otherwise. For example, LOW BALANCE gives TRUE and RECHARGE PENDING gives FALSE. A null
     * Status throws.
     */
    public static Boolean isNotFailureStatus(String Status) {
        return !Status.equals("RECHARGE SUCCESS") && !Status.equals("RECHARGE FAILED") && !Status.equals("SOMETHING WENT WRONG") && !Status.equals("SERVICE NOT AVAILABLE") && !Status.equals("SYSTEM DOWN") && !Status.equals("SERVICE DOWN") && !Status.equals("OPERATOR DEACTIVE") && !Status.equals("CIRCLE DEACTIVE") && !Status.equals("TRY LATER") && !Status.equals("INVALID AMOUNT") && !Status.equals("LOW BALANCE") && !Status.equals("CONTACT ADMIN") && !Status.equals("PAYMENT FAILED") ? Boolean.FALSE : Boolean.TRUE;
    }

    @Override
    public final void onNewToken(String s) {}

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages that carry data always go to handleDataMessage. Only notification-only messages
        // are parsed here, and those with an image URL are passed on as well.
        if (remoteMessage.getData().size() <= 0) {
            // A message with neither data nor a notification block is dropped.
            if (remoteMessage.getNotification() == null) return;
            if (remoteMessage.getNotification().getImageUrl() == null) {
                try {
                    // Starts empty so that broadcastCashbackPopup adds no cashback extra unless
                    // the commission branch sets it.
                    String commission = "";
                    String body, payeeName, upiId, amountStr;
                    Map<String, String> data = remoteMessage.getData();
                    if (data.containsKey("operator") && data.containsKey("number") && data.containsKey("amount")) {
                        String operator = getResources().getString(R.string.operator) + ": " + data.get("operator");
                        String number = getResources().getString(R.string.mobile_number) + ": " + data.get("number");
                        String amount = getResources().getString(R.string.amount) + ": " + getResources().getString(R.string.Rs) + " " + data.get("amount");
                        body = operator + "\n" + number + "\n" + amount;
                        payeeName = "";
                        upiId = "";
                        amountStr = "";
                    } else if (data.containsKey("PayeeName") && data.containsKey("UPIID") && data.containsKey("Amount")) {
                        payeeName = data.get("PayeeName");
                        upiId = data.get("UPIID");
                        amountStr = data.get("Amount");
                        body = remoteMessage.getNotification().getBody();
                    } else if (data.containsKey("commission")) {
                        commission = data.get("commission");
                        body = remoteMessage.getNotification().getBody();
                        payeeName = "";
                        upiId = "";
                        amountStr = "";
                    } else {
                        body = remoteMessage.getNotification().getBody();
                        payeeName = "";
                        upiId = "";
                        amountStr = "";
                    }


                    // A missing title becomes "", which matches none of the popup checks and ends
                    // as a system notification.
                    String title = remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : "";
                    if (AppHelper.isAppInForeground(this) && title.equals("RECHARGE SUCCESS")) {
                        broadcastCashbackPopup(title, body, commission);
                    } else if (AppHelper.isAppInForeground(this) && isNotFailureStatus(title)) {
                        broadcastRechargePopup(0, title, body);
                    } else if (AppHelper.isAppInForeground(this) && title.equals("PAYMENT ADDED")) {
                        broadcastPaymentPopup(title, body, payeeName, upiId, amountStr);
                    } else {
                        int color = getResources().getColor(R.color.colorPrimary);
                        Bitmap defaultLargeIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_icon)).getBitmap();

                        BigTextStyleBuilder bigTextStyleBuilder = new BigTextStyleBuilder(5);
                        bigTextStyleBuilder.bigText = NotificationBuilder.toStyledText(AppHelper.fromHtml(body));
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("IsNotification", true);
                        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        String notifChannel = getStatusTitle(title);

                        Uri alarmSound = AppHelper.getStatusImageUri(this, title);

                        NotificationBuilder notificationBuilder = new NotificationBuilder(this, notifChannel);
                        notificationBuilder.notification.icon = R.drawable.ic_notification;
                        notificationBuilder.contentTitle = NotificationBuilder.toStyledText(title);
                        notificationBuilder.contentText = NotificationBuilder.toStyledText(AppHelper.fromHtml(body));
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setSound(alarmSound);
                        notificationBuilder.contentIntent = contentPendingIntent;
                        notificationBuilder.setStyle(bigTextStyleBuilder);
                        notificationBuilder.setLargeIcon(defaultLargeIcon);
                        notificationBuilder.notification.when = System.currentTimeMillis();

                        notificationBuilder.priority = 2;
                        notificationBuilder.color = color;
                        notificationBuilder.setDefaults(-1);
                        notificationBuilder.category = Notification.CATEGORY_MESSAGE;

                        NotificationManagerWrapper notificationManagerCompat = new NotificationManagerWrapper(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannelHelper.init();
                            NotificationChannel nChannel = NotificationChannelHelper.create(notifChannel, getResources().getString(R.string.recharge));
                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                            nChannel.setDescription(getResources().getString(R.string.recharge) + " Notifications");
                            NotificationChannelHelper.applyBadge(nChannel);
                            nChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            NotificationChannelHelper.applyVibration(nChannel);
                            NotificationChannelHelper.applyLights(nChannel);
                            NotificationChannelHelper.applyImportance(nChannel);
                            nChannel.setSound(alarmSound, audioAttributes);
                            NotificationChannelHelper.applySound(nChannel);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ChannelCreator.createChannel(notificationManagerCompat.manager, nChannel);
                            }
                        }
                        notificationManagerCompat.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                    }
                    // Stored with the server send time, not the local time used for the
                    // notification's when field.
                    saveNotification(title, body, remoteMessage.getSentTime(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handleDataMessage(remoteMessage);
            }
        } else {
            handleDataMessage(remoteMessage);
        }
    }

    /**
     * Appends one entry to the JSON array stored under notif in notif_pref. The new id is one more
     * than the last stored id: for example, stored ids 3 to 12 lose 3 and the new entry gets 13.
     */
    public final void saveNotification(String notifTitle, String notifBody, long notifyTime, String imageUrl) {
        try {
            JSONArray array;
            JSONObject object;
            int id = 1;
            SharedPreferences preferences = getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
            // With no saved list, the first entry gets id 1. A saved but empty array makes the
            // lookup of the last entry throw, which the catch below absorbs, so nothing is
            // written.
            if (preferences.contains("notif")) {
                String retrieveJson = preferences.getString("notif", "");
                array = new JSONArray(retrieveJson);
                // Only the latest ten notifications are kept
                if (array.length() >= 10) {
                    array.remove(0);
                }
                id = array.getJSONObject(array.length() - 1).getInt("id") + 1;
                object = new JSONObject();
            } else {
                array = new JSONArray();
                object = new JSONObject();
            }
            object.put("id", id);
            object.put("notif_title", notifTitle);
            object.put("notif_body", notifBody);

            Date date = new Date(notifyTime);
            // Formats the date as day/month/year with a 12-hour clock and an AM/PM marker, in the
            // device's default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
            object.put("notif_date", formatter.format(date));
            // New entries start unread, with is_cashback_shown false.
            object.put("is_read", false);
            object.put("image_url", imageUrl);
            object.put("is_cashback_shown", false);

            array.put(object);
            String json = array.toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("notif", json);
            // commit writes synchronously, so the list is saved before the CASHBACK broadcast
            // below.
            editor.commit();

            // Only CASHBACK entries raise a popup here, and it carries the stored id rather than
            // 0.
            if (notifTitle.equals("CASHBACK")) {
                broadcastRechargePopup(id, notifTitle, notifBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three broadcast methods use the RechargePopup action that Application registers its
     * receiver for, so they are delivered only while an activity is resumed.
     */
    public final void broadcastRechargePopup(int id, String title, String message) {
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void broadcastCashbackPopup(String title, String body, String commission) {
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", body);
        intent.putExtra("id", 0);
        // The cashback extra is left out when commission is empty, so a receiver must treat it as
        // optional.
        if (!commission.equals("")) {
            intent.putExtra("cashback", commission);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void broadcastPaymentPopup(String title, String body, String payeeName, String upiId, String amount) {
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", body);
        intent.putExtra("id", 0);
        // Payee extras are added only when all three values are non-empty; otherwise only the
        // title, message and id 0 are sent.
        if (!payeeName.equals("") && !upiId.equals("") && !amount.equals("")) {
            intent.putExtra("payee_name", payeeName);
            intent.putExtra("upi_id", upiId);
            intent.putExtra("amount", amount);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps a status title to a channel id. Success, pending and failed get suffixes 1, 2 and 3,
     * and every other title shares channel 1 with success.
     */
    public final String getStatusTitle(String title) {
        if (title.equals("RECHARGE SUCCESS")) {
            return getResources().getString(R.string.recharge) + " 1";
        } else if (title.equals("RECHARGE PENDING")) {
            return getResources().getString(R.string.recharge) + " 2";
        } else if (title.equals("RECHARGE FAILED")) {
            return getResources().getString(R.string.recharge) + " 3";
        } else {
            return getResources().getString(R.string.recharge) + " 1";
        }
    }

}
