/*
 * Gates entry with a four-digit PIN typed on an in-app keyboard or, where allowed, a biometric
 * prompt. A full PIN, whether from the OTP view's completion listener or the keyboard's submit,
 * goes through submitPin to the verify-PIN endpoint. onResponse then uses requestType to tell
 * which request answered, and a status of "1" stores the returned token in AppHelper.password and
 * hands off to navigateAfterLogin. The launching intent's flags decide that hand-off: a login goes
 * on to HomeActivity, while the other flows return RESULT_OK with a Status extra to the caller.
 * Biometric results are handled by a RegenerateTokenHandler built with this activity.
 */
package com.fennotro;

import androidx.core.content.ContextCompat;



import app.callbacks.BiometricEnrollAction;
import app.callbacks.NoOpTouchListener;
import app.callbacks.RegenerateTokenHandler;
import app.callbacks.SwitchingCallback;

import app.core.MultiCallback;

import app.common.AppHelper;
import common.Constants;
import app.common.ResponseListener;
import app.common.TaggedHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import app.support.MultiTypeHolder;
import app.view.ViewHelper;

import com.mukesh.OtpView;
import com.fennotro.banking.aeps.SettlementTransfer;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.ServiceConfirm;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import app.util.ValidationUtils;
import app.dialog.AlertDialogBuilder;

public class EnterPIN extends AppCompatActivity implements KeyboardSubmitListener, ResponseListener {
    /** Read (and unused) by BiometricEnrollAction. */
    public static final int NONE = 0;

    public static final int DEFAULT_MODE = 0;

