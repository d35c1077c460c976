/*
 * Runs the launch screen and decides where the user goes. On create it shows the version label,
 * enables Crashlytics, subscribes to the "all" topic and notes whether a notification opened the
 * app. initRemoteConfig then acts as a gate: with no network it offers retry or exit, when
 * "turn_app_off" is true it shows a blocking dialog, and otherwise it calls checkGoogleLogin. A
 * stored Google login is checked with the server (requestType 2). Otherwise, or when that check
 * fails, autoLogin tries the saved mobile credentials through onIpAddress (requestType 1). Success
 * starts DataLoader, carrying fromNotification; a failed automatic login opens LoginActivity.
 */
package com.fennotro;

import androidx.work.Constraints;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.NetworkType;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.IpAddressListener;
import app.common.ResponseListener;
import app.data.ActivityContextHolder;

import app.tags.SectionTag;

import loaders.DataLoader;

import kotlin.collections.CollectionsKt;

import network.CurrencyFormatter;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennotro.data.RemoteConfigFetcherWorker;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ResponseListener, IpAddressListener {

    /**
     * Stays false unless the launch intent has an "IsNotification" extra. It is passed as
     * DataLoader's second argument on both success paths.
     */
    public Boolean fromNotification = false;

    public static final int STATE_NONE = 0;
    public Integer requestType = 0;
    public final Integer loginRequestType = 1;
    public final Integer checkUserRequestType = 2;
    public String googleEmail = "";

    // Enqueues the worker that fetches the remote config.
    public static void scheduleRemoteConfigFetch(Context context) {
        // The set is empty, and the version branch below only picks between two empty sets, so no
        // content-URI triggers are ever added.
        Set contentUriTriggers = new LinkedHashSet<>();

        Set triggerSet;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            triggerSet = CollectionsKt.toSet(contentUriTriggers);
        } else {
            triggerSet = Collections.emptySet();
        }

        // The only requirement set is a connected network: every boolean flag is false, both
        // delays are -1 and the trigger set is empty.
        Constraints constraints = new Constraints(
                NetworkType.CONNECTED,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                triggerSet
        );

        OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(RemoteConfigFetcherWorker.class);
        workRequestBuilder.setConstraints(constraints);

        WorkManager workManager = WorkManager.getInstance(context);

        // With ExistingWorkPolicy.KEEP, a pending or running job under the same unique name is
        // kept and the new request is dropped. So repeated calls, such as network retries, don't
        // queue duplicate fetches.
        workManager.enqueueUniqueWork(
                "RemoteConfigFetcherWorker",
                ExistingWorkPolicy.KEEP,
                Collections.singletonList(
                        workRequestBuilder.build()
                )
        );
    }

    /**
     * All three checks must pass: both keys present and the flag true. The stored email goes
     * through AppHelper.decryptAes and then AppHelper.encryptAes again for the request.
     * googleEmail is kept so saveGoogleLogin can store it again after a successful check.
     */
    public final void checkGoogleLogin() {
        SharedPreferences loginPref = getSharedPreferences("google_login_pref", MODE_PRIVATE);
        if (loginPref.contains("is_google_login") && loginPref.contains("email") && loginPref.getBoolean("is_google_login", false)) {
            googleEmail = AppHelper.decryptAes(loginPref.getString("email", ""));

            HashMap<String, String> params = new HashMap<>();
            params.put("email", AppHelper.encryptAes(googleEmail));

            // Set before send() so onResponse takes the user-check branch.
            requestType = checkUserRequestType;
            ApiRequest apiRequest = new ApiRequest(MainActivity.this, MainActivity.this, ApiUrls.googleLoginUrl, params, this, Boolean.FALSE);
            apiRequest.send();
        } else {
            autoLogin();
        }
    }

    public final void autoLogin() {
        SharedPreferences loginPref = getSharedPreferences("login_pref", MODE_PRIVATE);
        // Both keys must exist, and onIpAddress reads them from this same preference file. If
        // either is missing, the user goes straight to the login screen.
        if (loginPref.contains("username") && loginPref.contains("password")) {
            ActivityContextHolder getIP = new ActivityContextHolder(MainActivity.this, MainActivity.this, this, 23);
            getIP.execute();
        } else {
            openLoginActivity();
        }
    }

    public final void openLoginActivity() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        // finish() removes this launch screen, so back from the login screen doesn't return here.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView version_text = findViewById(R.id.version_text);
        String versionText = "Version v1.2";
        version_text.setText(versionText);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        String token = AppHelper.username;
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(new SectionTag(29));

        Intent intent = getIntent();
        // Only an explicit extra changes the flag; without it fromNotification keeps its false
        // default.
        if (intent.hasExtra("IsNotification")) {
            fromNotification = intent.getBooleanExtra("IsNotification", false);
        }

        initRemoteConfig();
    }

    public final void initRemoteConfig() {
        // Network availability is checked first. Without it no remote config is set up and the
        // retry dialog is shown instead.
        if (CurrencyFormatter.isNetworkAvailable(MainActivity.this)) {
            try {
                FirebaseApp.initializeApp(MainActivity.this);
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();
                remoteConfig.setConfigSettingsAsync(configSettings);
                remoteConfig.setDefaultsAsync(R.xml.remote_config_default);

                scheduleRemoteConfigFetch(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Boolean turnAppOff = false;
            try {
                // Read right away, without waiting for the fetch scheduled above, so it reflects
                // whatever values are already active. Any exception leaves the flag false, and the
                // flow goes on to the login checks.
                turnAppOff = FirebaseRemoteConfig.getInstance().getBoolean("turn_app_off");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (turnAppOff) {
                String username = AppHelper.username;

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                final View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_update_app, null);
                builder.setView(mView);
                // The dialog can't be cancelled and no buttons are set here, so startup stops at
                // this point.
                builder.setCancelable(false);

                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                checkGoogleLogin();
            }
        } else {
            AlertDialogBuilder alertBuilder = new AlertDialogBuilder(MainActivity.this);
            alertBuilder.setTitle(getResources().getString(R.string.turn_on_internet));
            alertBuilder.setMessage(getResources().getString(R.string.network_failure_message));
            alertBuilder.cancelable = false;
            // "Try again" reruns the whole check, including the network test. "Exit" finishes only
            // this activity.
            alertBuilder.setPositiveButton(getResources().getString(R.string.try_again), R.drawable.ic_refresh, dialog -> initRemoteConfig());
            alertBuilder.setNegativeButton(getResources().getString(R.string.exit_app), R.drawable.ic_exit,
                    dialog -> finish());
            alertBuilder.build().show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 reruns the startup gate. Code 1 rechecks the Google login only when the
        // result is RESULT_OK.
        if (requestCode == 101) {
            initRemoteConfig();
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                checkGoogleLogin();
            }
        }
    }

    @Override
    public final void onResponse(String response, boolean hasError) {
        // Error responses are ignored, so the launch screen stays up with nothing further started
        // from here.
        if (!hasError) {
            // Every path that doesn't return early ends in openLoginActivity: a known error
            // response (shown as a toast first), a status other than "1", or a JSON error. Only
            // status "1" sets the AppHelper statics and returns after starting DataLoader.
            if (requestType.compareTo(loginRequestType) == 0) {
                if (ValidationUtils.matches(3, response)) {
                    AppHelper.showToast(MainActivity.this, getResources().getString(R.string.something_went_wrong));
                } else if (ValidationUtils.matches(2, response)) {
                    AppHelper.showToast(MainActivity.this, getResources().getString(R.string.customer_inactive));
                } else if (ValidationUtils.matches(4, response)) {
                    AppHelper.showToast(MainActivity.this, getResources().getString(R.string.invalid_username_password));
                } else if (ValidationUtils.matches(5, response)) {
                    AppHelper.showToast(MainActivity.this, getResources().getString(R.string.please_enter_valid_mobile_number));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                            AppHelper.username = jsonObject.getString("customer_id");
                            AppHelper.password = jsonObject.getString("token");
                            new DataLoader(Boolean.FALSE, fromNotification).load(MainActivity.this, MainActivity.this);
                            return;
                        }
                    } catch (JSONException jSONException) {
                        jSONException.printStackTrace();
                    }
                }
                openLoginActivity();
            } else if (requestType.compareTo(checkUserRequestType) == 0) {
                // Any failure of the Google check falls back to autoLogin rather than the login
                // screen: a matching response, a status other than "1" or an exception. The stored
                // mobile credentials get a chance before the user is asked to log in.
                if (ValidationUtils.matches(2, response)) {
                    autoLogin();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {
                            String userId = jsonObject.getString("customer_id");
                            String mPIN = jsonObject.getString("token");
                            String password = jsonObject.getString("password");

                            saveGoogleLogin(userId, mPIN, googleEmail, password);
                        } else {
                            autoLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        autoLogin();
                    }
                }
            }
        }
    }

    /**
     * Sets the same AppHelper statics and "google_login_pref" keys as
     * LoginActivity.completeGoogleLogin, but shows no toast and passes fromNotification to
     * DataLoader. The stored email is written back with the value just checked.
     */
    public final void saveGoogleLogin(String username, String mPIN, String email, String pass) {
        AppHelper.username = username;
        AppHelper.password = mPIN;

        SharedPreferences googleLoginPref = getSharedPreferences("google_login_pref", MODE_PRIVATE);
        SharedPreferences.Editor googleLoginPrefEditor = googleLoginPref.edit();
        googleLoginPrefEditor.putBoolean("is_google_login", true);
        googleLoginPrefEditor.putString("email", AppHelper.encryptAes(email));
        googleLoginPrefEditor.putString("pass", AppHelper.encryptAes(pass));
        googleLoginPrefEditor.commit();

        new DataLoader(Boolean.FALSE, fromNotification).load(MainActivity.this, MainActivity.this);
    }

    @Override
    public final void onIpAddress(String ip) {
        SharedPreferences loginPref = getSharedPreferences("login_pref", MODE_PRIVATE);
        String username = loginPref.getString("username", "");
        String password = loginPref.getString("password", "");

        username = AppHelper.decryptAes(username);
        password = AppHelper.decryptAes(password);

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", AppHelper.encryptAes(username));
        params.put("password", AppHelper.encryptAes(password));
        params.put("ip", AppHelper.encryptAes(ip));
        params.put("latitude", AppHelper.encryptAes(""));
        params.put("longitude", AppHelper.encryptAes(""));
        params.put("device_name", AppHelper.encryptAes(Build.MODEL));

        requestType = loginRequestType;
        ApiRequest apiRequest = new ApiRequest(MainActivity.this, MainActivity.this, ApiUrls.loginUrl, params, this, Boolean.FALSE);
        apiRequest.send();
    }
}
