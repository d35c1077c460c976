/*
 * Locks the signed-in session when the app leaves the foreground and asks to renew it when the app
 * comes back, using one listener for every activity in the process. onCreate installs the crash
 * handler and registers this object for activity callbacks. From then on, a count of started
 * activities decides two things: when the last screen stops, which sends a logout request and sets
 * lockPending, and when the first screen starts again, which sends a session request and clears
 * it. The same callbacks also save and restore the AppHelper login fields across activity
 * recreation, fix the font scale, and mark banking screens as secure. They keep the recharge popup
 * receiver registered only while an activity is resumed.
 */
package com.fennotro.data;

import app.view.CrashReportHandler;

import receiver.RechargePopupReceiver;

import app.common.ResponseListener;
import common.Constants;
import app.common.AccountInfo;
import app.common.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.EnterPIN;
import com.fennotro.UserRegVerifyOTP;
import com.fennotro.VerifyLoginEmailOTP;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;
import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.FundRequest;
import com.fennotro.add_money.cashfree.AddMoneyCashfreeVPA;
import com.fennotro.banking.MoneyTransferAEPS;
import com.fennotro.banking.MoneyTransferInstructions;
import com.fennotro.banking.MoneyTransferRequest;
import com.fennotro.banking.aeps.SettlementTransfer;
import com.fennotro.banking.aeps.pay2new.BarcodeScanner;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSMenu;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.banking.aeps.pay2new.Pay2NewViewStatement;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTMobileVerification;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTReceipt;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTRemitterRegistration;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistoryDetails;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTVerificationCode;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTWalletSummary;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.settings.VerifyEmailOTP;
import com.fennotro.settings.VerifyFirebaseMobileOTP;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks, ResponseListener {

    /**
     * Holds whatever default handler was in place before onCreate replaced it with crashHandler.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public final CrashReportHandler crashHandler = new CrashReportHandler(this, 1);

    public final RechargePopupReceiver rechargeReceiver = new RechargePopupReceiver(this, 1);

    /**
     * Counts activities between onStart and onStop. The transitions 0 to 1 and 1 to 0 mark coming
     * back to and leaving the foreground.
     */
    public int startedActivityCount = 0;
    /**
     * Set from the activity that is stopping. A stop caused by rotation or another configuration
     * change is then not treated as leaving the app, and the restart that follows is not treated
     * as a return.
     */
    public boolean wasChangingConfigurations = false;
    public Activity currentActivity;
    /**
     * Becomes true after a logout request is sent on leaving the foreground. The next qualifying
     * start sends a session request and resets it, so each departure gets at most one session
     * request.
     */
    public Boolean lockPending = false;
    /**
     * Stays 0 until the first request is sent, then holds STATE_STOPPED or STATE_STARTED for
     * whichever request was sent last; onResponse reacts only in those two states.
     */
    public Integer lockState = 0;
    public final Integer STATE_STOPPED = 1;
    public final Integer STATE_STARTED = 2;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Configuration configuration = getResources().getConfiguration();
        String username = AppHelper.username;
        configuration.fontScale = (float) 1;// keep the normal font size regardless of the system setting
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Pins scaledDensity to density so that sp units size like dp. For example, density 2.0
        // with a system font scale of 1.3 gives scaledDensity 2.0 instead of 2.6.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        activity.getResources().updateConfiguration(configuration, metrics);
        // After process death the AppHelper statics are empty, so they are reloaded from the
        // bundle written in onActivitySaveInstanceState. The key names must stay identical in both
        // methods.
        if (savedInstanceState != null) {
            AppHelper.username = savedInstanceState.getString("USER_ID");
            AppHelper.password = savedInstanceState.getString("TOKEN");
            AppHelper.session = (AccountInfo) savedInstanceState.getSerializable("USER");
            AppHelper.notifications = (ArrayList) savedInstanceState.getSerializable("NEWS");
            AppHelper.pin = savedInstanceState.getString("FIREBASE_TOKEN");
        }
        // The flag is applied when the activity is created, so a new banking screen is covered
        // only if its class is added to this list.
        if (activity instanceof MoneyTransferAEPS || activity instanceof MoneyTransferInstructions || activity instanceof MoneyTransferRequest || activity instanceof BarcodeScanner || activity instanceof Pay2NewAEPSActivity || activity instanceof Pay2NewAEPSMenu || activity instanceof Pay2NewSelectBank || activity instanceof Pay2NewViewStatement || activity instanceof Pay2NewDMT || activity instanceof Pay2NewDMTAddBeneficiary || activity instanceof Pay2NewDMTBeneficiaries || activity instanceof Pay2NewDMTMobileVerification || activity instanceof Pay2NewDMTRemitterRegistration || activity instanceof Pay2NewDMTVerificationCode || activity instanceof Pay2NewDMTReceipt || activity instanceof Pay2NewDMTTransactionHistory || activity instanceof Pay2NewDMTTransactionHistoryDetails || activity instanceof Pay2NewDMTWalletSummary || activity instanceof SettlementTransfer || activity instanceof Pay2NewAEPSAddBeneficiary || activity instanceof Pay2NewAEPSSettlement || activity instanceof Pay2NewAEPSBeneficiaries) {
            // Block screenshots and screen recording on the banking screens
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The pre-increment makes this true only for the first start after the count reached zero.
        // The excluded screens match the ones onActivityStopped skips, so they neither set nor
        // answer a lock. An empty username means no one is signed in.
        if (++startedActivityCount == 1 && !wasChangingConfigurations && lockPending && !AppHelper.username.equals("") && !(activity instanceof AddMoney) && !(activity instanceof EnterPIN) && !(activity instanceof CustomerVerifyEmailOTP) && !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof VerifyEmailOTP) && !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyOTP) && !(activity instanceof VerifyFirebaseMobileOTP) && !(activity instanceof VerifyLoginEmailOTP) && !(activity instanceof EKYCProfile) && !(activity instanceof AddMoneyCashfreeVPA) && !(activity instanceof FundRequest) && !(activity instanceof UserRegVerifyOTP) && !(activity instanceof Pay2NewDMTVerificationCode)) {
            lockState = STATE_STARTED;
            HashMap<String, String> data = new HashMap<>();
            // Sends an empty parameter map to the session endpoint, with this object as the
            // listener.
            new ApiRequest(activity, activity, Constants.API_URL_SESSION, data, this, false).send();
            lockPending = false;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // Registering here and unregistering in onActivityPaused means RechargePopup broadcasts
        // from MyFirebaseMessagingService reach rechargeReceiver only while some activity is
        // resumed. At other times LocalBroadcastManager has no receiver to deliver them to.
        LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(activity);
        broadcastHelper.registerReceiver(rechargeReceiver, new IntentFilter("RechargePopup"));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(activity);
        broadcastHelper.unregisterReceiver(rechargeReceiver);
        // Hides the keyboard using the focused view's window token. With no focused view, nothing
        // is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Read before the decrement so the flag is already set when the recreated activity's
        // onActivityStarted runs.
        wasChangingConfigurations = activity.isChangingConfigurations();
        // Zero means the last visible screen has stopped. A configuration change or an excluded
        // screen leaves the session alone. For example, switching to another app while an OTP
        // screen is showing sends no logout.
        if (--startedActivityCount == 0) {
            if (!wasChangingConfigurations) {
                if (!AppHelper.username.equals("") && !(activity instanceof AddMoney) && !(activity instanceof EnterPIN) && !(activity instanceof CustomerVerifyEmailOTP) && !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof VerifyEmailOTP) && !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyOTP) && !(activity instanceof VerifyFirebaseMobileOTP) && !(activity instanceof VerifyLoginEmailOTP) && !(activity instanceof EKYCProfile) && !(activity instanceof AddMoneyCashfreeVPA) && !(activity instanceof FundRequest) && !(activity instanceof UserRegVerifyOTP) && !(activity instanceof Pay2NewDMTVerificationCode)) {
                    // lockPending makes the next return to the foreground request a new session,
                    // and lockState marks the awaited reply as the logout one.
                    lockPending = true;
                    lockState = STATE_STOPPED;
                    HashMap<String, String> data = new HashMap<>();
                    new ApiRequest(activity, activity, Constants.API_URL_LOGOUT, data, this, false).send();
                }
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Runs for every activity, so whichever activity is recreated can restore all five
        // AppHelper fields in onActivityCreated.
        outState.putString("USER_ID", AppHelper.username);
        outState.putString("TOKEN", AppHelper.password);
        outState.putSerializable("USER", AppHelper.session);
        outState.putSerializable("NEWS", AppHelper.notifications);
        outState.putString("FIREBASE_TOKEN", AppHelper.pin);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Both the session and logout requests name this object as listener. While lockState is
        // still 0, no request has been sent and the response is ignored.
        if (lockState.compareTo(STATE_STOPPED) == 0 || lockState.compareTo(STATE_STARTED) == 0) {
            response.equals(((Integer) 1).toString());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Must be read before the replacement below; otherwise the saved reference would be
        // crashHandler itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // Without this registration none of the lifecycle callbacks above run, so there is no
        // locking, state restoring or secure flag.
        registerActivityLifecycleCallbacks(this);
    }
}
