/*
 * Robolectric tests drive the app's AePS screens end to end, as a user would: sign the agent in
 * through AppDriver, open the banking hub from the home screen, then step through menus, forms,
 * fingerprint captures, confirmations and PIN screens, and finally check views, toasts and the
 * backend State. The helpers build on each other: hub() signs in and opens the hub, service()
 * continues to a filled-in service form, fingerprint() answers the device's info and capture
 * requests, and dialog(), pressPositive() and pin() get past confirmations. Money checks read the
 * AePS wallet under key "107", which reads 1200.00 in every test that moves no money, so each
 * expected figure is 1200.00 plus or minus that test's amounts and charges.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.State;

import com.fennotro.banking.MoneyTransferAEPS;
import com.fennotro.banking.aeps.SettlementTransfer;
import com.fennotro.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.banking.aeps.pay2new.AEPSLogin2FA;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSMenu;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.banking.aeps.pay2new.Pay2NewViewStatement;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTWalletSummary;

import com.google.android.gms.location.LocationResult;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** AePS from the banking hub, against the server stand-in and a fingerprint device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AepsTest {
    /**
     * MOBILE and PASSWORD sign the agent in. AGENT is the Aadhaar the daily login screen fills in
     * for that agent, and CUSTOMER is a different 12-digit Aadhaar that the customer-side forms
     * use.
     */
    static final String MOBILE = "9876500008", PASSWORD = "aeps@123", AGENT = "234567895678", CUSTOMER = "345678901234";
    /**
     * Package name given to the installed PackageInfo and to the RD INFO and CAPTURE intents in
     * fingerprint(), so the screens find the device app and their requests match the results fed
     * back.
     */
    static final String RD = "com.mantra.mfs110.rdservice";

    /**
     * Shortcut to the backend's live State, which tests both read and change (for example,
     * removing the daily login) while screens are open.
     */
    private static State state() {
        return AppDriver.backend().state;
    }

    /**
     * Returns the AePS wallet balance as the string stored under "107", so assertions compare
     * against formatted text such as "1200.00" and not against numbers.
     */
    private static String wallet() throws Exception {
        return state().aeps.getJSONObject("wallets").getString("107");
    }

    /** For the AePS agent (its RD service app installed): the home screen's button opens the hub. */
    private static MoneyTransferAEPS hub(boolean loggedInToday) throws Exception {
        // The user is looked up first because signIn needs its stored PIN.
        State.User user = AppDriver.backend().state.byMobile(MOBILE);
        // With loggedInToday, today's ISO date is written under "107" in logins, so the hub treats
        // the daily login as done and its tile skips AEPSLogin.
        if (loggedInToday) {
            state().aeps.getJSONObject("logins").put("107", LocalDate.now().toString());
        }
        // the device's notification sound, played when a finger is captured
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PackageInfo rd = new PackageInfo();
        rd.packageName = RD;
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, user.pin);
        // The package is installed on the home activity's package manager before the hub opens, so
        // the hub sees the RD app as present.
        shadowOf(home.getPackageManager()).installPackage(rd);
        // Waits for the home screen's loaded balance and plan text ("800.00", "Prepaid") before
        // the FAB is clicked, so the hub does not open against half-loaded data.
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("800.00") && AppDriver.texts(home).contains("Prepaid"));
        home.findViewById(R.id.fab).performClick();
        MoneyTransferAEPS hub = (MoneyTransferAEPS) AppDriver.waitForNext(home);
        // The hub is returned only once its slider loading flag is cleared and AppDriver reports
        // the requests answered, so the tiles' state (such as aepsLoggedIn) is final.
        AppDriver.waitFor(() -> !hub.loadSlider && AppDriver.answered());
        return hub;
    }

    /** The hub's bank withdraw tile (daily login done), the menu, the service's card. */
    private static Pay2NewAEPSActivity service(int card) throws Exception {
        // Always goes through hub(true), so the tile opens the menu directly and not the daily
        // login screen.
        return service(hub(true), card);
    }

    /**
     * Takes an existing hub so a test can come back to the same hub afterwards, as
     * aepsHistoriesShowTheWithdrawal does.
     */
    private static Pay2NewAEPSActivity service(MoneyTransferAEPS hub, int card) throws Exception {
        AppDriver.clickText(hub, "Bank withdraw");
        Pay2NewAEPSMenu menu = (Pay2NewAEPSMenu) AppDriver.waitForNext(hub);
        menu.findViewById(card).performClick();
        Pay2NewAEPSActivity aeps = (Pay2NewAEPSActivity) AppDriver.waitForNext(menu);
        // Three chips mean the quick-pick bank list has loaded; tapping viewBankBtn earlier could
        // find no bank to pick.
        AppDriver.waitFor(() -> aeps.bankChipGroup.getChildCount() == 3);
        // A location fix is delivered straight to the screen's listener; the form needs
        // coordinates before it submits.
        aeps.locationListener.onLocationResult(fix());
        aeps.mobileInput.setText("9123400001");
        aeps.aadhaarInput.setText(CUSTOMER);
        // Selects the device chip that matches the RD package installed by hub(), so the capture
        // intent goes to that package.
        aeps.devicChipGroup.check(R.id.mantraRadio);
        return aeps;
    }

    /**
     * Builds one fused-provider Location wrapped in a LocationResult. Every screen that reads
     * location receives this same fix.
     */
    private static LocationResult fix() {
        Location fix = new Location("fused");
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        return LocationResult.create(Collections.singletonList(fix));
    }

    /**
     * The RD service app as the screen sees it: the INFO intent answered with the device's info,
     * then the CAPTURE intent with the PID block (errCode 0: a good capture).
     */
    private static void fingerprint(Activity screen, String errCode) {
        String device = "dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.8\" dc=\"7b1c2e4f-11aa-4d3e-9c55-0a1b2c3d4e5f\""
                + " mi=\"MFS100\" mc=\"MIIEGDCCAwCgAwIBAgIEAPw\"";
        // Answers the INFO request first and the CAPTURE request second, matching the order the
        // screen sends them; each result reaches the screen through Robolectric's receiveResult
        // for the intent with that action and package.
        shadowOf(screen).receiveResult(new Intent("in.gov.uidai.rdservice.fp.INFO").setPackage(RD), Activity.RESULT_OK,
                new Intent().putExtra("DEVICE_INFO", "<DeviceInfo " + device + "/>"));
        // The PID XML carries errCode as given. Only for errCode "0" is the Data element filled;
        // any other code leaves it empty, which is how a failed capture is shown.
        String pid = "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"\" fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\""
                + " nmPoints=\"36\" qScore=\"74\"/><DeviceInfo " + device + "><additional_info><Param name=\"srno\" value=\"2411823\"/>"
                + "</additional_info></DeviceInfo><Skey ci=\"20291004\">U2Vzc2lvbktleQ==</Skey><Hmac>SG1hYw==</Hmac>"
                + "<Data type=\"X\">" + (errCode.equals("0") ? "UElEQmxvY2s=" : "") + "</Data></PidData>";
        shadowOf(screen).receiveResult(new Intent("in.gov.uidai.rdservice.fp.CAPTURE").setPackage(RD), Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", pid));
    }

    /** The screen's own dialog once it is up (not the request's progress dialog). */
    private static Dialog dialog() {
        // Waits until the newest dialog is showing and is not a ProgressDialog, so a request's
        // spinner that is still up is never mistaken for the screen's result or confirmation
        // dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works only when the screen's dialog is an androidx AlertDialog; any other dialog type fails
     * the cast.
     */
    private static void pressPositive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The PIN screen the confirmation opened: the PIN, then its result back to the screen. */
    private static void pin(Activity screen) throws Exception {
        // Typing the full stored PIN is enough for EnterPIN to finish on its own; the wait then
        // confirms it finished before its result is handed back to the calling screen.
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(screen);
        pin.otpView.setText(state().byMobile(MOBILE).pin);
        AppDriver.waitFor(pin::isFinishing);
        AppDriver.returnResult(pin, screen);
    }

    /** The hub's settlement tile, then the dialog's option (settlementButton or beneficiaryButton). */
    private static Activity settlementOption(int option) throws Exception {
        // Uses hub(false): the settlement tile is reached without a daily login, unlike Bank
        // withdraw.
        MoneyTransferAEPS hub = hub(false);
        AppDriver.clickText(hub, "AePS Settlement");
        // The tile opens a chooser dialog, and the option id picks which screen opens next:
        // SettlementTransfer or the beneficiary list.
        dialog().findViewById(option).performClick();
        return AppDriver.waitForNext(hub);
    }

    private static Pay2NewAEPSBeneficiaries accounts() throws Exception {
        Pay2NewAEPSBeneficiaries list = (Pay2NewAEPSBeneficiaries) settlementOption(R.id.beneficiaryButton);
        // Waits for at least one row, so the test has the existing verified account at position 0.
        AppDriver.waitFor(() -> list.beneficiaryList.getAdapter() != null && list.beneficiaryList.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Asks the adapter for a new row view (null convertView), so clicks reach the listeners the
     * adapter sets in getView even though the row is not on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The agent's daily login with the agent's finger; the hub's tile then opens the AePS menu. */
    @Test
    public void dailyLoginWithTheAgentsFingerOpensTheMenu() throws Exception {
        MoneyTransferAEPS hub = hub(false);
        AppDriver.clickText(hub, "Bank withdraw");
        AEPSLogin login = (AEPSLogin) AppDriver.waitForNext(hub);
        // Waits for the instruction text, which shows the screen has finished its setup and filled
        // in the agent's Aadhaar.
        AppDriver.waitFor(() -> login.instructionText.getText().toString().startsWith("Ask the customer"));
        assertEquals(AGENT, login.aadhaarInput.getText().toString());
        login.locationCallback.onLocationResult(fix());
        login.deviceChipGroup.check(R.id.mantraDevice);
        login.loginButton.performClick();
        fingerprint(login, "0");
        AppDriver.waitFor(login::isFinishing);
        assertEquals("AePS daily login successful", ShadowToast.getTextOfLatestToast());
        // Restarting and resuming the hub makes it re-check the login, which the backend now
        // holds; aepsLoggedIn turns true only after that.
        AppDriver.controller(hub).restart().resume();
        AppDriver.waitFor(() -> hub.aepsLoggedIn);
        AppDriver.clickText(hub, "Bank withdraw");
        assertEquals(Pay2NewAEPSMenu.class, AppDriver.waitForNext(hub).getClass());
    }

    /** A balance enquiry with a quick-pick bank shows the balance the bank holds. */
    @Test
    public void balanceEnquiryShowsTheAccountBalance() throws Exception {
        Pay2NewAEPSActivity aeps = service(R.id.firstCard);
        // The quick-pick button fills bankInput with the first listed bank, as the next assertion
        // shows.
        aeps.findViewById(R.id.viewBankBtn).performClick();
        assertEquals("STATE BANK OF INDIA", aeps.bankInput.getText().toString());
        aeps.submitButton.performClick();
        fingerprint(aeps, "0");
        // 8200.00 is the customer's account balance; the withdrawal test below expects 6200.00,
        // which is 8200.00 minus the 2000 withdrawn.
        assertTrue(AppDriver.texts(dialog()).toString(), AppDriver.texts(dialog()).contains("8200.00"));
    }

    /** A mini statement for a bank picked from the full list opens the statement screen. */
    @Test
    public void miniStatementOpensTheStatement() throws Exception {
        Pay2NewAEPSActivity aeps = service(R.id.secondCard);
        aeps.bankInput.performClick();
        Pay2NewSelectBank banks = (Pay2NewSelectBank) AppDriver.waitForNext(aeps);
        // Clicks the first row of the full bank list; returnResult then passes the choice back to
        // the form.
        row(banks.bankListView, 0).performClick();
        AppDriver.returnResult(banks, aeps);
        aeps.submitButton.performClick();
        fingerprint(aeps, "0");
        Pay2NewViewStatement statement = (Pay2NewViewStatement) AppDriver.waitForNext(aeps);
        assertTrue(AppDriver.texts(statement).toString(), AppDriver.texts(statement).contains("SALARY DEC")
                && AppDriver.texts(statement).contains("8200.00"));
        statement.sharePdfButton.performClick();
        // Sharing the statement has to render a receipt bitmap first, so a non-zero height shows
        // the receipt was drawn.
        assertTrue(statement.receiptBitmap.getHeight() > 0);
    }

    /** A cash withdrawal of 2000 at the quick-pick bank, after the agent's 2FA. */
    private static void withdraw(Pay2NewAEPSActivity aeps) throws Exception {
        // Order matters: the 2FA screen opens from submit, and the customer's capture happens only
        // after the 2FA result comes back. So the agent's finger goes to twoFactor and the
        // customer's finger goes to aeps.
        aeps.findViewById(R.id.viewBankBtn).performClick();
        aeps.amountChipGroup.check(R.id.chip2000);
        aeps.submitButton.performClick();
        AEPSLogin2FA twoFactor = (AEPSLogin2FA) AppDriver.waitForNext(aeps);
        twoFactor.locationCallback.onLocationResult(fix());
        twoFactor.submitButton.performClick();
        fingerprint(twoFactor, "0");
        // Dismisses the 2FA success dialog before the result is returned to the form.
        pressPositive();
        AppDriver.returnResult(twoFactor, aeps);
        fingerprint(aeps, "0");
    }

    /** A cash withdrawal needs the agent's 2FA first; the amount and commission go to the AePS wallet. */
    @Test
    public void cashWithdrawalAfterTwoFactorPaysTheAepsWallet() throws Exception {
        withdraw(service(R.id.thirdCard));
        assertTrue(AppDriver.texts(dialog()).toString(), AppDriver.texts(dialog()).contains("6200.00"));
        // The wallet moves from 1200.00 to 3210.00, a credit of 2010.00: the 2000 withdrawn plus
        // 10 commission, the same credit the wallet history shows.
        assertEquals("3210.00", wallet());
    }

    /** Aadhaar pay with the customer's Aadhaar read from the QR code; the amount goes to the AePS wallet. */
    @Test
    public void aadhaarPayFromTheQrCodePaysTheAepsWallet() throws Exception {
        Pay2NewAEPSActivity aeps = service(R.id.aadhaarPayCard);
        // The field is cleared so that only the QR scan can fill the Aadhaar in.
        aeps.aadhaarInput.setText("");
        shadowOf(aeps.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The field gets a 600x60 size so that the ACTION_UP at x=595, 5 px inside the right edge,
        // lands where the field reacts by opening the scanner. Camera permission is granted first
        // so the scanner opens with no prompt.
        aeps.aadhaarInput.layout(0, 0, 600, 60);
        aeps.aadhaarInput.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 595, 30, 0));
        com.fennotro.banking.aeps.pay2new.BarcodeScanner scanner = (com.fennotro.banking.aeps.pay2new.BarcodeScanner) AppDriver.waitForNext(aeps);
        // The scan result is the XML from an Aadhaar QR code; the uid attribute carries CUSTOMER,
        // which the assertion below expects in the field.
        scanner.handleScanResult(new app.barcode.ScanResult("<?xml version=\"1.0\"?><PrintLetterBarcodeData uid=\"" + CUSTOMER
                + "\" name=\"Rekha Jadhav\" gender=\"F\" yob=\"1985\"/>"));
        AppDriver.returnResult(scanner, aeps);
        assertEquals(CUSTOMER, aeps.aadhaarInput.getText().toString());
        aeps.findViewById(R.id.fingerprintImage).performClick();
        aeps.amountInput.setText("500");
        aeps.submitButton.performClick();
        fingerprint(aeps, "0");
        assertTrue(AppDriver.texts(dialog()).toString(), AppDriver.texts(dialog()).contains("400.00"));
        // 1200.00 plus the 500 paid gives 1700.00, so no charge is taken from Aadhaar pay.
        assertEquals("1700.00", wallet());
    }

    /** Settling to a verified account asks for the PIN; the amount and the IMPS charge leave the AePS wallet. */
    @Test
    public void settlementToAVerifiedAccountAsksForThePin() throws Exception {
        // Uses the account already listed at position 0; its transfer button is shown, and its
        // account number comes prefilled in the settlement form.
        Pay2NewAEPSBeneficiaries list = accounts();
        row(list.beneficiaryList, 0).findViewById(R.id.transferButton).performClick();
        Pay2NewAEPSSettlement settle = (Pay2NewAEPSSettlement) AppDriver.waitForNext(list);
        assertEquals("30011122233", settle.accountNumberField.getText().toString());
        // The settlement screen has its own location listener field, and the fix has to arrive
        // before submit.
        settle.locationSettingsListener.onLocationResult(fix());
        settle.transferModeField.setText("IMPS");
        settle.amountField.setText("500");
        settle.submitButton.performClick();
        pressPositive();
        pin(settle);
        AppDriver.waitFor(settle::isFinishing);
        // 1200.00 minus 500 settled minus 5 IMPS charge leaves 695.00.
        assertEquals("695.00", wallet());
    }

    /** A new settlement account is checked at its bank and listed; removing it takes it off the list. */
    @Test
    public void settlementAccountsAreAddedAndRemoved() throws Exception {
        Pay2NewAEPSBeneficiaries list = accounts();
        list.addFab.performClick();
        Pay2NewAEPSAddBeneficiary add = (Pay2NewAEPSAddBeneficiary) AppDriver.waitForNext(list);
        // Two banks in the supported list mean the list has loaded; bankInput is checked against
        // this list, as settlementFormsAreChecked shows.
        AppDriver.waitFor(() -> add.bankList.size() == 2);
        add.locationCallback.onLocationResult(fix());
        add.accountHolderInput.setText("Meena Shinde");
        add.bankInput.setText("HDFC Bank");
        add.ifscInput.setText("HDFC0000001");
        add.accountNumberInput.setText("50100098765");
        add.addButton.performClick();
        // The add screen finishes only after the server accepts the account; its result is then
        // passed back so the list reloads.
        AppDriver.waitFor(add::isFinishing);
        AppDriver.returnResult(add, list);
        AppDriver.waitFor(() -> list.beneficiaryList.getAdapter().getCount() == 2);
        View added = row(list.beneficiaryList, 1);
        // The new row, at position 1, shows its transfer button, so the bank check marked the
        // account as verified.
        assertEquals(View.VISIBLE, added.findViewById(R.id.transferButton).getVisibility());
        added.findViewById(R.id.removeButton).performClick();
        pressPositive();
        AppDriver.waitFor(() -> list.beneficiaryList.getAdapter().getCount() == 1);
        // The backend keeps exactly one account under "107" after the removal, matching the single
        // row left on screen.
        assertEquals(1, state().aeps.getJSONObject("beneficiaries").getJSONArray("107").length());
    }

    /** The AePS wallet's money moves to the main wallet after the PIN. */
    @Test
    public void walletSettlementMovesMoneyToTheMainWallet() throws Exception {
        // Moves money from the AePS wallet to the agent's main wallet after the same confirmation
        // and PIN steps as bank settlement.
        SettlementTransfer transfer = (SettlementTransfer) settlementOption(R.id.settlementButton);
        transfer.amountInput.setText("1000");
        transfer.transferButton.performClick();
        pressPositive();
        pin(transfer);
        AppDriver.waitFor(transfer::isFinishing);
        assertEquals("200.00", wallet());
        // The main balance was 800.00 on the home screen, and 800.00 plus 1000 gives 1800.00; the
        // AePS wallet drops from 1200.00 to 200.00.
        assertEquals(new BigDecimal("1800.00"), state().byMobile(MOBILE).balance);
    }

    /** Rules: the hub sends an agent without today's login to it; a short or another Aadhaar is refused. */
    @Test
    public void dailyLoginNeedsTheAgentsOwnAadhaar() throws Exception {
        MoneyTransferAEPS hub = hub(false);
        AppDriver.clickText(hub, "Bank withdraw");
        AEPSLogin login = (AEPSLogin) AppDriver.waitForNext(hub);
        login.locationCallback.onLocationResult(fix());
        login.deviceChipGroup.check(R.id.mantraDevice);
        // An 11-digit number is refused on the screen before any capture, with a toast.
        login.aadhaarInput.setText("23456789567");
        login.loginButton.performClick();
        assertEquals("Aadhaar number is invalid", ShadowToast.getTextOfLatestToast());
        // A valid 12-digit number that is not the agent's own passes the screen check, but after
        // the capture the backend rejects it, so the screen stays open and nothing is stored under
        // "107" in logins.
        login.aadhaarInput.setText(CUSTOMER);
        login.loginButton.performClick();
        fingerprint(login, "0");
        AppDriver.waitFor(() -> "Aadhaar number does not match the registered agent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(state().aeps.getJSONObject("logins").has("107"));
    }

    /** Gate: when the daily login has lapsed the server refuses the enquiry, and OK leaves the screen. */
    @Test
    public void lapsedDailyLoginIsAskedForAgain() throws Exception {
        Pay2NewAEPSActivity aeps = service(R.id.firstCard);
        // The login is removed after service() set it through hub(true), so the form opens but the
        // server refuses the enquiry.
        state().aeps.getJSONObject("logins").remove("107");
        aeps.findViewById(R.id.viewBankBtn).performClick();
        aeps.submitButton.performClick();
        fingerprint(aeps, "0");
        Dialog message = dialog();
        assertTrue(AppDriver.texts(message).toString(), AppDriver.texts(message).contains("Please complete the AePS daily login"));
        // OK on the message finishes the form, sending the agent back to do the daily login.
        message.findViewById(R.id.btnOK).performClick();
        assertTrue(aeps.isFinishing());
    }

    /** Rules: no bank, no amount, no Aadhaar at the 2FA and a failed 2FA capture are refused; nothing moves. */
    @Test
    public void withdrawalFormAndTwoFactorAreChecked() throws Exception {
        Pay2NewAEPSActivity aeps = service(R.id.thirdCard);
        // Field errors come in order: the bank is checked before the amount, and the 2FA screen
        // opens only when both are filled.
        aeps.submitButton.performClick();
        assertEquals("Please select bank", aeps.bankInput.getError().toString());
        aeps.findViewById(R.id.viewBankBtn).performClick();
        aeps.submitButton.performClick();
        assertEquals("Please enter amount", aeps.amountInput.getError().toString());
        aeps.amountInput.setText("300");
        aeps.submitButton.performClick();
        AEPSLogin2FA twoFactor = (AEPSLogin2FA) AppDriver.waitForNext(aeps);
        twoFactor.locationCallback.onLocationResult(fix());
        // The 2FA screen fills the Aadhaar in itself; clearing it checks the empty-field toast.
        twoFactor.aadhaarInput.setText("");
        twoFactor.submitButton.performClick();
        assertEquals("Please enter aadhaar number", ShadowToast.getTextOfLatestToast());
        twoFactor.aadhaarInput.setText(AGENT);
        twoFactor.submitButton.performClick();
        // A non-zero errCode sends an empty PID block. The screen shows a failure toast and stays
        // open, no 2FA approval is stored under "107", and the wallet stays at 1200.00.
        fingerprint(twoFactor, "720");
        AppDriver.waitFor(() -> "Biometric authentication failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(twoFactor.isFinishing());
        assertFalse(state().aeps.getJSONObject("authorised").has("107"));
        assertEquals("1200.00", wallet());
    }

    /** Settlement rules: a bank the list lacks and a settlement without a transfer mode show the screens' messages. */
    @Test
    public void settlementFormsAreChecked() throws Exception {
        Pay2NewAEPSBeneficiaries list = accounts();
        list.addFab.performClick();
        Pay2NewAEPSAddBeneficiary add = (Pay2NewAEPSAddBeneficiary) AppDriver.waitForNext(list);
        AppDriver.waitFor(() -> add.bankList.size() == 2);
        add.locationCallback.onLocationResult(fix());
        add.accountHolderInput.setText("Meena Shinde");
        // A name not in the add screen's bank list is refused on the field, and nothing is sent.
        add.bankInput.setText("Unknown Bank");
        add.addButton.performClick();
        assertEquals("Bank not supported", add.bankInput.getError().toString());
        // The list screen is still present under the add screen, so its first row can open a
        // settlement directly.
        row(list.beneficiaryList, 0).findViewById(R.id.transferButton).performClick();
        Pay2NewAEPSSettlement settle = (Pay2NewAEPSSettlement) AppDriver.waitForNext(list);
        settle.locationSettingsListener.onLocationResult(fix());
        settle.amountField.setText("100");
        settle.submitButton.performClick();
        // With no transfer mode the form refuses on the spot with a toast, before any confirmation
        // or PIN, and the wallet stays at 1200.00.
        assertEquals("Please select a transfer mode", ShadowToast.getTextOfLatestToast());
        assertEquals("1200.00", wallet());
    }

    /** Settlement rules: an empty amount is refused on the screen, more than the AePS wallet holds at the server. */
    @Test
    public void walletSettlementIsLimitedToTheAepsWallet() throws Exception {
        SettlementTransfer transfer = (SettlementTransfer) settlementOption(R.id.settlementButton);
        // An empty amount fails on the screen, with no dialog shown.
        transfer.transferButton.performClick();
        assertEquals("Amount is required", transfer.amountInput.getError().toString());
        // 5000 is more than the 1200.00 in the wallet. The screen lets it through the confirmation
        // and PIN, and only the server refuses it, so the screen stays open.
        transfer.amountInput.setText("5000");
        transfer.transferButton.performClick();
        pressPositive();
        pin(transfer);
        AppDriver.waitFor(() -> "Insufficient AePS wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transfer.isFinishing());
        assertEquals("1200.00", wallet());
    }

    /** On the hub's AePS card: the transaction history lists the withdrawal, the wallet history its credit (today's, not yesterday's). */
    @Test
    public void aepsHistoriesShowTheWithdrawal() throws Exception {
        MoneyTransferAEPS hub = hub(true);
        withdraw(service(hub, R.id.thirdCard));
        // Waits for the withdrawal's result dialog, so the transaction is recorded before the hub
        // is restarted.
        dialog();
        AppDriver.controller(hub).restart().resume();
        // Grid child 2 opens the transaction history and child 3 the wallet summary. A single row
        // in each shows that only this withdrawal was recorded.
        hub.aepsGrid.getChildAt(2).performClick();
        Pay2NewDMTTransactionHistory history = (Pay2NewDMTTransactionHistory) AppDriver.waitForNext(hub);
        AppDriver.waitFor(() -> history.transactionList.getAdapter() != null && history.transactionList.getAdapter().getCount() == 1);
        View withdrawal = row(history.transactionList, 0);
        // The masked value ends in 1234, the last four digits of CUSTOMER.
        assertEquals("2000.00 Cash withdrawal XXXXXXXX1234", text(withdrawal, R.id.amountText) + " " + text(withdrawal, R.id.careOperatorText)
                + " " + text(withdrawal, R.id.accountNumberText));
        hub.aepsGrid.getChildAt(3).performClick();
        Pay2NewDMTWalletSummary wallet = (Pay2NewDMTWalletSummary) AppDriver.waitForNext(hub);
        AppDriver.waitFor(() -> wallet.listTransactionHistory.getAdapter() != null && wallet.listTransactionHistory.getAdapter().getCount() == 1);
        View credit = row(wallet.listTransactionHistory, 0);
        // The credit row shows +2010.00 (2000 plus 10 commission) and the wallet balance after it,
        // 3210.00.
        assertEquals("+ \u20b9 2010.00 \u20b9 3210.00", text(credit, R.id.amountText) + " " + text(credit, R.id.balanceText));
        // Yesterday is the current time minus 86400000 ms (24 hours), in dd/MM/yyyy. Searching
        // only that day returns no rows, because the withdrawal was today.
        String yesterday = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        wallet.txtFromDate.setText(yesterday);
        wallet.txtToDate.setText(yesterday);
        wallet.btnSearch.performClick();
        AppDriver.waitFor(() -> wallet.listTransactionHistory.getAdapter().getCount() == 0);
    }
}
