/*
 * Runs the sign-in screen: it collects a device location, checks the typed mobile number and mPIN,
 * and signs in through the login API or through Google and Firebase. onCreate starts the location
 * check and builds the Google client. A valid login tap leads to onIpAddress, which sends the
 * login request. Each API call sets requestType before sending, so the shared onResponse knows
 * which branch to run. Activity results are told apart by request code: 100 for location settings,
 * 1 for Google sign-in and 6487 for the registration form. The Google paths end in
 * completeGoogleLogin, which stores the flag that MainActivity.checkGoogleLogin reads on a later
 * launch.
 */
package com.fennotro;

import androidx.core.content.ContextCompat;

import app.data.ActivityContextHolder;

import app.location.LocationFailureListener;

import app.callbacks.AppConstants;
import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;
import app.callbacks.SwitchingCallback;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.IpAddressListener;
import app.common.ResponseListener;

import app.ui.callbacks.DispatchClickListener;

import loaders.DataLoader;

import app.util.ValidationUtils;

import app.view.ViewHelper;

import app.dialog.AlertDialogBuilder;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.fennotro.settings.Support;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ResponseListener, IpAddressListener {

    public EditText mobileInput, passwordInput;
    public TextView headerText, forgotPasswordLink;
    public Button loginButton;
    public LinearLayout googleSignInLayout, emailLoginLayout, demoLayout, registerLayout;
    public CheckBox termsCheckBox;

    /**
     * onLoginClick reads the pair 0.0, 0.0 as "no location yet" and blocks login with the location
     * dialog.
     */
    public Double latitude = 0.0, longitude = 0.0;

    /**
     * Starts at 0, which matches no branch in onResponse. It is set to loginRequestType in
     * onIpAddress and to googleRegisterRequestType after the registration form returns.
     */
    public Integer requestType = 0;
    public final Integer loginRequestType = 1;
    public final Integer registerRequestType = 3;
    public final Integer googleRegisterRequestType = 4;

    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;
    public FirebaseUser firebaseUser;
    /**
     * Filled from the registration form's "Email" extra under request code 6487, and later passed
     * to completeGoogleLogin when the Google registration succeeds.
     */
    public String googleEmail = "";

    public FusedLocationProviderClient fusedLocationClient;
    public LocationUpdateCallback locationCallback;
    public static final int STATE_NONE = 0;
    /**
     * The answer to the permission prompt comes back to onRequestPermissionsResult under this
     * code.
     */
    public final Integer locationPermissionRequestCode = 101;

    public final void checkLocationPermission() {
        // Both rationale branches ask for the permission directly in the same way, so no
        // explanation screen is shown first. Only an existing grant skips the prompt and goes
        // straight to requestLocationUpdates.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
            }
        } else {
            requestLocationUpdates();
        }
    }

    /** The location dialog's retry button (DialogClickListener) starts the same check. */
    public final void startLocationUpdates() {
        requestLocationUpdates();
    }

    /**
     * Builds a new provider client and callback on every call; onDestroy removes updates only for
     * the instances stored last. The device's location settings are checked first, and updates are
     * requested only once that check passes.
     */
    public final void requestLocationUpdates() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient locationSettingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(LoginActivity.this, 0);

        LocationRequest locationRequest = new LocationRequest();
        // Asks for an update every 10 s but accepts one as often as every 5 s, at high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder result = new LocationSettingsRequest.Builder();
        result.addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = locationSettingsClient.checkLocationSettings(result.build());
        task.addOnSuccessListener(this, locationSettingsResponse ->
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper()));

        task.addOnFailureListener(this, e -> {
            // A settings failure that can be resolved opens the system prompt under request code
            // 100. onActivityResult then retries on RESULT_OK or shows the location dialog on
            // RESULT_CANCELED. Other failures do nothing here.
            if (e instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) e).startResolutionForResult(LoginActivity.this, 100);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileInput = findViewById(R.id.mobileInput);
        passwordInput = findViewById(R.id.passwordInput);
        headerText = findViewById(R.id.headerText);
        forgotPasswordLink = findViewById(R.id.forgotPasswordLink);
        loginButton = findViewById(R.id.loginButton);
        googleSignInLayout = findViewById(R.id.googleSignInLayout);
        emailLoginLayout = findViewById(R.id.emailLoginLayout);
        demoLayout = findViewById(R.id.demoLayout);
        registerLayout = findViewById(R.id.registerLayout);
        termsCheckBox = findViewById(R.id.termsCheckBox);

        LinearLayout applicationLayout = findViewById(R.id.applicationLayout);
        String termsText = "Terms and Conditions";
        // Makes the "Terms and Conditions" part of the checkbox label clickable; the text must
        // match the label's wording for AppHelper.linkify to have something to attach to.
        Pair<String, DispatchClickListener> termsLink = new Pair<>(termsText, new DispatchClickListener(this, 3));
        AppHelper.linkify(termsCheckBox, new Pair[]{termsLink});

        forgotPasswordLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ViewHelper.applyStyle(headerText, forgotPasswordLink, loginButton, googleSignInLayout,
                emailLoginLayout, demoLayout, registerLayout);

        // The location check starts as soon as the screen opens, so a fix can arrive before the
        // user taps login.
        checkLocationPermission();

        // The ID token is requested because onActivityResult turns it into a Firebase credential;
        // without requestIdToken, account.getIdToken() would have no token to pass.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConstants.googleClientId)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Takes the customer id and token from the API, named username and mPIN here, and puts them in
     * the AppHelper statics. It records the Google login in "google_login_pref", with email and
     * pass passed through AppHelper.encryptAes. MainActivity checks these same keys on a later
     * launch. commit() writes synchronously, so the preferences are stored before DataLoader
     * starts.
     */
    public final void completeGoogleLogin(String username, String mPIN, String email, String pass) {
        AppHelper.username = username;
        AppHelper.password = mPIN;

        AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.welcome_back));

        SharedPreferences googleLoginPref = getSharedPreferences("google_login_pref", MODE_PRIVATE);
        SharedPreferences.Editor googleLoginPrefEditor = googleLoginPref.edit();
        googleLoginPrefEditor.putBoolean("is_google_login", true);
        googleLoginPrefEditor.putString("email", AppHelper.encryptAes(email));
        googleLoginPrefEditor.putString("pass", AppHelper.encryptAes(pass));
        googleLoginPrefEditor.commit();

        new DataLoader(Boolean.TRUE, Boolean.FALSE).load(LoginActivity.this, LoginActivity.this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Leaving this screen always signs out of Firebase and the Google client, so a new Google
        // attempt picks an account again. It also stops location delivery for the stored callback.
        if (firebaseAuth != null) {
            firebaseAuth.signOut();
        }
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void onGoogleSignInClick(View view) {
        // The result arrives in onActivityResult under request code 1.
        startActivityForResult(googleSignInClient.getSignInIntent(), 1);
    }

    public void onEmailClick(View view) {
        Intent emailIntent = new Intent(this, Support.class);
        emailIntent.putExtra("email", "email");
        startActivity(emailIntent);
    }

    public void onDemoClick(View view) {
    }

    public void onRegisterClick(View view) {
        startActivity(new Intent(this, CustomerMobileVerification.class));
    }

    public void onLoginClick(View view) {
        String mobileNumber = mobileInput.getText().toString().trim();
        String mPIN = passwordInput.getText().toString().trim();
        // The checks run in order and report only the first failure. Location comes first, then
        // the mobile number: empty, not exactly 10 characters, or rejected by
        // AppHelper.isValidMobile. Then the mPIN: empty or under 8 characters. Last is the terms
        // checkbox. For example, "98765" fails the length check, and an mPIN of "1234567" (7
        // characters) gets the invalid-credentials error.
        Boolean allClear = true;

        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            allClear = false;
            showLocationRequiredDialog();
        } else {
            if (mobileNumber.equals("")) {
                allClear = false;
                mobileInput.setError(getString(R.string.please_enter_mobile_number));
                mobileInput.requestFocus();
            } else if (mobileNumber.length() != 10 || !AppHelper.isValidMobile(mobileNumber)) {
                allClear = false;
                mobileInput.setError(getString(R.string.please_enter_valid_mobile_number));
                mobileInput.requestFocus();
            } else if (mPIN.equals("")) {
                allClear = false;
                passwordInput.setError(getString(R.string.please_enter_mpin));
                passwordInput.requestFocus();
            } else if (mPIN.length() < 8) {
                allClear = false;
                passwordInput.setError(getResources().getString(R.string.invalid_username_password));
                passwordInput.requestFocus();
            } else if (!termsCheckBox.isChecked()) {
                allClear = false;
                AppHelper.showToast(this, getResources().getString(R.string.accept_terms_and_conditions));
            }
        }

        // Validation only gates this step. The request itself is built in onIpAddress, the
        // IpAddressListener method, from the field values as they are at that time.
        if (allClear) {
            ActivityContextHolder getIP = new ActivityContextHolder(this, this, this, 23);
            getIP.execute();
        }
    }

    @Override
    public final void onIpAddress(String ip) {
        HashMap<String, String> params = new HashMap<>();
        ValidationUtils.putField(mobileInput, params, "mobile_number");
        params.put("password", AppHelper.encryptAes(passwordInput.getText().toString().trim()));
        params.put("ip", AppHelper.encryptAes(ip));
        params.put("latitude", AppHelper.encryptAes(latitude.toString()));
        params.put("longitude", AppHelper.encryptAes(longitude.toString()));
        params.put("device_name", AppHelper.encryptAes(Build.MODEL));

        // Set before send() so the response is parsed by the login branch of onResponse.
        requestType = loginRequestType;
        ApiRequest apiRequest = new ApiRequest(LoginActivity.this, LoginActivity.this, ApiUrls.loginUrl, params, this, Boolean.TRUE);
        apiRequest.send();
    }

    public void onForgotPasswordClick(View view) {
        startActivity(new Intent(this, VerifyMobile.class));
    }

    public void onContactClick(View view) {
        startActivity(new Intent(this, Support.class));
    }

    public void onFAQClick(View view) {
        startActivity(new Intent(this, com.fennotro.settings.FAQ.class));
    }

    @Override
    public final void onBackPressed() {
        AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
        alertBuilder.setTitle(getResources().getString(R.string.exit));
        alertBuilder.setMessage(getResources().getString(R.string.exit_message));
        alertBuilder.cancelable = false;
        // The dialog can't be dismissed by tapping outside. "Yes" calls finishAffinity, which
        // closes this activity and the ones below it in the same task.
        alertBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_done, dialogInterface -> finishAffinity());
        alertBuilder.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_close, new SwitchingCallback(11));
        alertBuilder.build().show();
    }

    @Override
    public final void onResponse(String response, boolean hasError) {
        if (!hasError) {
            Boolean onBackgroundThread = false;
            if (requestType.compareTo(loginRequestType) == 0) {
                // Known failure responses are matched by ValidationUtils.matches before any JSON
                // parsing, and each shows its own toast. Only a response that matches none of them
                // is parsed as JSON.
                if (ValidationUtils.matches(3, response)) {
                    AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.something_went_wrong));
                } else if (ValidationUtils.matches(2, response)) {
                    AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.customer_inactive));
                } else if (ValidationUtils.matches(4, response)) {
                    AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.invalid_username_password));
                } else if (ValidationUtils.matches(5, response)) {
                    AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.mobile_number_not_registered));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The status is compared as text, so only the string "1" counts as
                        // success. Any other status leaves the screen unchanged with no message.
                        if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                            AppHelper.username = jsonObject.getString("customer_id");
                            AppHelper.password = jsonObject.getString("token");

                            Boolean isAuth = false;
                            if (jsonObject.has("auth")) {
                                isAuth = jsonObject.getString("auth").equals("1");
                            }

                            // These default to "1" and an empty email when the keys are missing,
                            // which sends auth users to the OTP screen that isn't email-based.
                            String otpType = "1";
                            if (jsonObject.has("otp_type")) {
                                otpType = jsonObject.getString("otp_type");
                            }

                            String email = "";
                            if (jsonObject.has("email")) {
                                email = jsonObject.getString("email");
                            }

                            if (isAuth) {
                                Intent verifyLoginIntent;
                                // The email OTP screen needs both otp_type "2" and a non-empty
                                // email. For example, {"auth":"1","otp_type":"2","email":""} still
                                // opens VerifyLoginOTP. Either way this activity finishes, so back
                                // doesn't return to the login form.
                                if (otpType.equals("2") && !email.equals("")) {
                                    verifyLoginIntent = new Intent(LoginActivity.this, VerifyLoginEmailOTP.class);
                                    verifyLoginIntent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                                    verifyLoginIntent.putExtra("Password", passwordInput.getText().toString().trim());
                                    verifyLoginIntent.putExtra("Email", email);
                                } else {
                                    verifyLoginIntent = new Intent(LoginActivity.this, VerifyLoginOTP.class);
                                    verifyLoginIntent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                                    verifyLoginIntent.putExtra("Password", passwordInput.getText().toString().trim());
                                }

                                startActivity(verifyLoginIntent);
                                finish();
                            } else {
                                // Without the auth step, the typed mobile and password are saved
                                // through AppHelper.saveCredentials, and data loading starts
                                // straight away.
                                AppHelper.saveCredentials(LoginActivity.this, mobileInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                                new DataLoader(Boolean.TRUE, onBackgroundThread).load(LoginActivity.this, LoginActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.something_went_wrong));
                    }
                }
            } else if (requestType.compareTo(registerRequestType) == 0) {
                // On a matching response, the Google user's profile is passed to UserRegistration.
                // The completed form comes back under request code 6487.
                if (ValidationUtils.matches(2, response)) {
                    if (firebaseUser != null) {
                        Intent intent = new Intent(LoginActivity.this, UserRegistration.class);
                        intent.putExtra("DisplayName", firebaseUser.getDisplayName());
                        intent.putExtra("Email", firebaseUser.getEmail());
                        intent.putExtra("IsEmailVerified", firebaseUser.isEmailVerified());
                        intent.putExtra("PhoneNumber", firebaseUser.getPhoneNumber());
                        intent.putExtra("PhotoUrl", firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : "");
                        startActivityForResult(intent, 6487);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {
                            String user_id = jsonObject.getString("customer_id");
                            String mPIN = jsonObject.getString("token");
                            String password = jsonObject.getString("password");

                            // firebaseUser.getEmail() is stored as the Google login email. Any
                            // exception here, including a null user, is only printed.
                            completeGoogleLogin(user_id, mPIN, firebaseUser.getEmail(), password);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestType.compareTo(googleRegisterRequestType) == 0) {
                // Every failure in this branch shows the same registration-failed toast: a status
                // other than "1", a missing key or a parse error.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        String user_id = jsonObject.getString("customer_id");
                        String mPIN = jsonObject.getString("token");
                        String password = jsonObject.getString("password");

                        completeGoogleLogin(user_id, mPIN, googleEmail, password);
                    } else {
                        AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.registration_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppHelper.showToast(LoginActivity.this, getResources().getString(R.string.registration_failed));
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK or RESULT_CANCELED from the settings prompt is ignored.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    requestLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    showLocationRequiredDialog();
                    break;
            }
        } else if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in failed or was cancelled.
                // In that case nothing follows except the printed trace.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                // The Google ID token is exchanged for a Firebase sign-in. The outcome is handled
                // by the listener passed here, tied to this activity's lifecycle.
                firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(LoginActivity.this, new LocationFailureListener(LoginActivity.this, 9));
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6487) {
            if (resultCode == RESULT_OK && data != null) {
                String firstName = data.getStringExtra("Name");
                googleEmail = data.getStringExtra("Email");
                String mobile = data.getStringExtra("Mobile");
                String customerType = data.getStringExtra("CustomerType");

                // Name, email, mobile and customer type are always sent.
                HashMap<String, String> param = new HashMap<>();
                param.put("first_name", AppHelper.encryptAes(firstName));
                param.put("email", AppHelper.encryptAes(googleEmail));
                param.put("mobile", AppHelper.encryptAes(mobile));
                param.put("customer_type", AppHelper.encryptAes(customerType));
                // The address fields are added only when all seven extras are present, so a
                // partial address sends none of them. date_of_birth is sent only inside that
                // complete group.
                if (data.hasExtra("address") && data.hasExtra("village") && data.hasExtra("pincode") && data.hasExtra("taluka") && data.hasExtra("district") && data.hasExtra("state") && data.hasExtra("business_name")) {
                    param.put("address", AppHelper.encryptAes(data.getStringExtra("address")));
                    param.put("village", AppHelper.encryptAes(data.getStringExtra("village")));
                    param.put("pincode", AppHelper.encryptAes(data.getStringExtra("pincode")));
                    param.put("taluka", AppHelper.encryptAes(data.getStringExtra("taluka")));
                    param.put("district", AppHelper.encryptAes(data.getStringExtra("district")));
                    param.put("state", AppHelper.encryptAes(data.getStringExtra("state")));
                    param.put("business_name", AppHelper.encryptAes(data.getStringExtra("business_name")));

                    if (data.hasExtra("date_of_birth")) {
                        String dob = data.getStringExtra("date_of_birth");
                        param.put("date_of_birth", AppHelper.encryptAes(dob));
                    }
                }

                requestType = googleRegisterRequestType;
                ApiRequest apiRequest = new ApiRequest(LoginActivity.this, LoginActivity.this, ApiUrls.googleRegisterUrl, param, this, Boolean.TRUE);
                apiRequest.send();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == locationPermissionRequestCode) {
            // An empty grantResults array, as when the prompt is interrupted, counts as a denial
            // and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            } else {
                showLocationRequiredDialog();
            }
        }
    }

    /**
     * A modal dialog with only a neutral button, wired to DialogClickListener. It can't be
     * cancelled, so the user must press that button to go on.
     */
    public final void showLocationRequiredDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this);
        builder.setCancelable(false);
        builder.setTitle(R.string.location_permission);
        builder.setMessage(R.string.app_needs_location_info);
        builder.setNeutralButton(R.string.ok, new DialogClickListener(this, 0));

        final androidx.appcompat.app.AlertDialog alert = builder.create();
        // If show() throws, the exception is printed and no dialog appears.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
