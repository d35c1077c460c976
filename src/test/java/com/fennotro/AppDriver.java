package com.fennotro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.widget.ApiRequest;

import backend.Backend;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.android.gms.location.LocationResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as its host would: starts the server stand-in once per JVM (the app's ApiUrls
 * read its port when first loaded), launches MainActivity from the manifest's launcher intent,
 * starts each activity the app asks for, and waits for replies while the main looper runs.
 */
public final class AppDriver {
    private static Backend backend;
    private static Object testApplication;
    /** What the app had sent, with no reply yet, when it last ended its process. */
    static List<String> sentAtExit = Collections.emptyList();
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    static {
        // The app ends its process on logout (System.exit from app.common.AppHelper). In the tests
        // the process is the test run: that exit is stopped, and the test goes on from where the
        // process would end (its requests go with it). The test run's own exit goes through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("app.")) {
                        sentAtExit = onTheWay();
                        try {
                            dropRequests();
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                        throw new SecurityException("exit " + status);
                    }
                }
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
    }

    private AppDriver() {
    }

    /** The server stand-in; each test (a new application) starts from its seeded state. */
    public static synchronized Backend backend() {
        try {
            if (backend == null) {
                backend = Backend.start(Integer.getInteger("fennotro.port", 0));
            } else if (RuntimeEnvironment.getApplication() != testApplication) {
                dropRequests();
                backend.reset();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        testApplication = RuntimeEnvironment.getApplication();
        return backend;
    }

    /** The last test's process is gone: its requests still on their way are dropped (ProcessEnd). */
    public static void dropRequests() throws ReflectiveOperationException {
        Field queue = ApiRequest.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
    }

    /**
     * MainActivity, built from the launcher intent the manifest declares, after the content
     * providers the manifest declares have started (Android starts them with the process).
     */
    public static Activity launch() throws Exception {
        backend();
        waitFor(AppDriver::answered);
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fennotro");
        return start(launcher);
    }

    /**
     * Whether every request the app sent has had its reply handled (cancelled ones never deliver
     * one). A user opening the app again does so after the screens before have loaded: a reply
     * to the old session arriving after a new login would end that login (-11).
     */
    public static boolean answered() {
        return onTheWay().isEmpty();
    }

    /** The addresses of the requests the app sent whose replies it has not handled yet. */
    static List<String> onTheWay() {
        try {
            Field queue = ApiRequest.class.getDeclaredField("queue");
            queue.setAccessible(true);
            if (queue.get(null) == null) {
                return Collections.emptyList();
            }
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(null));
            synchronized (requests) {
                return requests.stream().filter(request -> !((Request<?>) request).isCanceled())
                        .map(request -> ((Request<?>) request).getUrl()).collect(Collectors.toList());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        backend();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The lifecycle controller of an activity this driver started. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** Waits until `from` has started one of the app's activities, and starts it. */
    public static Activity waitForNext(Activity from) throws ClassNotFoundException {
        Activity[] next = new Activity[1];
        waitFor(() -> {
            try {
                return (next[0] = next(from)) != null;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return next[0];
    }

    /**
     * Signs in as a user does: the login screen with mobile number and password,
     * the location fix Google Play services would hand the app, then the PIN; returns the screen
     * after the PIN (HomeActivity).
     */
    public static Activity signIn(String mobile, String password, String pin) throws Exception {
        LoginActivity login = (LoginActivity) waitForNext(launch());
        enterLogin(login, mobile, password);
        EnterPIN enterPin = (EnterPIN) waitForNext(login);
        enterPin.otpView.setText(pin);
        return waitForNext(enterPin);
    }

    /** Fills the login form, hands it a location fix and presses Login. */
    public static void enterLogin(LoginActivity login, String mobile, String password) {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(login.getApplication()).grantPermissions(location);
        login.onRequestPermissionsResult(login.locationPermissionRequestCode, location,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location("fused");
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        login.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        login.mobileInput.setText(mobile);
        login.passwordInput.setText(password);
        login.termsCheckBox.setChecked(true);
        login.loginButton.performClick();
    }

    /**
     * The app's own activity that `from` has started last, started as the system would; null if
     * none. Intents for other programs (permission requests, settings, other apps) are passed by.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null
                || (intent = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                // As Android does: the old screen pauses, the new one comes up, the old one stops
                // (and is destroyed if it has finished).
                ActivityController<? extends Activity> old = CONTROLLERS.get(from);
                if (old != null) {
                    old.pause();
                }
                Activity started = start(intent);
                if (old != null) {
                    old.stop();
                    if (from.isFinishing()) {
                        old.destroy();
                    }
                }
                return started;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException exited) {
                // the app ended its process (see the static block)
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts a user sees on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Runs an action that ends in System.exit (the app's logout restarts the process), going on
     * where the process would end.
     */
    public static void exitBlocked(Runnable action) {
        try {
            action.run();
        } catch (SecurityException exited) {
            // the process would end here
        }
        waitFor(() -> true);
    }

    /** Taps the screen's control that shows the text (the nearest clickable view around it). */
    public static void clickText(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        findText(activity.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" on " + texts(activity));
        }
        View view = found.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void findText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), text, found);
            }
        }
    }

    /** As Android does when a screen started for a result closes: its result goes to the caller. */
    public static void returnResult(Activity done, Activity caller) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The texts a user sees in a dialog. */
    public static List<String> texts(android.app.Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }
}