    public OtpView otpView;
    public InAppKeyboard inAppKeyboard;
    public TextView forgotPinView, continueToLoginView, fingerprintView;
    public Executor executor;
    /**
     * Rebuilt on every authenticateWithBiometrics call, so it holds the prompt of the latest
     * attempt.
     */
    public MultiCallback biometricPrompt;
    /**
     * All start false, and onCreate reads at most one of them from the intent, so with none
     * present the activity takes the non-login branch of navigateAfterLogin.
     */
    public Boolean isLogin = false, isRecharge = false, isPay2NewDMT = false, isWalletSettlement = false, isPay2NewAEPSSettlement = false;
    /**
     * Set to verifyPinType just before the PIN request is sent so onResponse knows how to parse
     * the reply; its start value 0 matches neither type, so a reply arriving then is ignored.
     */
    public Integer requestType = 0;
    /**
     * Compared with requestType through compareTo, so the numeric values rather than the Integer
     * references decide the match.
     */
    public final Integer verifyPinType = 1, verifyTokenType = 2;
    /**
     * Stays empty when the intent has no service_id; navigateAfterLogin uses it to pick the
     * recharge confirmation screen.
     */
    public String serviceId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_p_i_n);
        otpView = findViewById(R.id.otpView);
        inAppKeyboard = findViewById(R.id.inAppKeyboard);
        forgotPinView = findViewById(R.id.forgotPinView);
        continueToLoginView = findViewById(R.id.continueToLoginView);
        fingerprintView = findViewById(R.id.fingerprintView);

        // The OTP view's input connection, made from a fresh EditorInfo, is handed to the in-app
        // keyboard so its key presses write into the OTP view, and its submit key calls back
        // onSubmit.
        otpView.setOnTouchListener(new NoOpTouchListener(2));
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        inAppKeyboard.setInputConnection(ic);
        inAppKeyboard.setSubmitListener(this);

        SharedPreferences fingerprintPref = getSharedPreferences("fingerprint_pref", Context.MODE_PRIVATE);
        // The option shows and the check runs when the preference was never written or is true, so
        // a first run offers biometrics at once; only an explicit false skips both.
        if(!fingerprintPref.contains("login_using_fingerprint") || fingerprintPref.getBoolean("login_using_fingerprint", false)) {
            fingerprintView.setVisibility(View.VISIBLE);
            checkBiometricAvailability();
        }

        Intent intent = getIntent();

        // This is an else-if chain, so only the first of the five extras found is read; an intent
        // carrying both isLogin and isRecharge sets isLogin alone and leaves isRecharge false.
        if (intent.hasExtra("isLogin")) {
            isLogin = intent.getBooleanExtra("isLogin", false);
        } else if (intent.hasExtra("isRecharge")) {
            isRecharge = intent.getBooleanExtra("isRecharge", false);
        } else if (intent.hasExtra("isPay2NewDMT")) {
            isPay2NewDMT = intent.getBooleanExtra("isPay2NewDMT", false);
        } else if (intent.hasExtra("isWalletSettlement")) {
            isWalletSettlement = intent.getBooleanExtra("isWalletSettlement", false);
        } else if (intent.hasExtra("isPay2NewAEPSSettlement")) {
            isPay2NewAEPSSettlement = intent.getBooleanExtra("isPay2NewAEPSSettlement", false);
        }

        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        // Fires once the OTP view is full, so a complete PIN is submitted without a button press.
        otpView.setOtpCompletionListener(otp -> submitPin());

        ViewHelper.styleViews(forgotPinView, continueToLoginView, fingerprintView);
    }

    public void onForgotPINClick(View v) {
        startActivity(new Intent(EnterPIN.this, ForgotPIN.class));
    }

    /**
     * Re-runs the availability check, which opens the prompt again when biometrics are usable.
     */
    public void onFingerprintLoginClick(View v) {
        try {
            checkBiometricAvailability();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets canAuthenticate() choose the action: success opens the prompt, missing or unavailable
     * hardware hides the fingerprint option, 11 raises a dialog, and any other result does
     * nothing.
     */
    public final void checkBiometricAvailability() {
        try {
            BiometricManager check = BiometricManager.from(this);

            switch (check.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    authenticateWithBiometrics();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
                case 11:
                    // no biometric credentials enrolled
                    final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.biometric_failed));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.fingerprint_not_enrolled));
                    alertDialogBuilder.cancelable = false;
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.retry), R.drawable.ic_retry, new BiometricEnrollAction(this));
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_negative, new SwitchingCallback(6));
                    alertDialogBuilder.build().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void authenticateWithBiometrics() {
        try {
            // The prompt's callbacks are delivered on this executor, so they run on the UI thread.
            executor = ContextCompat.getMainExecutor(this);
            biometricPrompt = new MultiCallback(EnterPIN.this, executor, new RegenerateTokenHandler(this));
            final BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
            builder.setTitle(getResources().getString(R.string.biometric_authentication));
            builder.setSubtitle(getResources().getString(R.string.biometric_subtitle));
            // BiometricPrompt requires a negative button text when device credentials are not
            // allowed; without it build() throws IllegalArgumentException, which the catch below
            // would swallow.
            builder.setNegativeButtonText(getResources().getString(R.string.biometric_negative_button));

            final BiometricPrompt.PromptInfo promptBuilder = builder.build();

            biometricPrompt.authenticate(promptBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void submitPin() {
        Boolean cancel = false;

        // The trimmed text must be exactly four characters; "123" or "12345" show the invalid-PIN
        // toast and refocus the view instead of sending anything.
        if ((otpView.getText().toString().trim().equals("")) || (otpView.getText().toString().trim().length() != 4)) {
            AppHelper.showToast(this, getResources().getString(R.string.enter_valid_pin));
            otpView.requestFocus();
            cancel = false;
        } else {
            cancel = true;
        }

        // cancel is true only when the PIN passed the check, and only then is a request sent.
        if (cancel) {
            // Set before sending so the reply is parsed as a PIN verification in onResponse.
            requestType = verifyPinType;

            String url = Constants.VERIFY_PIN_URL;
            HashMap<String, String> params = new HashMap<>();
            // The PIN travels only as the output of AppHelper.encryptAes, under the key pin.
            params.put("pin", AppHelper.encryptAes(otpView.getText().toString().trim()));

            // This activity is passed as the ResponseListener, so the reply comes back to
            // onResponse.
            ApiRequest apiRequest = new ApiRequest(EnterPIN.this, EnterPIN.this, url, params, this, true);
            apiRequest.send();
        }
    }

    /**
     * For a login it starts HomeActivity, forwarding this intent's IsNotification flag (false when
     * absent), and finishes. For the other flows the Intent is only a result carrier: its target
     * class is set, but it goes to setResult rather than being started, so the caller receives
     * RESULT_OK with Status true. When no flag is set, i stays null, setResult is never called and
     * the activity simply finishes.
     */
    public final void navigateAfterLogin() {
        if (isLogin) {
            startActivity(new Intent(EnterPIN.this, HomeActivity.class).putExtra("IsNotification", getIntent().getBooleanExtra("IsNotification", false)));
            finish();
        } else {
            Intent i = null;
            if (isRecharge) {
                // Service code 1 picks MobilePrepaidConfirm and any other serviceId picks
                // ServiceConfirm; the result code and Status extra are the same either way.
                if (ValidationUtils.matchesCode(1, serviceId)) {
                    i = new Intent(EnterPIN.this, MobilePrepaidConfirm.class);
                } else {
                    i = new Intent(EnterPIN.this, ServiceConfirm.class);
                }
                i.putExtra("Status", true);
                setResult(Activity.RESULT_OK, i);
            } else if (isPay2NewDMT) {
                i = new Intent(EnterPIN.this, Pay2NewDMT.class);
                i.putExtra("Status", true);
                setResult(Activity.RESULT_OK, i);
            } else if (isWalletSettlement) {
                i = new Intent(EnterPIN.this, SettlementTransfer.class);
                i.putExtra("Status", true);
                setResult(Activity.RESULT_OK, i);
            } else if (isPay2NewAEPSSettlement) {
                i = new Intent(EnterPIN.this, Pay2NewAEPSSettlement.class);
                i.putExtra("Status", true);
                setResult(Activity.RESULT_OK, i);
            }
            finish();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(verifyPinType) == 0) {
                if (response.equals("2")) {
                    AppHelper.showToast(this, getResources().getString(R.string.enter_valid_pin));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Comparing with the string "1" also accepts a JSON number 1, because
                        // getString converts numbers to text.
                        if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                            // Set before navigateAfterLogin so the token is in place when the next
                            // screen starts.
                            AppHelper.password = jsonObject.getString("token");
                            navigateAfterLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestType.compareTo(verifyTokenType) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                        AppHelper.password = jsonObject.getString("token");
                        navigateAfterLogin();
                    } else {
                        AppHelper.showToast(this, getResources().getString(R.string.token_generate_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The in-app keyboard's submit key takes the same path as a completed OTP view.
     */
    @Override
    public final void onSubmit() {
        submitPin();
    }

    /**
     * Only shows a confirmation; nothing leaves this screen until one of the dialog's buttons
     * acts.
     */
    public void onContinueToLoginClick(View v) {
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.continue_to_login));
        alertDialogBuilder.setMessage(getResources().getString(R.string.continue_to_login_message));
        alertDialogBuilder.cancelable = false;
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.continue_text), R.drawable.ic_positive, new TaggedHolder(this, 9));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_negative, new SwitchingCallback(4));
        alertDialogBuilder.build().show();
    }

    /**
     * During login, back opens an exit confirmation instead of leaving. For every other flow it
     * finishes normally without setting a result, so the caller gets RESULT_CANCELED.
     */
    @Override
    public final void onBackPressed() {
        if (isLogin) {
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.exit));
            alertDialogBuilder.setMessage(getResources().getString(R.string.exit_confirmation));
            alertDialogBuilder.cancelable = false;
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_positive, new MultiTypeHolder(this, 10));
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_negative, new SwitchingCallback(5));
            alertDialogBuilder.build().show();
        } else {
            super.onBackPressed();
        }
    }
}
