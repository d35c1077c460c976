package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.common.ApiUrls;
import app.common.AppHelper;

import com.fennotro.ui.HomeFragment1;
import com.fennotro.ui.ProfileFragment;
import com.fennotro.ui.ReportsFragment;
import com.fennotro.ui.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, PIN and the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String MOBILE = "9876543210";
    static final String PASSWORD = "retail@123";
    static final String PIN = "1234";

    /** Password, then PIN, reach the home screen with what the server computed. */
    @Test
    public void loginAndPinOpenHomeWithBalanceAndServices() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        assertEquals(HomeActivity.class, home.getClass());
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2500.00") && AppDriver.texts(home).contains("Prepaid"));
        assertTrue(AppDriver.texts(home).contains("Electricity"));
        AppDriver.waitFor(() -> home.findViewById(R.id.carouselImage) instanceof ImageView slide && slide.getDrawable() instanceof BitmapDrawable picture && picture.getBitmap() != null);
    }

    /** A wrong password gets the app's message and no next screen. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = (LoginActivity) AppDriver.waitForNext(AppDriver.launch());
        AppDriver.enterLogin(login, MOBILE, "wrong@1234");
        AppDriver.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next(login));
    }

    /** A wrong PIN is refused by the server and the PIN screen stays. */
    @Test
    public void wrongPinIsRefused() throws Exception {
        LoginActivity login = (LoginActivity) AppDriver.waitForNext(AppDriver.launch());
        AppDriver.enterLogin(login, MOBILE, PASSWORD);
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(login);
        enterPin.otpView.setText("9999");
        AppDriver.waitFor(() -> "Enter a valid PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next(enterPin));
    }

    /** Saved credentials sign in at the start, straight to the PIN. */
    @Test
    public void savedLoginSignsInAtStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHelper.saveCredentials(app, MOBILE, PASSWORD);
        Activity main = AppDriver.launch();
        Activity next = AppDriver.waitForNext(main);
        assertEquals(EnterPIN.class, next.getClass());
        assertTrue(((EnterPIN) next).isLogin);
    }

    /** Forgot PIN sends a new PIN to the member's phone, and that PIN opens the app. */
    @Test
    public void forgotPinSendsANewPinThatWorks() throws Exception {
        LoginActivity login = (LoginActivity) AppDriver.waitForNext(AppDriver.launch());
        AppDriver.enterLogin(login, "9876500001", "dist@123");
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(login);
        enterPin.forgotPinView.performClick();
        ForgotPIN forgotPin = (ForgotPIN) AppDriver.waitForNext(enterPin);
        forgotPin.findViewById(R.id.continueButton).performClick();
        List<String> outbox = AppDriver.backend().state.outbox;
        AppDriver.waitFor(() -> forgotPin.isFinishing());
        String sms = outbox.get(outbox.size() - 1);
        assertTrue(sms, sms.startsWith("9876500001: "));
        enterPin.otpView.setText(sms.substring(sms.length() - 4));
        Activity home = AppDriver.waitForNext(enterPin);
        assertEquals(HomeActivity.class, home.getClass());
        // The home screen's replies are in before the test ends (none arrives in the next test).
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("50000.00") && AppDriver.texts(home).contains("Prepaid"));
    }

    /** Leaving the app locks the session; back in, the next call asks for the PIN again. */
    @Test
    public void leavingTheAppLocksTheSession() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2500.00"));
        AppDriver.controller(home).pause().stop();
        AppDriver.waitFor(() -> AppDriver.backend().state.users.get("101").locked);
        AppDriver.controller(home).start().resume();
        Activity next = AppDriver.waitForNext(home);
        assertEquals(EnterPIN.class, next.getClass());
    }

    /** The bottom navigation's four tabs show home, reports, settings and profile (Settings too with no type-3 service on). */
    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        org.json.JSONArray services = AppDriver.backend().state.services;
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getString("type").equals("3")) services.getJSONObject(i).put("status", "0");
        }
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        AppDriver.waitFor(() -> HomeActivity.fab.getVisibility() == android.view.View.GONE);
        assertTrue(tabs.getMenu().findItem(R.id.navigationComplaints).isVisible());
        int[] items = {R.id.navigationNotifications, R.id.navigationComplaints, R.id.navigationPeople, R.id.navigationHome};
        Class<?>[] screens = {ReportsFragment.class, SettingsFragment.class, ProfileFragment.class, HomeFragment1.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            AppDriver.waitFor(() -> true);
            Fragment host = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            assertEquals(screens[i], host.getChildFragmentManager().getPrimaryNavigationFragment().getClass());
        }
    }

    /**
     * Logging out from the profile tab clears the saved login and restarts; the logout to the
     * server was sent when the process ended (whether it got there before the end is a race, as on Android).
     */
    @Test
    public void logoutFromProfileClearsTheSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = ProfileTest.profileTab(MOBILE, PASSWORD, PIN);
        assertTrue(app.getSharedPreferences("login_pref", Context.MODE_PRIVATE).contains("username"));
        home.findViewById(R.id.logoutRow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof AlertDialog && shown.isShowing()).reduce((first, last) -> last).get();
        AppDriver.exitBlocked(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.waitFor(() -> true);
        });
        assertEquals("", AppHelper.username);
        assertTrue(app.getSharedPreferences("login_pref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppDriver.sentAtExit.contains(ApiUrls.LOGOUT));
    }

    /** When the server no longer takes the session (-11), the app says so and logs out. */
    @Test
    public void revokedSessionLogsOut() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2500.00"));
        AppDriver.backend().state.users.get("101").token = "signed-in-elsewhere";
        AppDriver.exitBlocked(() -> {
            AppDriver.controller(home).pause().resume();
            AppDriver.waitFor(() -> "".equals(AppHelper.username));
        });
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login_pref", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** The PIN screen after the password, on a device whose fingerprint sensor is set up (the prompt showing). */
    static EnterPIN pinScreenWithFingerprint() throws Exception {
        LoginActivity login = (LoginActivity) AppDriver.waitForNext(AppDriver.launch());
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                login.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        AppDriver.enterLogin(login, MOBILE, PASSWORD);
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(login);
        AppDriver.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null;
        });
        return enterPin;
    }

    /** Fingerprint path: a recognised finger (the sensor, as BiometricPrompt reports it) gets a new token and opens home. */
    @Test
    public void fingerprintUnlocksWithoutThePin() throws Exception {
        EnterPIN enterPin = pinScreenWithFingerprint();
        String before = AppDriver.backend().state.users.get("101").token;
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Activity home = AppDriver.waitForNext(enterPin);
        assertEquals(HomeActivity.class, home.getClass());
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("2500.00") && AppDriver.texts(home).contains("Prepaid"));
        assertTrue(!AppDriver.backend().state.users.get("101").token.equals(before) && AppHelper.password.equals(AppDriver.backend().state.users.get("101").token));
    }

    /** Fingerprint path: a prompt that ends in an error (lockout) says so and the PIN screen stays. */
    @Test
    public void fingerprintErrorKeepsThePinScreen() throws Exception {
        EnterPIN enterPin = pinScreenWithFingerprint();
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        AppDriver.waitFor(() -> "Could not refresh the session. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next(enterPin));
    }
}
