/*
 * Robolectric tests that drive the banking hub and its money transfer screens by clicking real
 * views, then check the JSON and user records kept in AppDriver.backend().state. Each flow signs
 * in through home(), opens the hub from the home screen's fab, and follows each new screen with
 * AppDriver.waitForNext. The view-search helpers, keypad typing and OTP lookup work the screens in
 * between. Screens opened for a result get it only through returnResult, and in nested flows the
 * innermost finished screen must be forwarded first. Money checks read the DMT wallet strings and
 * user balances before and after an action and compare them as BigDecimal.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.State;

import com.fennotro.banking.MoneyTransferAEPS;
import com.fennotro.banking.MoneyTransferInstructions;
import com.fennotro.banking.MoneyTransferRequest;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTMobileVerification;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTReceipt;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTRemitterRegistration;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistoryDetails;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTWalletSummary;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTVerificationCode;
import com.fennotro.settings.Dispute1;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.FundTransferRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The banking hub and money transfer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {
    /**
     * Indexed by digit value, so KEYS[7] is kb_seven; typeAndSubmit relies on this order.
     */
    private static final int[] KEYS = {R.id.kb_zero, R.id.kb_one, R.id.kb_two, R.id.kb_three, R.id.kb_four,
            R.id.kb_five, R.id.kb_six, R.id.kb_seven, R.id.kb_eight, R.id.kb_nine};

    /** Signs in and waits for the home screen's services (the DMT / AePS status comes with them). */
    private static Activity home(String mobile, String password) throws Exception {
        // The user record supplies the PIN for sign-in and the balance the home screen must show;
        // an unknown mobile gives a null user and fails at user.pin.
        State.User user = AppDriver.backend().state.byMobile(mobile);
        // signIn needs the PIN as well as the password, so the record must be read first.
        Activity home = AppDriver.signIn(mobile, password, user.pin);
        // The balance shows with the first reply; the services come back with the second, and the
        // DMT / AePS status with them.
        String balance = user.balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        // Both texts must appear because they arrive in separate replies; for example a balance of
        // 250.005 is rounded HALF_UP and must show as "250.01".
        AppDriver.waitFor(() -> AppDriver.texts(home).contains(balance) && AppDriver.texts(home).contains("Prepaid"));
        return home;
    }

    /** From the home screen's button: the retailer's hub. */
    private static MoneyTransferAEPS hub() throws Exception {
        // The default SignInTest account is the retailer whose hub lists the DMT tiles the other
        // tests use.
        Activity home = home(SignInTest.MOBILE, SignInTest.PASSWORD);
        home.findViewById(R.id.fab).performClick();
        // The cast fails if the fab opens any screen other than the hub, for example the DMT
        // instructions.
        return (MoneyTransferAEPS) AppDriver.waitForNext(home);
    }

    /** Clicks the on-screen tile with this label. */
    private static void tap(Activity activity, String label) {
        // find returns null when no TextView carries exactly this label, and the loop below then
        // fails.
        View tile = find(activity.getWindow().getDecorView(), label);
        // The label is usually a TextView inside a clickable tile, so the walk climbs parents
        // until it reaches the view with the click listener.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
    }

    /**
     * Depth-first, parent before children, returning the first match; contentEquals compares the
     * CharSequence, so styled text still matches its plain string.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the digits on the screen's own keypad and presses its submit key. */
    private static void typeAndSubmit(Activity activity, String digits) {
        // Only the characters 0 to 9 are allowed; any other character indexes outside KEYS and
        // throws.
        for (char digit : digits.toCharArray()) {
            // For "912345" this clicks kb_nine, kb_one, kb_two, kb_three, kb_four, kb_five in that
            // order.
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
        // Submit is pressed once, after every digit has been entered.
        activity.findViewById(R.id.kb_submit).performClick();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        // A result exists only after the screen has called finish(), so the check stops a
        // half-done screen from being forwarded.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent serves as the request, so the caller's onActivityResult
        // sees the request code it started that screen with, together with the result code and
        // data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Takes the newest outbox message, checks that it is addressed as "mobile: ", and returns its
     * last six characters as the code; the outbox must not be empty.
     */
    private static String lastOtp(String mobile) {
        List<String> outbox = AppDriver.backend().state.outbox;
        String sms = outbox.get(outbox.size() - 1);
        assertTrue(sms, sms.startsWith(mobile + ": "));
        // For a message ending "...482913" this returns "482913".
        return sms.substring(sms.length() - 6);
    }

    /**
     * Needs a dialog to have been shown; returns the texts of every non-empty TextView in tree
     * order.
     */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty TextViews are skipped, so the list holds only texts that are shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** For a verified remitter: the hub's money transfer tile, the mobile, the beneficiaries. */
    private static Pay2NewDMTBeneficiaries beneficiaries(String remitter) throws Exception {
        // The remitter must already be verified; otherwise the lookup opens the OTP or
        // registration screen and the cast on the last line fails.
        MoneyTransferAEPS hub = hub();
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Money Transfer"));
        tap(hub, "Money Transfer");
        Pay2NewDMTMobileVerification lookup = (Pay2NewDMTMobileVerification) AppDriver.waitForNext(hub);
        typeAndSubmit(lookup, remitter);
        return (Pay2NewDMTBeneficiaries) AppDriver.waitForNext(lookup);
    }

    /** The row of the beneficiary list showing this text. */
    private static View row(Pay2NewDMTBeneficiaries list, String text) {
        // Each row is built fresh with a null convertView, so the search does not depend on what
        // the ListView has laid out.
        for (int i = 0; i < list.beneficiaryList.getAdapter().getCount(); i++) {
            View row = list.beneficiaryList.getAdapter().getView(i, null, list.beneficiaryList);
            if (find(row, text) != null) {
                return row;
            }
        }
        // The message names the missing text, so a failure shows which beneficiary was not listed.
        throw new AssertionError("no row " + text);
    }

    /**
     * Works only when the latest dialog is an androidx AlertDialog.
     */
    private static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The location fix Google Play services would hand the screen's callback. */
    private static LocationResult fix() {
        // The screens' location callbacks are called directly with this result rather than waiting
        // on real location services.
        Location fix = new Location("fused");
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        return LocationResult.create(Collections.singletonList(fix));
    }

    /**
     * Reads the wallet as stored in the dmt JSON; the customer id must have a wallet entry, or the
     * BigDecimal constructor throws.
     */
    private static BigDecimal dmtWallet(String customerId) {
        return new BigDecimal(AppDriver.backend().state.dmt.optJSONObject("wallets").optString(customerId));
    }

    /** The home screen's button opens the hub with the DMT wallet balance and the DMT tiles. */
    @Test
    public void fabOpensTheHubWithTheDmtWallet() throws Exception {
        MoneyTransferAEPS hub = hub();
        // The expected text is built from the stored string, so the hub must show it unchanged
        // after "₹ ".
        String balance = AppDriver.backend().state.dmt.getJSONObject("wallets").getString("101");
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("₹ " + balance));
        List<String> texts = AppDriver.texts(hub);
        assertTrue(texts.toString(), texts.contains("Money Transfer") && texts.contains("Wallet history"));
    }

    /** A member without DMT applies from the home screen's button; the charge comes off the wallet. */
    @Test
    public void applyingForDmtPaysTheActivationCharge() throws Exception {
        // This account has no DMT service, so the fab opens the instructions screen instead of the
        // hub.
        Activity home = home("9876500003", "apply@123");
        State.User user = AppDriver.backend().state.byMobile("9876500003");
        // Read before the fab is clicked, so the later comparison covers only the activation
        // charge.
        BigDecimal before = user.balance;
        home.findViewById(R.id.fab).performClick();
        MoneyTransferInstructions instructions = (MoneyTransferInstructions) AppDriver.waitForNext(home);
        // The option's label is filled in from the server's reply, so the test waits for the
        // charge to appear in it.
        AppDriver.waitFor(() -> instructions.dmtRadio.getText().toString().contains("499.00"));
        ((Spanned) instructions.termsText.getText()).getSpans(0, instructions.termsText.length(), ClickableSpan.class)[0].onClick(instructions.termsText);
        // The terms link is the first ClickableSpan in the terms text; clicking it must start
        // WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
        instructions.proceedButton.performClick();
        // Pressing proceed with no service chosen only shows a toast and sends nothing.
        assertEquals("Please select atleast one service", ShadowToast.getTextOfLatestToast());
        instructions.dmtRadio.performClick();
        instructions.proceedButton.performClick();
        assertEquals(MoneyTransferRequest.class, AppDriver.waitForNext(instructions).getClass());
        // BigDecimal.equals also compares scale, so the stored balance must keep two places; a
        // balance of 1000.00 must become exactly 501.00.
        assertEquals(before.subtract(new BigDecimal("499.00")), user.balance);
        // The status is stored as the string "1", not as a number.
        assertEquals("1", user.banking.getString("money_transfer_status"));
    }

    /** Gate: without a verified PAN the application is not sent; the member is asked to verify. */
    @Test
    public void applyingWithoutVerifiedPanIsStopped() throws Exception {
        Activity home = home("9876500001", "dist@123");
        home.findViewById(R.id.fab).performClick();
        MoneyTransferInstructions instructions = (MoneyTransferInstructions) AppDriver.waitForNext(home);
        instructions.dmtRadio.performClick();
        instructions.proceedButton.performClick();
        // The refusal arrives as a dialog whose texts include this title.
        assertTrue(dialogTexts().contains("PAN card not verified"));
        // The application flag stays "0", which shows that nothing was sent.
        assertEquals("0", AppDriver.backend().state.byMobile("9876500001").banking.getString("dmt_applied"));
    }

    /** An unverified remitter gets an OTP; a wrong one is refused, the right one opens the beneficiaries. */
    @Test
    public void remitterMobileIsVerifiedByOtp() throws Exception {
        MoneyTransferAEPS hub = hub();
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Money Transfer"));
        tap(hub, "Money Transfer");
        Pay2NewDMTMobileVerification lookup = (Pay2NewDMTMobileVerification) AppDriver.waitForNext(hub);
        // Six digits are too few for a mobile, so the number is refused with a toast and no screen
        // opens.
        typeAndSubmit(lookup, "912345");
        assertEquals("Please enter a valid mobile", ShadowToast.getTextOfLatestToast());
        // The keypad adds to what the field already holds, so it is cleared before the full number
        // is typed.
        lookup.mobileInput.setText("");
        typeAndSubmit(lookup, "9123456781");
        Pay2NewDMTVerificationCode code = (Pay2NewDMTVerificationCode) AppDriver.waitForNext(lookup);
        String otp = lastOtp("9123456781");
        // Picks a code certain to differ from the real one: if the real OTP is 000000, 111111 is
        // used instead.
        code.otpView.setText(otp.equals("000000") ? "111111" : "000000");
        // Setting the text alone starts the check; no submit key is pressed on this screen.
        AppDriver.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        code.otpView.setText(otp);
        AppDriver.waitFor(code::isFinishing);
        // The lookup screen acts on the verified result by opening the beneficiary list.
        returnResult(lookup, code);
        Pay2NewDMTBeneficiaries beneficiaries = (Pay2NewDMTBeneficiaries) AppDriver.waitForNext(lookup);
        assertEquals("Pooja Jain", beneficiaries.nameView.getText().toString());
        // The backend must record the remitter as verified, not just let the screens move on.
        assertTrue(AppDriver.backend().state.dmt.getJSONObject("remitters").getJSONObject("9123456781").getBoolean("verified"));
    }

    /** Removing a beneficiary waits for the remitter's OTP, then the list is reloaded without it. */
    @Test
    public void removingABeneficiaryNeedsTheRemittersOtp() throws Exception {
        // This remitter is already verified and has saved beneficiaries, including the ones this
        // and later tests use by name.
        Pay2NewDMTBeneficiaries list = beneficiaries("9123456780");
        int before = list.beneficiaryList.getAdapter().getCount();
        row(list, "Rahul Patil").findViewById(R.id.removeButton).performClick();
        // Removal first asks for confirmation; the OTP screen opens only after the positive
        // button.
        pressPositive();
        Pay2NewDMTVerificationCode code = (Pay2NewDMTVerificationCode) AppDriver.waitForNext(list);
        // The same OTP screen serves removal; isDelete tells it which action the code confirms.
        assertTrue(code.isDelete);
        code.otpView.setText(lastOtp("9123456780"));
        AppDriver.waitFor(code::isFinishing);
        returnResult(list, code);
        // The list reloads asynchronously after the result arrives, so the test waits for the
        // shorter count.
        AppDriver.waitFor(() -> list.beneficiaryList.getAdapter().getCount() == before - 1);
        assertEquals(before - 1, AppDriver.backend().state.dmt.getJSONObject("remitters").getJSONObject("9123456780")
                .getJSONArray("beneficiaries").length());
    }

    /** A transfer shows its charge, asks for the PIN, and is settled from the DMT wallet with its charge. */
    @Test
    public void sendingMoneyAsksForThePinAndDebitsTheDmtWallet() throws Exception {
        Pay2NewDMTBeneficiaries list = beneficiaries("9123456780");
        row(list, "Kavita Patil").findViewById(R.id.contactButton).performClick();
        Pay2NewDMT pay = (Pay2NewDMT) AppDriver.waitForNext(list);
        // The transfer screen needs a location before it sends requests, so the fix is fed in
        // first.
        pay.locationCallback.onLocationResult(fix());
        pay.amountField.setText("1500");
        pay.viewChargesButton.performClick();
        // Charges cannot be fetched without a transfer mode; only a toast appears.
        assertEquals("Please select transfer mode", ShadowToast.getTextOfLatestToast());
        pay.transferModeField.setText("IMPS");
        pay.viewChargesButton.performClick();
        // Proceed becomes visible only once the charge reply has arrived.
        AppDriver.waitFor(() -> pay.proceedButton.getVisibility() == View.VISIBLE);
        // The charge the backend returns for 1500 by IMPS, shown as given.
        assertEquals("15.00", pay.chargesText.getText().toString());
        BigDecimal before = dmtWallet("101");
        pay.proceedButton.performClick();
        pressPositive();
        // Confirming the transfer dialog asks for the PIN on a separate screen opened for a
        // result.
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(pay);
        pin.otpView.setText(SignInTest.PIN);
        AppDriver.waitFor(pin::isFinishing);
        returnResult(pay, pin);
        // The debit is made after the PIN result reaches the transfer screen, so the test waits
        // for the wallet to change.
        AppDriver.waitFor(() -> !dmtWallet("101").equals(before));
        // The amount and its charge come off together: 1500 + 15.00 = 1515.00, so a wallet of
        // 10000.00 would become 8485.00.
        assertEquals(before.subtract(new BigDecimal("1515.00")), dmtWallet("101"));
    }

    /** Today's transfers from the hub's tile; a transfer's details open its receipt. */
    @Test
    public void transferHistoryOpensDetailsAndReceipt() throws Exception {
        MoneyTransferAEPS hub = hub();
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Transaction history"));
        tap(hub, "Transaction history");
        Pay2NewDMTTransactionHistory history = (Pay2NewDMTTransactionHistory) AppDriver.waitForNext(hub);
        AppDriver.waitFor(() -> history.transactionList.getAdapter() != null && history.transactionList.getAdapter().getCount() > 0);
        // The last row of the history is opened; the dispute test opens the first instead.
        View row = history.transactionList.getAdapter().getView(history.transactionList.getAdapter().getCount() - 1, null, history.transactionList);
        row.performClick();
        Pay2NewDMTTransactionHistoryDetails details = (Pay2NewDMTTransactionHistoryDetails) AppDriver.waitForNext(history);
        // The same reference must appear in both the details and the receipt built from them.
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains("634512345678"));
        details.btnViewReceipt.performClick();
        Pay2NewDMTReceipt receipt = (Pay2NewDMTReceipt) AppDriver.waitForNext(details);
        assertTrue(AppDriver.texts(receipt).toString(), AppDriver.texts(receipt).contains("634512345678"));
    }

    /** The DMT wallet statement from the hub's tile shows today's entries of the DMT wallet. */
    @Test
    public void dmtWalletStatementShowsTodaysEntries() throws Exception {
        MoneyTransferAEPS hub = hub();
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Wallet history"));
        tap(hub, "Wallet history");
        Pay2NewDMTWalletSummary summary = (Pay2NewDMTWalletSummary) AppDriver.waitForNext(hub);
        // The flag makes the summary list the DMT wallet instead of the main wallet.
        assertTrue(summary.isDMT);
        AppDriver.waitFor(() -> summary.listTransactionHistory.getAdapter() != null && summary.listTransactionHistory.getAdapter().getCount() > 0);
        View row = summary.listTransactionHistory.getAdapter().getView(summary.listTransactionHistory.getAdapter().getCount() - 1, null, summary.listTransactionHistory);
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        // Both texts must match exactly, including the rupee sign, the spacing and the leading
        // minus on the debit.
        assertTrue(texts.toString(), texts.contains("- ₹ 500.00") && texts.contains("₹ 10000.00"));
    }

    /** The account holder's name is checked for the verification charge; the new beneficiary waits for the OTP. */
    @Test
    public void addingABeneficiaryChecksTheAccountNameForACharge() throws Exception {
        Pay2NewDMTBeneficiaries list = beneficiaries("9123456780");
        // Counted before adding, so the reloaded list must grow by exactly one.
        int count = list.beneficiaryList.getAdapter().getCount();
        list.addButton.performClick();
        Pay2NewDMTAddBeneficiary add = (Pay2NewDMTAddBeneficiary) AppDriver.waitForNext(list);
        AppDriver.waitFor(() -> add.bankNameInput.getAdapter() != null && add.bankNameInput.getAdapter().getCount() > 0);
        // The dropdown is never shown in the test, so position 0 is chosen by calling the listener
        // directly and the field's text is then set to match.
        add.bankNameInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        add.bankNameInput.setText("State Bank of India");
        add.accountNumberInput.setText("30098765432");
        add.verifyButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The callback exists only after that step, so the test waits for it before feeding the
        // fix.
        AppDriver.waitFor(() -> add.locationCallback != null);
        add.locationCallback.onLocationResult(fix());
        BigDecimal before = dmtWallet("101");
        add.verifyButton.performClick();
        // The second verify press asks the member to accept the verification charge before the
        // name lookup is sent.
        AppDriver.waitFor(() -> dialogTexts().contains("Proceed"));
        pressPositive();
        AppDriver.waitFor(() -> dialogTexts().contains("ANIL MORE"));
        // The 3.00 charge is taken from the DMT wallet as soon as the name comes back, before the
        // beneficiary is saved.
        assertEquals(before.subtract(new BigDecimal("3.00")), dmtWallet("101"));
        // Saving from the name dialog returns to the form, where the names are then filled in.
        ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
        add.firstNameInput.setText("Anil");
        add.lastNameInput.setText("More");
        tap(add, "Add");
        Pay2NewDMTVerificationCode code = (Pay2NewDMTVerificationCode) AppDriver.waitForNext(add);
        code.otpView.setText(lastOtp("9123456780"));
        AppDriver.waitFor(code::isFinishing);
        // Forwarded innermost first: the OTP result goes to the add screen, which then finishes
        // with its own result for the list.
        returnResult(add, code);
        returnResult(list, add);
        AppDriver.waitFor(() -> list.beneficiaryList.getAdapter().getCount() == count + 1);
        // Fails with an AssertionError unless the new beneficiary is listed under its full name.
        row(list, "Anil More");
    }

    /** Registration branch: an unknown mobile registers, confirms by OTP and gets an empty beneficiary list. */
    @Test
    public void newRemitterRegistersAndConfirmsByOtp() throws Exception {
        MoneyTransferAEPS hub = hub();
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Money Transfer"));
        tap(hub, "Money Transfer");
        Pay2NewDMTMobileVerification lookup = (Pay2NewDMTMobileVerification) AppDriver.waitForNext(hub);
        // An unknown mobile makes the lookup open registration instead of the OTP screen.
        typeAndSubmit(lookup, "9988776655");
        Pay2NewDMTRemitterRegistration registration = (Pay2NewDMTRemitterRegistration) AppDriver.waitForNext(lookup);
        registration.submitButton.performClick();
        // An empty form is rejected field by field, starting with the first name's error.
        assertEquals("Please enter first name", registration.firstNameInput.getError().toString());
        registration.firstNameInput.setText("Nikhil");
        registration.lastNameInput.setText("Rao");
        registration.addressInput.setText("3 Lake View");
        registration.cityInput.setText("Thane");
        registration.stateInput.setText("Maharashtra");
        registration.pincodeInput.setText("400601");
        registration.submitButton.performClick();
        Pay2NewDMTVerificationCode code = (Pay2NewDMTVerificationCode) AppDriver.waitForNext(registration);
        code.otpView.setText(lastOtp("9988776655"));
        AppDriver.waitFor(code::isFinishing);
        // Two results are handed on in order: OTP to registration, then registration to the
        // lookup, which then opens the list.
        returnResult(registration, code);
        returnResult(lookup, registration);
        Pay2NewDMTBeneficiaries beneficiaries = (Pay2NewDMTBeneficiaries) AppDriver.waitForNext(lookup);
        assertEquals("Nikhil Rao", beneficiaries.nameView.getText().toString());
        // A newly registered remitter starts with no beneficiaries.
        assertEquals(0, beneficiaries.beneficiaryList.getAdapter().getCount());
    }

    /** A transfer's details raise a DMT dispute on it; the complaint is filed as a DMT dispute. */
    @Test
    public void transferDetailsRaiseADmtDispute() throws Exception {
        MoneyTransferAEPS hub = hub();
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Transaction history"));
        tap(hub, "Transaction history");
        Pay2NewDMTTransactionHistory history = (Pay2NewDMTTransactionHistory) AppDriver.waitForNext(hub);
        AppDriver.waitFor(() -> history.transactionList.getAdapter() != null && history.transactionList.getAdapter().getCount() > 0);
        // The first row is used here because the test expects it to be this transfer id.
        history.transactionList.getAdapter().getView(0, null, history.transactionList).performClick();
        Pay2NewDMTTransactionHistoryDetails details = (Pay2NewDMTTransactionHistoryDetails) AppDriver.waitForNext(history);
        details.btnRaiseDispute.performClick();
        Dispute1 dispute = (Dispute1) AppDriver.waitForNext(details);
        // The dispute form opens with the transaction id already filled in from the details.
        assertEquals("DMT10000001", dispute.transactionIdInput.getText().toString());
        AppDriver.waitFor(() -> dispute.disputeTypeInput.getAdapter() != null);
        // Index 1 is chosen by calling the listener, then shown with filtering off so the field
        // does not pop up a filtered list.
        dispute.disputeTypeInput.getOnItemClickListener().onItemClick(null, null, 1, 1);
        dispute.disputeTypeInput.setText(String.valueOf(dispute.disputeTypeInput.getAdapter().getItem(1)), false);
        // The count is read from this array object and checked on it again after submit, so filing
        // must append to the same array.
        org.json.JSONArray disputes = AppDriver.backend().state.settings.getJSONArray("disputes");
        int before = disputes.length();
        dispute.submitButton.performClick();
        // Success is marked by a showing dialog that has an okButton; the test waits for it rather
        // than for a toast.
        AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.okButton) != null));
        assertEquals(before + 1, disputes.length());
        org.json.JSONObject filed = disputes.getJSONObject(before);
        // The type chosen at index 1 is stored as "2".
        assertEquals("2", filed.getString("dispute_type"));
        assertEquals("Amount debited twice", filed.getString("comment"));
        assertEquals("DMT10000001", filed.getString("txn_id"));
    }

    /** For a distributor (DT/MD): its DMT permissions add the fund transfer tile, a transfer to a member's DMT wallet after the PIN. */
    @Test
    public void distributorCreditsAMembersDmtWallet() throws Exception {
        State.User distributor = AppDriver.backend().state.users.get("201");
        // The status is set before sign-in, so the hub loaded afterwards includes this account's
        // DMT tiles.
        distributor.banking.put("money_transfer_status", "1");
        BigDecimal before = distributor.balance;
        // The member's DMT wallet is read before the transfer, so the check covers only this
        // credit.
        BigDecimal memberBefore = dmtWallet("101");
        Activity home = home("9876500001", "dist@123");
        home.findViewById(R.id.fab).performClick();
        MoneyTransferAEPS hub = (MoneyTransferAEPS) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Fund Transfer"));
        tap(hub, "Fund Transfer");
        FundTransfer members = (FundTransfer) AppDriver.waitForNext(hub);
        assertTrue(members.isDmtWallet);
        // Exactly one member must be listed before the first row is used.
        AppDriver.waitFor(() -> members.transferList.getAdapter() != null && members.transferList.getAdapter().getCount() == 1);
        members.transferList.performItemClick(null, 0, 0);
        FundTransferRequest request = (FundTransferRequest) AppDriver.waitForNext(members);
        request.txtTransferType.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Chooses the first transfer type the same way as the dispute form: listener call, then
        // text with filtering off.
        request.txtTransferType.setText(String.valueOf(request.txtTransferType.getAdapter().getItem(0)), false);
        request.txtAmount.setText("500");
        request.txtRemark.setText("DMT float");
        request.btnSubmit.performClick();
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(request);
        // The distributor's own PIN authorises the transfer.
        pin.otpView.setText(distributor.pin);
        AppDriver.waitFor(pin::isFinishing);
        returnResult(request, pin);
        // The request screen finishes only after the transfer reply, so the balances are read
        // after that.
        AppDriver.waitFor(request::isFinishing);
        // The same 500 moves both ways: a member wallet of 10000 becomes 10500 and the
        // distributor's balance drops by 500.
        assertEquals(memberBefore.add(new BigDecimal("500")), dmtWallet("101"));
        assertEquals(before.subtract(new BigDecimal("500")), distributor.balance);
    }

    /** Role gate: a retailer's hub has no fund transfer tile (it is for distributors only). */
    @Test
    public void retailersHubHasNoFundTransferTile() throws Exception {
        MoneyTransferAEPS hub = hub();
        // Waiting for the DMT tiles first means the tile list has loaded, so the absence of Fund
        // Transfer is not just an early, empty screen.
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains("Money Transfer"));
        assertFalse(AppDriver.texts(hub).contains("Fund Transfer"));
    }
}
