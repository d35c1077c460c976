package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import app.common.Contact;

import backend.Notifications;

import com.fennotro.add_money.AddMoney;
import com.fennotro.data.MyFirebaseMessagingService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Notifications, news and the background components. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final String USER = "101";

    /** The home marquee opens the news list with the server's notices. */
    @Test
    public void marqueeOpensTheNews() throws Exception {
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        TextView marquee = home.findViewById(R.id.notificationText);
        AppDriver.waitFor(() -> marquee.getText().toString().startsWith("Welcome to Fennotro!"));
        marquee.performClick();
        Activity news = AppDriver.waitForNext(home);
        assertEquals(NewsList.class, news.getClass());
        AppDriver.waitFor(() -> AppDriver.texts(news).contains("Earn 2% commission on every prepaid recharge this month."));
        assertTrue(AppDriver.texts(news).contains("Welcome to Fennotro! Recharge and bill payments are available 24x7."));
    }

    /** In the background a push becomes a notification; tapping it opens the app at the inbox. */
    @Test
    public void pushInTheBackgroundPostsANotification() throws Exception {
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        // The user leaves once home has loaded: the login the tap starts replaces the session,
        // and a home request still on its way with the old one would be refused (-11: logout).
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Prepaid") && AppDriver.answered());
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        deliver(Notifications.rechargeResult(AppDriver.backend().state, "TXN1003"));
        Notification posted = notifications().get(0);
        assertEquals("RECHARGE FAILED", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Airtel") && text.contains("9823456789") && text.contains("299.00"));
        posted.contentIntent.send();
        Activity main = AppDriver.waitForNext(home);
        assertEquals(MainActivity.class, main.getClass());
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(main);
        enterPin.otpView.setText(SignInTest.PIN);
        Activity inbox = AppDriver.waitForNext(AppDriver.waitForNext(enterPin));
        assertEquals(NotificationsActivity.class, inbox.getClass());
        AppDriver.waitFor(() -> AppDriver.texts(inbox).contains("RECHARGE FAILED"));
    }

    /** A push with a picture at the server's image address becomes a notification showing it once loaded. */
    @Test
    public void pushWithAPictureShowsIt() throws Exception {
        AppDriver.launch();
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        Map<String, String> data = new java.util.HashMap<>(Notifications.rechargeResult(AppDriver.backend().state, "TXN1003"));
        data.put("img", app.common.ApiUrls.imageBaseUrl + "slider_offer1.png");
        MyFirebaseMessagingService service = deliver(data);
        // Picasso's dispatcher batches its results after 200 ms of the (paused) clock.
        AppDriver.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return !notifications().isEmpty();
        });
        // The system holds the running service (Picasso holds its target weakly).
        java.lang.ref.Reference.reachabilityFence(service);
        Bundle extras = notifications().get(0).extras;
        assertTrue(extras.keySet().toString(), extras.get(Notification.EXTRA_PICTURE) != null || extras.get(Notification.EXTRA_PICTURE_ICON) != null);
    }

    /** In the foreground a payment becomes a popup over the screen, and the wallet shows it. */
    @Test
    public void pushInTheForegroundShowsAPopup() throws Exception {
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2500.00"));
        foreground(home);
        deliver(Notifications.upiPayment(AppDriver.backend().state, USER, "Anil More", "anil.more@upi", "150"));
        List<String> popup = AppDriver.texts(lastDialog());
        assertTrue(popup.toString(), popup.contains("PAYMENT ADDED"));
        assertTrue(popup.toString(), popup.stream().anyMatch(t -> t.contains("anil.more@upi") && t.contains("150.00")));
        assertTrue(notifications().isEmpty());
        AppDriver.controller(home).pause().resume();
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2650.00"));
    }

    /**
     * Pushes received before the app is opened: home shows the unread count and the
     * cashback's scratch card (the cashback is in the wallet); the toolbar's bell lists them and
     * marks them read.
     */
    @Test
    public void notificationsInboxAndCashbackCard() throws Exception {
        deliver(Notifications.rechargeResult(AppDriver.backend().state, "TXN1001"));
        deliver(Notifications.cashback(AppDriver.backend().state, USER, "25"));
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2525.00"));
        Dialog card = lastDialog();
        assertTrue(AppDriver.texts(card).contains("Rs 25.00 cashback for your recharges has been added to your wallet."));
        card.dismiss();
        HomeActivity homeActivity = (HomeActivity) home;
        AppDriver.waitFor(() -> "2".equals(homeActivity.getNotifBadge().getText().toString()));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.appBarNotification).getActionView().performClick();
        Activity inbox = AppDriver.waitForNext(home);
        assertEquals(NotificationsActivity.class, inbox.getClass());
        AppDriver.waitFor(() -> AppDriver.texts(inbox).contains("CASHBACK"));
        assertTrue(AppDriver.texts(inbox).contains("RECHARGE SUCCESS"));
        int shown = ShadowDialog.getShownDialogs().size();
        inbox.finish();
        AppDriver.controller(home).restart().resume();
        AppDriver.waitFor(() -> homeActivity.getNotifBadge().getVisibility() == View.GONE);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The start enqueues the Remote Config refresh, which WorkManager runs to success. */
    @Test
    public void remoteConfigIsRefreshedInTheBackground() throws Exception {
        newProcessOnline();
        Activity main = AppDriver.launch();
        WorkManager work = WorkManager.getInstance(main);
        AppDriver.waitFor(() -> {
            try {
                List<WorkInfo> infos = work.getWorkInfosForUniqueWork("RemoteConfigFetcherWorker").get();
                return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(LoginActivity.class, AppDriver.waitForNext(main).getClass());
    }

    /** The UPI app the member picks in the chooser is told to the app and named to the server. */
    @Test
    public void chosenUpiAppIsKnown() throws Exception {
        AddMoneyTest.installUpiApp("net.one97.paytm", "Paytm");
        AddMoney add = (AddMoney) AddMoneyTest.option(R.id.aepsID);
        AppDriver.waitFor(() -> add.fundRequestLock.equals("100"));
        add.amountField.setText("200");
        add.payButton.performClick();
        AddMoneyTest.answerUpi(add, "net.one97.paytm", false, "");
        Dialog result = AddMoneyTest.resultDialog();
        assertEquals("Paytm", ((TextView) result.findViewById(R.id.upi)).getText().toString());
        JSONArray requests = AddMoneyTest.payments().getJSONArray("fund_requests");
        assertEquals("Paytm", requests.getJSONObject(requests.length() - 1).getString("from_bank"));
    }

    /** Crashlytics collects from the start; a crash goes through the app's handler to the one before it. */
    @Test
    public void crashesAreReported() throws Exception {
        AppDriver.launch();
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash in the background");
        }, "crashing");
        crashing.start();
        crashing.join();
        assertTrue(ShadowLog.getLogsForTag("CrashReportHandler").stream()
                .anyMatch(log -> log.throwable.getMessage().equals("crash in the background")));
    }

    /** In the foreground a recharge success is a scratch card, a failure a dialog; other titles stay notifications. */
    @Test
    public void foregroundRechargeResultsByStatus() throws Exception {
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        foreground(home);
        deliver(Notifications.rechargeResult(AppDriver.backend().state, "TXN1001"));
        Dialog card = lastDialog();
        assertTrue(card.findViewById(R.id.scratch_view) != null);
        assertTrue(AppDriver.texts(card).contains("Airtel recharge of Rs 199.00 to 9812345678 is successful."));
        deliver(Notifications.rechargeResult(AppDriver.backend().state, "TXN1003"));
        assertTrue(AppDriver.texts(lastDialog()).contains("RECHARGE FAILED"));
        assertTrue(notifications().isEmpty());
        deliver(Notifications.cashback(AppDriver.backend().state, USER, "10"));
        assertEquals("CASHBACK", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The inbox keeps the latest ten messages, newest first. */
    @Test
    public void inboxKeepsTheLatestTen() throws Exception {
        for (int amount = 1; amount <= 11; amount++) {
            deliver(Notifications.upiPayment(AppDriver.backend().state, USER, "Anil More", "anil.more@upi", String.valueOf(amount)));
        }
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.appBarNotification).getActionView().performClick();
        NotificationsActivity inbox = (NotificationsActivity) AppDriver.waitForNext(home);
        ListAdapter rows = inbox.notificationsList.getAdapter();
        assertEquals(10, rows.getCount());
        assertTrue(((Contact) rows.getItem(0)).email.startsWith("Rs 11.00 received"));
        assertTrue(((Contact) rows.getItem(9)).email.startsWith("Rs 2.00 received"));
    }

    /** Hands the service FCM's message (the intent extras FCM delivers become the RemoteMessage). */
    private static MyFirebaseMessagingService deliver(Map<String, String> data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) Robolectric
                .buildService(Class.forName(name).asSubclass(MyFirebaseMessagingService.class)).create().get();
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        bundle.putString("from", "/topics/all");
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        bundle.putLong("google.sent_time", System.currentTimeMillis());
        service.onMessageReceived(new RemoteMessage(bundle));
        AppDriver.waitFor(() -> true);
        return service;
    }

    /**
     * A new process as Android starts one, online: the default process named after the package
     * (Android's package parser does so; Robolectric leaves it unset), a validated internet
     * connection, and WorkManager initialized for this application as its start-up initializer
     * does (androidx.startup runs that once per JVM, which keeps it, bound to that test's
     * application; it has run first, so a later start-up finds it done).
     */
    static void newProcessOnline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field instance = WorkManagerImpl.class.getDeclaredField(name);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /** What Android reports while the activity is on top. */
    private static void foreground(Activity activity) {
        onTop(activity.getComponentName());
    }

    /** What Android reports while the user has the screen on top (another program's: the app is in the background). */
    private static void onTop(ComponentName screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return new ArrayList<>(shadowOf(manager).getAllNotifications());
    }

    private static Dialog lastDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog) && d.isShowing())
                .reduce((first, last) -> last).orElseThrow();
    }
}
