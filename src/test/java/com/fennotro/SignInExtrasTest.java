/*
 * Robolectric tests that walk the app's sign-in side screen by screen: forgotten password,
 * self-registration, SMS and e-mail second factors, Google sign-in, the referral link, and the
 * Contact, FAQ, Help, terms and privacy pages. Each test fills views and clicks them the way a
 * user would. It takes each next activity from AppDriver and casts it to the screen it expects, so
 * a wrong screen fails with ClassCastException. SMS codes are read with
 * PhoneAuthProvider.getSentCode, and mailed codes and passwords from the server's outbox in
 * AppDriver.backend().state, the same state the tests check for users and profiles afterwards.
 * Every code is typed only after the screen shows it has sent one.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;

import app.callbacks.AppConstants;

import com.fennotro.settings.FAQ;
import com.fennotro.settings.HelpDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fennotro.settings.Support;

import backend.State;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Sign-in extras, against the server stand-in and the Firebase Auth stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInExtrasTest {

    /** Robolectric's own TabHost shadow keeps tabs to itself; these empty shadows let Android's TabHost run. */
    @Implements(android.widget.TabHost.class)
    public static class AndroidTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    private static LoginActivity loginScreen() throws Exception {
        // Launches the app and casts the first screen it opens to LoginActivity, so this holds
        // only while no saved login sends the app straight to the PIN screen.
        return (LoginActivity) AppDriver.waitForNext(AppDriver.launch());
    }

    /** The last message the server sent to the phone or address: "<to>: <text>". */
    private static String lastMessageTo(String to) {
        // Messages are appended in order as "<to>: <text>", so the newest one is at the end.
        List<String> outbox = AppDriver.backend().state.outbox;
        // Waits until the newest message is addressed to this recipient; an older message to
        // someone else does not satisfy the wait.
        AppDriver.waitFor(() -> !outbox.isEmpty() && outbox.get(outbox.size() - 1).startsWith(to + ": "));
        return outbox.get(outbox.size() - 1);
    }

    private static String lastWord(String text) {
        // Takes the text after the last space, where codes and passwords sit, e.g. "a: code 42"
        // gives "42"; with no space lastIndexOf is -1, so the whole text comes back.
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    /** Forgot password: the number, the SMS code, a new password; the new password signs in. */
    @Test
    public void forgotPasswordSetsANewPasswordThatSignsIn() throws Exception {
        LoginActivity login = loginScreen();
        login.forgotPasswordLink.performClick();
        VerifyMobile verifyMobile = (VerifyMobile) AppDriver.waitForNext(login);
        verifyMobile.mobileField.setText("9876500006");
        verifyMobile.findViewById(R.id.verifyBtn).performClick();
        VerifyOTP verifyOtp = (VerifyOTP) AppDriver.waitForNext(verifyMobile);
        // The code is typed only once the screen's verificationId is set, that is, once the SMS
        // request has been answered.
        AppDriver.waitFor(() -> verifyOtp.verificationId != null);
        // The sent code is looked up by the entered number with the +91 prefix, not by the ten
        // digits alone.
        verifyOtp.otpView.setText(PhoneAuthProvider.getSentCode("+919876500006"));
        ForgotPassword reset = (ForgotPassword) AppDriver.waitForNext(verifyOtp);
        reset.newPasswordField.setText("fresh@2026");
        reset.confirmPasswordField.setText("fresh@2026");
        reset.setPasswordButton.performClick();
        // The new password is read from the server only after the reset screen finishes, so the
        // save call has had its chance to complete.
        AppDriver.waitFor(reset::isFinishing);
        // User "105" in the server state is the member behind 9876500006.
        assertEquals("fresh@2026", AppDriver.backend().state.users.get("105").password);
        AppDriver.enterLogin(login, "9876500006", "fresh@2026");
        // Reaching EnterPIN with the new password shows that the server now accepts it, not just
        // that it stored it.
        assertEquals(EnterPIN.class, AppDriver.waitForNext(login).getClass());
    }

    /** An unknown number, a wrong SMS code and unequal passwords each get the app's message. */
    @Test
    public void forgotPasswordMistakesAreRefused() throws Exception {
        LoginActivity login = loginScreen();
        login.forgotPasswordLink.performClick();
        VerifyMobile verifyMobile = (VerifyMobile) AppDriver.waitForNext(login);
        verifyMobile.mobileField.setText("9000000001");
        verifyMobile.findViewById(R.id.verifyBtn).performClick();
        // An unregistered number is refused with a toast, and no next screen is opened.
        AppDriver.waitFor(() -> "Mobile number not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next(verifyMobile));

        verifyMobile.mobileField.setText("9876500006");
        verifyMobile.findViewById(R.id.verifyBtn).performClick();
        VerifyOTP verifyOtp = (VerifyOTP) AppDriver.waitForNext(verifyMobile);
        AppDriver.waitFor(() -> verifyOtp.verificationId != null);
        String code = PhoneAuthProvider.getSentCode("+919876500006");
        // Picks a six-digit code that differs from the sent one: "111111" if the sent code is
        // "000000", otherwise "000000". The wrong code is therefore never the right one by chance.
        verifyOtp.otpView.setText(code.equals("000000") ? "111111" : "000000");
        AppDriver.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next(verifyOtp));

        // The correct code is typed on the same screen after the refusal, so a failed try does not
        // block a later good one.
        verifyOtp.otpView.setText(code);
        ForgotPassword reset = (ForgotPassword) AppDriver.waitForNext(verifyOtp);
        reset.newPasswordField.setText("fresh@2026");
        reset.confirmPasswordField.setText("fresh@2027");
        reset.setPasswordButton.performClick();
        // Asserted straight after the click with no wait, so the mismatch must be caught on the
        // screen itself before any server call.
        assertEquals("Both password should matched", ShadowToast.getTextOfLatestToast());
        // The reset screen must stay open after a mismatch.
        assertTrue(!reset.isFinishing());
    }

    /**
     * Self-registration with a referral: mobile and its SMS code, e-mail and its mailed code,
     * the form (the pincode fills taluka, district and state); the server creates the member
     * under the referrer and sends the password by SMS.
     */
    @Test
    @Config(shadows = {AndroidTabHost.class, AndroidTabSpec.class})
    public void selfRegistrationCreatesTheMember() throws Exception {
        LoginActivity login = loginScreen();
        login.registerLayout.performClick();
        CustomerMobileVerification mobileScreen = (CustomerMobileVerification) AppDriver.waitForNext(login);
        mobileScreen.mobileField.setText("9876511111");
        mobileScreen.findViewById(R.id.verifyBtn).performClick();
        CustomerVerifyMobileOTP mobileOtp = (CustomerVerifyMobileOTP) AppDriver.waitForNext(mobileScreen);
        AppDriver.waitFor(() -> mobileOtp.verificationId != null);
        // Same lookup as the phone flows above: the number with the +91 prefix.
        mobileOtp.otpView.setText(PhoneAuthProvider.getSentCode("+919876511111"));
        MobileNumberVerified verified = (MobileNumberVerified) AppDriver.waitForNext(mobileOtp);
        verified.findViewById(R.id.btnNext).performClick();
        CustomerEmailVerification emailScreen = (CustomerEmailVerification) AppDriver.waitForNext(verified);
        emailScreen.emailInput.setText("new.member@example.com");
        emailScreen.verifyButton.performClick();
        CustomerVerifyEmailOTP emailOtp = (CustomerVerifyEmailOTP) AppDriver.waitForNext(emailScreen);
        // The mailed code is the last word of the newest message to the address.
        emailOtp.otpView.setText(lastWord(lastMessageTo("new.member@example.com")));
        Registration form = (Registration) AppDriver.waitForNext(emailOtp);
        // The form arrives with the mobile number verified two screens earlier already filled in.
        assertEquals("9876511111", form.mobileField.getText().toString());
        form.customerTypeField.setText("Prepaid");
        form.firstNameField.setText("Asha");
        form.lastNameField.setText("Pawar");
        form.dateOfBirthField.setText("15/08/1995");
        form.addressField.setText("4 Station Road");
        form.villageField.setText("Hadapsar");
        form.pincodeField.setText("411001");
        // Typing the pincode starts a lookup that fills taluka, district and state; registering
        // before "PUNE" appears would send the form without them.
        AppDriver.waitFor(() -> form.districtField.getText().toString().equals("PUNE"));
        // Entering "RT1001" as the referral code should make the server record that member as the
        // referrer (checked below).
        form.referCodeField.setText("RT1001");
        form.termsCheckBox.setChecked(true);
        form.registerButton.performClick();
        AppDriver.waitFor(form::isFinishing);
        assertEquals("Registration success", ShadowToast.getTextOfLatestToast());
        State.User member = AppDriver.backend().state.byMobile("9876511111");
        assertEquals("new.member@example.com", member.email());
        // The referral code is stored in the new member's profile as referredBy.
        assertEquals("RT1001", member.profile.getString("referredBy"));
        // "HAVELI" came from the pincode lookup, not from anything the test typed.
        assertEquals("HAVELI", member.profile.getString("taluka"));
        // The server creates the password itself, and the newest SMS to the number must carry that
        // exact value.
        assertTrue(lastMessageTo("9876511111").contains("password is " + member.password));
    }

    /** A registered number, a taken e-mail and a wrong mailed code get the app's messages. */
    @Test
    public void selfRegistrationMistakesAreRefused() throws Exception {
        LoginActivity login = loginScreen();
        login.registerLayout.performClick();
        CustomerMobileVerification mobileScreen = (CustomerMobileVerification) AppDriver.waitForNext(login);
        mobileScreen.mobileField.setText("9876543210");
        mobileScreen.findViewById(R.id.verifyBtn).performClick();
        // A number that already belongs to a member is stopped at the first screen with a toast.
        AppDriver.waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next(mobileScreen));

        // Opens the e-mail step directly with the extras it reads, a new number and an empty
        // ReferCode, because the flow above stopped before reaching it.
        Activity emailStep = AppDriver.start(new android.content.Intent(login, CustomerEmailVerification.class)
                .putExtra("MobileNumber", "9876522222").putExtra("ReferCode", ""));
        CustomerEmailVerification emailScreen = (CustomerEmailVerification) emailStep;
        emailScreen.emailInput.setText("ravi.retail@example.com");
        emailScreen.verifyButton.performClick();
        AppDriver.waitFor(() -> "Email verification failed".equals(ShadowToast.getTextOfLatestToast()));

        emailScreen.emailInput.setText("other.member@example.com");
        emailScreen.verifyButton.performClick();
        CustomerVerifyEmailOTP emailOtp = (CustomerVerifyEmailOTP) AppDriver.waitForNext(emailScreen);
        String code = lastWord(lastMessageTo("other.member@example.com"));
        // Same wrong-code choice as above: it always differs from the mailed code.
        emailOtp.otpView.setText(code.equals("000000") ? "111111" : "000000");
        // The refusal shows as the field's error, not as a toast. String.valueOf turns a missing
        // error into "null", so the assertion fails cleanly instead of throwing.
        assertEquals("Invalid OTP", String.valueOf(emailOtp.otpView.getError()));
        assertNull(AppDriver.next(emailOtp));
    }

    /** A member with an SMS second factor types the code sent to the phone, then the PIN. */
    @Test
    public void smsSecondFactorOpensHome() throws Exception {
        LoginActivity login = loginScreen();
        // This member has an SMS second factor, so the password alone leads to VerifyLoginOTP, not
        // to the PIN screen.
        AppDriver.enterLogin(login, "9876500004", "sms2fa@123");
        VerifyLoginOTP otp = (VerifyLoginOTP) AppDriver.waitForNext(login);
        AppDriver.waitFor(() -> otp.verificationId != null);
        otp.otpView.setText(PhoneAuthProvider.getSentCode("+919876500004"));
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(otp);
        // "3456" is this member's PIN.
        enterPin.otpView.setText("3456");
        assertEquals(HomeActivity.class, AppDriver.waitForNext(enterPin).getClass());
    }

    /** A member with an e-mail second factor types the mailed code; a wrong code is refused. */
    @Test
    public void emailSecondFactorOpensHome() throws Exception {
        LoginActivity login = loginScreen();
        AppDriver.enterLogin(login, "9876500005", "mail2fa@123");
        VerifyLoginEmailOTP otp = (VerifyLoginEmailOTP) AppDriver.waitForNext(login);
        // The second factor is mailed to the member's address, not to the mobile number used to
        // sign in.
        String code = lastWord(lastMessageTo("leela.mail@example.com"));
        // The screen keeps the code it expects in expectedOtp, and the checks start only once that
        // matches the mailed one.
        AppDriver.waitFor(() -> code.equals(otp.expectedOtp));
        otp.otpView.setText(code.equals("000000") ? "111111" : "000000");
        // The wrong code is refused on the field, and the correct code is then typed on the same
        // screen.
        assertEquals("Invalid OTP", String.valueOf(otp.otpView.getError()));
        otp.otpView.setText(code);
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(otp);
        enterPin.otpView.setText("4567");
        assertEquals(HomeActivity.class, AppDriver.waitForNext(enterPin).getClass());
    }

    /** Contact from the login screen shows the server's support numbers; a refused call permission is told. */
    @Test
    public void contactShowsTheSupportNumbers() throws Exception {
        LoginActivity login = loginScreen();
        // "Contact" on the login screen is found by its visible text.
        AppDriver.clickText(login, "Contact");
        Support support = (Support) AppDriver.waitForNext(login);
        // The numbers come from the server, so the test waits for the second one to be filled in
        // before reading the e-mail.
        AppDriver.waitFor(() -> support.customerSupportText2.getText().toString().equals("8000012346"));
        assertEquals("support@example.com", support.supportEmailText.getText().toString());
        // Tapping the first number asks for call permission.
        support.customerSupportText1.performClick();
        // The test calls the permission callback itself with a denial, simulating the user's
        // refusal; the request code is passed as the app expects it.
        support.onRequestPermissionsResult(6479, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("You did not allow call", ShadowToast.getTextOfLatestToast());
    }

    /** FAQ from the login screen lists its six categories. */
    @Test
    public void faqListsItsCategories() throws Exception {
        LoginActivity login = loginScreen();
        AppDriver.clickText(login, "FAQ");
        FAQ faq = (FAQ) AppDriver.waitForNext(login);
        // The list's adapter count is the number of categories shown.
        assertEquals(6, ((ListView) faq.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** From the settings tab, Help, its recharge category and a topic open the article. */
    @Test
    public void helpOpensAnArticle() throws Exception {
        // Signs in as the member SignInTest uses, through the PIN, and lands on home.
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigationComplaints);
        // Help appears only once the settings screen has built its entries.
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Help"));
        AppDriver.clickText(home, "Help");
        Activity help = AppDriver.waitForNext(home);
        // The first option on the Help screen is the recharge category.
        help.findViewById(R.id.firstOptionLayout).performClick();
        Activity topics = AppDriver.waitForNext(help);
        topics.findViewById(R.id.firstOptionLayout).performClick();
        HelpDetails article = (HelpDetails) AppDriver.waitForNext(topics);
        // Both the title and the body must have text; an empty article fails.
        assertTrue(article.txtTitle.getText().length() > 0 && article.txtBody.getText().length() > 0);
    }

    /** The terms link in the login form opens the terms page in the app's web view. */
    @Test
    public void termsLinkOpensTheTermsPage() throws Exception {
        LoginActivity login = loginScreen();
        // The checkbox text holds the terms link as a ClickableSpan.
        Spanned terms = (Spanned) login.termsCheckBox.getText();
        // Calls the first span's onClick directly with the checkbox as the view, which is what
        // tapping the link would do.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(login.termsCheckBox);
        WebViewActivity page = (WebViewActivity) AppDriver.waitForNext(login);
        // The WebView shadow records the address it was asked to load.
        assertEquals(AppConstants.WEB_URL, shadowOf((WebView) page.webView).getLastLoadedUrl());
        // Because the shadow loads nothing, the page is fetched over the network to check what the
        // server returns at that address.
        assertTrue(fetch(AppConstants.WEB_URL).contains("<h1>Terms and Conditions</h1><p>These terms govern the use of the Fennotro Payments app"));
    }

    /** What the web view gets for the address it loads (Robolectric's WebView fetches nothing): the server's page. */
    private static String fetch(String url) throws Exception {
        // Try-with-resources closes the stream even if reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The settings' privacy policy opens in the web view, and the server serves the page. */
    @Test
    public void privacyPolicyPageIsServed() throws Exception {
        // A one-element array lets openSettings hand back the home activity along with the
        // fragment it returns.
        Activity[] home = new Activity[1];
        com.fennotro.ui.SettingsFragment settings = SettingsTest.openSettings(home, "9876543210", "retail@123", "1234", "101");
        // Tiles are added asynchronously, so the test waits until there is at least one before
        // clicking by name.
        AppDriver.waitFor(() -> settings.tileContainer.getChildCount() > 0);
        SettingsTest.click(settings.tileContainer, "Privacy Policy");
        WebViewActivity page = (WebViewActivity) AppDriver.waitForNext(home[0]);
        // The privacy policy loads AppConstants.webPageUrl, a different address from the terms
        // page.
        assertEquals(AppConstants.webPageUrl, shadowOf((WebView) page.webView).getLastLoadedUrl());
        assertTrue(fetch(AppConstants.webPageUrl).contains("<title>Privacy Policy</title>"));
    }

    /**
     * Opened from a referral dynamic link (the link's data in the intent, as Google Play
     * services hands it to the app), the mobile screen shows the referrer, whose code goes on with
     * the number.
     */
    @Test
    public void referralLinkCarriesTheReferrer() throws Exception {
        LoginActivity login = loginScreen();
        Intent opened = new Intent(login, CustomerMobileVerification.class);
        // The deep link uses the app's own R.string.link host and carries the referrer code as a
        // query parameter.
        String deepLink = "https://" + login.getString(R.string.link) + "/refer?referrer=RT1001";
        // SafeParcelableSerializer writes the DynamicLinkData into the intent under the extra name
        // the dynamic links library reads, as if the app had been opened from the link.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(AppConstants.DYNAMIC_LINK_PREFIX + "/RT1001", deepLink, 0, 0L, null, null),
                opened, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        CustomerMobileVerification mobileScreen = (CustomerMobileVerification) AppDriver.start(opened);
        // The referral banner appears only after the link data has been read, so the test waits
        // for it to become visible.
        AppDriver.waitFor(() -> mobileScreen.referralLayout.getVisibility() == android.view.View.VISIBLE);
        // The banner text is the app's referral_msg format filled in with the referrer code.
        assertEquals(String.format(login.getString(R.string.referral_msg), "RT1001"), mobileScreen.referralText.getText().toString());
        mobileScreen.mobileField.setText("9876511111");
        mobileScreen.findViewById(R.id.verifyBtn).performClick();
        CustomerVerifyMobileOTP mobileOtp = (CustomerVerifyMobileOTP) AppDriver.waitForNext(mobileScreen);
        // The referrer code goes on to the OTP screen as the ReferCode extra.
        assertEquals("RT1001", mobileOtp.getIntent().getStringExtra("ReferCode"));
    }

    /**
     * Taps the Google button and answers as Google Sign-In does: the account with its id token (a
     * JWT whose claims name the e-mail).
     */
    private static void signInWithGoogle(LoginActivity login, String email, String name) {
        login.googleSignInLayout.performClick();
        // Picks up the sign-in intent the button started, so the result can be sent back to that
        // same request.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The e-mail and name are placed in the JSON as they are, with email_verified true.
        String claims = "{\"email\":\"" + email + "\",\"name\":\"" + name + "\",\"email_verified\":true}";
        // The id token has three dot-separated parts. The middle part is the claims in URL-safe
        // Base64 with no padding or line breaks, as a JWT needs, and the last part is the fixed
        // text "sig".
        String idToken = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".sig";
        // Builds the account with GoogleSignInAccount.zaa, using "g-" plus the e-mail in two of
        // its fields, the id token, the e-mail and the name.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-" + email, idToken, email, name, name, "", null,
                4102444800L, "g-" + email, new HashSet<>());
        // Delivers RESULT_OK with the account under "googleSignInAccount" to the sign-in request
        // picked up above.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** A returning Google user is signed in by the e-mail and goes on to the PIN. */
    @Test
    public void googleSignInOfAMemberOpensHome() throws Exception {
        LoginActivity login = loginScreen();
        // This address belongs to an existing member, so sign-in skips registration and goes to
        // the PIN screen.
        signInWithGoogle(login, "kiran.sms@example.com", "Kiran Joshi");
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(login);
        enterPin.otpView.setText("3456");
        assertEquals(HomeActivity.class, AppDriver.waitForNext(enterPin).getClass());
    }

    /** An unknown Google user registers: the form, the mobile's SMS code, then the PIN the server sent. */
    @Test
    public void googleSignInOfANewUserRegisters() throws Exception {
        LoginActivity login = loginScreen();
        // No member has this address, so the app opens the registration form.
        signInWithGoogle(login, "gita.new@example.com", "Gita Shah");
        UserRegistration form = (UserRegistration) AppDriver.waitForNext(login);
        // The fifth customer-type option is saved by the server as "Individual" (checked below).
        form.radioCustomerType5.setChecked(true);
        form.mobileInput.setText("9876533333");
        form.dobInput.setText("01/02/1993");
        form.addressInput.setText("9 Lake Road");
        form.villageInput.setText("Panchavati");
        form.pincodeInput.setText("422001");
        // As in self-registration, the pincode lookup must fill the district before the form is
        // submitted.
        AppDriver.waitFor(() -> form.districtInput.getText().toString().equals("NASHIK"));
        form.submitButton.performClick();
        UserRegVerifyOTP otp = (UserRegVerifyOTP) AppDriver.waitForNext(form);
        AppDriver.waitFor(() -> otp.verificationId != null);
        otp.otpView.setText(PhoneAuthProvider.getSentCode("+919876533333"));
        AppDriver.waitFor(otp::isFinishing);
        // Passes the finished OTP screen's result back to the form.
        AppDriver.returnResult(otp, form);
        AppDriver.waitFor(form::isFinishing);
        // Passes the form's result back to login, which then opens the PIN screen.
        AppDriver.returnResult(form, login);
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(login);
        State.User member = AppDriver.backend().state.byEmail("gita.new@example.com");
        assertEquals("9876533333", member.mobile());
        assertEquals("Individual", member.profile.getString("customerType"));
        // The new member's PIN is the last word of the newest SMS to the registered mobile.
        enterPin.otpView.setText(lastWord(lastMessageTo("9876533333")));
        assertEquals(HomeActivity.class, AppDriver.waitForNext(enterPin).getClass());
    }
}
