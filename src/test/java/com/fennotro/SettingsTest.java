/*
 * Robolectric tests that sign in as a retailer (customer id 101) or a distributor (id 201), open
 * the settings tab, and drive each settings screen by setting view fields and clicking. They then
 * check both the UI and the backend state that AppDriver.backend() exposes. Helpers open the hub
 * or one of its tiles and hand back the started activity. Where a screen starts a child activity,
 * the test passes the finished child's result code and intent into the parent's onActivityResult
 * by hand. Each test opens its screens fresh through openSettings, so tests do not depend on one
 * another's navigation.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.common.AppHelper;
import app.settings.listeners.CommissionItem;

import com.fennotro.settings.AddBank;
import com.fennotro.settings.AppSettings;
import com.fennotro.settings.BankDetails;
import com.fennotro.settings.CreatePackage;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.Dispute1;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.EditCommission;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.EditPackageDetails;
import com.fennotro.settings.EmailVerification;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.FundTransferRequest;
import com.fennotro.settings.MemberRegistration;
import com.fennotro.settings.MobileVerification;
import com.fennotro.settings.MyCommission;
import com.fennotro.settings.Packages;
import com.fennotro.settings.Rewards;
import com.fennotro.settings.SelectLanguage;
import com.fennotro.settings.VerifyEmailOTP;
import com.fennotro.settings.VerifyFirebaseMobileOTP;
import com.fennotro.ui.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.State;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub and its screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Signs in and opens the settings tab; the distributor's PIN is reset first (another test changes it). */
    static SettingsFragment openSettings(Activity[] home, String mobile, String password, String pin, String id) throws Exception {
        // Writes the PIN straight into the backend user found by customer id before signing in, so
        // the pin given to signIn matches even after a test has changed it.
        AppDriver.backend().state.users.get(id).pin = pin;
        home[0] = AppDriver.signIn(mobile, password, pin);
        ((BottomNavigationView) home[0].findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigationComplaints);
        // Waits on a condition that is already true, so the call only adds whatever waitFor does
        // between checks before the fragment lookup below.
        AppDriver.waitFor(() -> true);
        // The settings screen sits inside the navigation host fragment, so it is found through the
        // activity's support fragment manager first.
        Fragment host = ((AppCompatActivity) home[0]).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Takes the host's primary navigation fragment; if any other destination is primary, this
        // cast throws ClassCastException.
        return (SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Always signs in as the retailer, so it only reaches tiles the retailer's grid shows, never
     * the distributor-only ones.
     */
    static Activity openTile(String label) throws Exception {
        Activity[] home = new Activity[1];
        SettingsFragment settings = openSettings(home, SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN, "101");
        // The grid is filled after the screen opens, so clicking before it has children would find
        // no tile.
        AppDriver.waitFor(() -> settings.gridLayout.getChildCount() > 0);
        click(settings.gridLayout, label);
        // The activity started by the tile's click is taken from the home activity and returned
        // for the caller to cast to the expected screen.
        return AppDriver.waitForNext(home[0]);
    }

    /**
     * Only the first tile whose R.id.textView text equals the label exactly is clicked; case and
     * spacing must match.
     */
    static void click(ViewGroup tiles, String label) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            // Each child must contain an R.id.textView, or the cast and getText call fail with a
            // NullPointerException.
            if (((TextView) tile.findViewById(R.id.textView)).getText().toString().equals(label)) {
                tile.performClick();
                return;
            }
        }
        // An unmatched label fails the test with the label in the message, not with a null
        // activity later.
        throw new AssertionError("no tile " + label);
    }

    /** A distributor's hub shows every tile its flags allow, and each tile opens its screen. */
    @Test
    public void eachSettingsTileOpensItsScreen() throws Exception {
        // Signs in as the distributor, whose flags give a grid of 10 tiles against the retailer's
        // 7.
        Activity[] home = new Activity[1];
        SettingsFragment settings = openSettings(home, "9876500001", "dist@123", "4321", "201");
        AppDriver.waitFor(() -> settings.gridLayout.getChildCount() == 10);
        // LinkedHashMap keeps click order, so the expected string lists the 7 tileContainer
        // entries first, then the 10 grid entries. A repeated label would overwrite the earlier
        // entry and drop one from the string.
        Map<String, String> opened = new LinkedHashMap<>();
        for (ViewGroup tiles : new ViewGroup[] {settings.tileContainer, settings.gridLayout}) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                String label = ((TextView) tiles.getChildAt(i).findViewById(R.id.textView)).getText().toString();
                // Each click must start an activity, because getNextStartedActivity below is read
                // without a null check.
                tiles.getChildAt(i).performClick();
                Intent intent = shadowOf(home[0]).getNextStartedActivity();
                // Explicit intents are recorded by short class name (the class relative to the
                // package, with a leading dot). Implicit ones, such as the store link for Rate Us,
                // are recorded by their data URI.
                opened.put(label, intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString());
            }
        }
        // Two tiles, Privacy Policy and Terms conditions, map to the same WebViewActivity, so this
        // check cannot tell which page each one asks for.
        assertEquals("{Help=.settings.Help, App Settings=.settings.AppSettings, Support=.settings.Support, FAQ=.settings.FAQ, "
                + "Privacy Policy=.WebViewActivity, Terms conditions=.WebViewActivity, Rate Us=market://details?id=com.example.rechargeapp, "
                + "Fund Transfer=.settings.FundTransfer, My commission=.settings.MyCommission, Bank details=.settings.BankDetails, "
                + "Mobile Verification=.settings.MobileVerification, Dispute summary=.settings.DisputeSummary, "
                + "DTH customer care=.settings.DTHCustomerCare, Customer banks=.settings.CustomerBanks, Packages=.settings.Packages, "
                + "Rewards=.settings.Rewards, RT to RT Transfer=.home.RTToRTTransfer}", opened.toString());
    }

    /** A retailer gets no flag tiles: no fund transfer, member onboarding or packages. */
    @Test
    public void retailerHubHasNoDistributorTiles() throws Exception {
        Activity[] home = new Activity[1];
        // The grid count is read at once, with no wait; it relies on the grid being filled by the
        // time openSettings returns.
        SettingsFragment settings = openSettings(home, SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN, "101");
        assertEquals(7, settings.gridLayout.getChildCount());
        // The check runs on the combined screen text, so it covers both tile groups at once.
        String texts = AppDriver.texts(home[0]).toString();
        assertTrue(texts, texts.contains("Rewards") && !texts.contains("Packages") && !texts.contains("Fund Transfer"));
    }

    /** The PIN switch turns the sale PIN off; the chosen language is saved and the app restarts. */
    @Test
    public void appSettingsSaveThePinSwitchAndLanguage() throws Exception {
        Activity[] home = new Activity[1];
        SettingsFragment settings = openSettings(home, SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN, "101");
        // App Settings is in tileContainer, the top group, not the grid, so the click searches
        // that group.
        click(settings.tileContainer, "App Settings");
        AppSettings preferences = (AppSettings) AppDriver.waitForNext(home[0]);
        // The sale PIN starts enabled for this user; one click turns the switch off.
        assertTrue(preferences.pinSwitch.isChecked());
        preferences.pinSwitch.performClick();
        // The default passed to getBoolean is true, so reading false proves the click actually
        // stored false under validate_pin in pin_pref.
        assertEquals(false, preferences.getSharedPreferences("pin_pref", Context.MODE_PRIVATE).getBoolean("validate_pin", true));
        // Scans every touchable view for a Button labelled with the change-language string. Each
        // match is clicked, so two such buttons would open two screens.
        for (View view : preferences.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(preferences.getString(R.string.label_change_language))) {
                view.performClick();
            }
        }
        SelectLanguage language = (SelectLanguage) AppDriver.waitForNext(preferences);
        // Only the radio state is set; the save button reads it, so no click on the option is
        // needed.
        language.hindiButton.setChecked(true);
        // The save goes through AppDriver.exitBlocked, and the MainActivity started below is the
        // restart it triggers.
        AppDriver.exitBlocked(() -> language.saveButton.performClick());
        // The empty default means a missing key fails the check instead of matching.
        assertEquals("hi", language.getSharedPreferences("language_pref", Context.MODE_PRIVATE).getString("language_code", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        // Puts the locale back to English so later tests, which compare English text, are not run
        // in Hindi.
        AppHelper.changeLocale(language, "en");
    }

    /** The company's bank accounts for deposits. */
    @Test
    public void bankDetailsListsTheCompanyAccounts() throws Exception {
        // Opened as the retailer through the grid's Bank details tile.
        BankDetails banks = (BankDetails) openTile("Bank details");
        AppDriver.waitFor(() -> banks.bankList.getAdapter() != null);
        // The backend holds two company accounts; the number below is one of them, found anywhere
        // in the screen's text.
        assertEquals(2, banks.bankList.getAdapter().getCount());
        assertTrue(AppDriver.texts(banks).toString().contains("50200012345678"));
    }

    /** Adding an account saves it on the server and the list shows it. */
    @Test
    public void addedBankAccountIsListed() throws Exception {
        CustomerBanks banks = (CustomerBanks) openTile("Customer banks");
        // The retailer starts with exactly one saved account; the wait also covers the list
        // loading later than the adapter is set.
        AppDriver.waitFor(() -> banks.bankList.getAdapter() != null && banks.bankList.getAdapter().getCount() == 1);
        banks.addButton.performClick();
        AddBank add = (AddBank) AppDriver.waitForNext(banks);
        // The bank dropdown is filled after the form opens, so pick would fail on a null adapter
        // before this.
        AppDriver.waitFor(() -> add.bankInput.getAdapter() != null);
        // Picks the bank at index 1 through the dropdown's listener, so the form records the
        // choice as a real tap would.
        pick(add.bankInput, 1);
        add.accountHolderName.setText("Ravi Kumar");
        add.accountNumber.setText("000111222333");
        // The account type comes from a string resource, so it matches the text the form compares
        // against.
        add.accountType.setText(R.string.current_account_type);
        add.ifscCode.setText("HDFC0000999");
        add.branch.setText("Shivaji Nagar");
        add.mobileNumber.setText("9876543210");
        add.submitButton.performClick();
        // The form finishes only after the server accepts it, so waiting on isFinishing also waits
        // for the save.
        AppDriver.waitFor(add::isFinishing);
        // CustomerBanks reloads its list when it gets the child's result, which is passed here by
        // hand.
        banks.onActivityResult(1111, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // One account before plus the new one gives 2.
        AppDriver.waitFor(() -> banks.bankList.getAdapter().getCount() == 2);
        assertTrue(AppDriver.texts(banks).toString().contains("000111222333"));
    }

    /** The form's checks: a short IFSC, and an account number the member already has. */
    @Test
    public void addBankChecksIfscAndDuplicates() throws Exception {
        CustomerBanks banks = (CustomerBanks) openTile("Customer banks");
        banks.addButton.performClick();
        AddBank add = (AddBank) AppDriver.waitForNext(banks);
        AppDriver.waitFor(() -> add.bankInput.getAdapter() != null);
        pick(add.bankInput, 0);
        add.accountHolderName.setText("Ravi Kumar");
        add.accountNumber.setText("123456789012");
        add.accountType.setText(R.string.savings_account_type);
        // Seven characters, so the form refuses it before any request.
        add.ifscCode.setText("SBIN045");
        add.branch.setText("Pune Camp");
        add.mobileNumber.setText("9876543210");
        add.submitButton.performClick();
        // String.valueOf turns a null error into "null", so a missing error fails with a readable
        // message.
        assertEquals("IFSC code must contain 11 characters", String.valueOf(add.ifscCode.getError()));
        // Now 11 characters, so the form sends it; the server then refuses account 123456789012 as
        // already saved for this member.
        add.ifscCode.setText("SBIN0000456");
        add.submitButton.performClick();
        // The toast text is compared with the resource string, so it follows the app's wording in
        // the current locale.
        AppDriver.waitFor(() -> add.getString(R.string.bank_account_exists_same_name).equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open after a refusal so the member can correct it.
        assertTrue(!add.isFinishing());
    }

    /** Raising a dispute on a transaction files it and the summary lists its complaint number. */
    @Test
    public void raisedDisputeIsListed() throws Exception {
        DisputeSummary summary = (DisputeSummary) openTile("Dispute summary");
        AppDriver.waitFor(() -> summary.disputeList.getAdapter() != null);
        // The count before filing is kept because the backend already holds disputes from its seed
        // data.
        int before = summary.disputeList.getAdapter().getCount();
        summary.addButton.performClick();
        Dispute1 dispute = (Dispute1) AppDriver.waitForNext(summary);
        AppDriver.waitFor(() -> dispute.disputeTypeInput.getAdapter() != null);
        // TXN1002 is a transaction of this member, so the server accepts it.
        dispute.transactionIdInput.setText("TXN1002");
        // The type at index 2 is the text stored as the dispute's comment, checked below.
        pick(dispute.disputeTypeInput, 2);
        dispute.submitButton.performClick();
        // The result dialog appears only after the server answers, so the filed entry is read
        // after this.
        AppDriver.waitFor(() -> resultDialog() != null);
        JSONArray disputes = AppDriver.backend().state.settings.getJSONArray("disputes");
        // New disputes are appended, so the last element of the array is the one just filed.
        JSONObject filed = disputes.getJSONObject(disputes.length() - 1);
        assertEquals("Wrong number recharged", filed.getString("comment"));
        // OK on the result dialog closes the form, which is what the isFinishing check depends on.
        resultDialog().findViewById(R.id.okButton).performClick();
        assertTrue(dispute.isFinishing());
        // The summary reloads its list from the child's result, passed by hand.
        summary.onActivityResult(1234, shadowOf(dispute).getResultCode(), shadowOf(dispute).getResultIntent());
        AppDriver.waitFor(() -> summary.disputeList.getAdapter().getCount() == before + 1);
        // The list shows the complaint number the server assigned, read back from the stored
        // entry.
        assertTrue(AppDriver.texts(summary).toString().contains(filed.getString("complaint_no")));
    }

    /** An id that is not one of the member's transactions is refused, and nothing is filed. */
    @Test
    public void disputeOnUnknownTransactionIsRefused() throws Exception {
        DisputeSummary summary = (DisputeSummary) openTile("Dispute summary");
        summary.addButton.performClick();
        Dispute1 dispute = (Dispute1) AppDriver.waitForNext(summary);
        // An empty id is refused on the form before the types are even loaded.
        dispute.submitButton.performClick();
        assertEquals("Enter transaction ID", String.valueOf(dispute.transactionIdInput.getError()));
        AppDriver.waitFor(() -> dispute.disputeTypeInput.getAdapter() != null);
        // TXN2001 is not among the retailer's transactions, so the server refuses it.
        dispute.transactionIdInput.setText("TXN2001");
        pick(dispute.disputeTypeInput, 0);
        // The count is taken right before submitting so only this submit is measured.
        int filed = AppDriver.backend().state.settings.getJSONArray("disputes").length();
        dispute.submitButton.performClick();
        // The server's refusal is shown as an error on the id field, so the test waits for it
        // there, not on a toast.
        AppDriver.waitFor(() -> "Invalid transaction ID".equals(String.valueOf(dispute.transactionIdInput.getError())));
        assertEquals(filed, AppDriver.backend().state.settings.getJSONArray("disputes").length());
        // No result dialog means the refused submit did not take the success path.
        assertNull(resultDialog());
    }

    /** Opens a downline member's transfer form from the distributor's Fund Transfer tile. */
    static FundTransferRequest openTransfer(FundTransfer[] list) throws Exception {
        Activity[] home = new Activity[1];
        SettingsFragment settings = openSettings(home, "9876500001", "dist@123", "4321", "201");
        // Transfers are a distributor tile, so the hub must show all 10 tiles before the click.
        AppDriver.waitFor(() -> settings.gridLayout.getChildCount() == 10);
        click(settings.gridLayout, "Fund Transfer");
        FundTransfer transfer = list[0] = (FundTransfer) AppDriver.waitForNext(home[0]);
        AppDriver.waitFor(() -> transfer.transferList.getAdapter() != null);
        // The distributor has exactly one downline member, the retailer, so row 0 is that member.
        assertEquals(1, transfer.transferList.getAdapter().getCount());
        // performItemClick with a null view works only if the list's listener uses just the
        // position.
        transfer.transferList.performItemClick(null, 0, 0);
        return (FundTransferRequest) AppDriver.waitForNext(transfer);
    }

    /** Crediting a downline member moves the amount between the wallets after the PIN. */
    @Test
    public void creditToDownlineMovesBalanceAfterPin() throws Exception {
        // The User objects are the backend's own, so their balances can be read again after the
        // transfer to see the change.
        State.User distributor = AppDriver.backend().state.users.get("201");
        State.User retailer = AppDriver.backend().state.users.get("101");
        // BigDecimal equality includes scale. If before is 1000.00, adding 500 gives 1500.00, and
        // retailer.balance must carry that same scale.
        BigDecimal before = retailer.balance;
        BigDecimal payerBefore = distributor.balance;
        FundTransfer[] list = new FundTransfer[1];
        FundTransferRequest request = openTransfer(list);
        // Transfer type 0 is the credit to the member.
        pick(request.txtTransferType, 0);
        request.txtAmount.setText("500");
        request.txtRemark.setText("Weekly float");
        request.btnSubmit.performClick();
        // Submitting opens the PIN screen; nothing is moved until the PIN is entered.
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(request);
        // 4321 is the PIN openSettings set for distributor 201, so it is accepted.
        pin.otpView.setText("4321");
        AppDriver.waitFor(pin::isFinishing);
        // The results go back in order: PIN to request, then request to list, matching how each
        // screen finishes and reports.
        request.onActivityResult(9874, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        AppDriver.waitFor(request::isFinishing);
        list[0].onActivityResult(555, shadowOf(request).getResultCode(), shadowOf(request).getResultIntent());
        // The toast is raised by the list screen when it receives the request's result.
        assertEquals("Fund transferred successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(before.add(new BigDecimal("500")), retailer.balance);
        assertEquals(payerBefore.subtract(new BigDecimal("500")), distributor.balance);
    }

    /** A debit above the member's balance is stopped on the form, before the PIN. */
    @Test
    public void debitAboveMemberBalanceIsRefused() throws Exception {
        FundTransferRequest request = openTransfer(new FundTransfer[1]);
        // Transfer type 1 is the debit; its limit is the member's balance, not the distributor's.
        pick(request.txtTransferType, 1);
        request.txtAmount.setText("99999999");
        request.btnSubmit.performClick();
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        // No activity follows the request, so the PIN screen was never opened.
        assertNull(AppDriver.next(request));
    }

    static Packages openPackages() throws Exception {
        Activity[] home = new Activity[1];
        SettingsFragment settings = openSettings(home, "9876500001", "dist@123", "4321", "201");
        AppDriver.waitFor(() -> settings.gridLayout.getChildCount() == 10);
        click(settings.gridLayout, "Packages");
        Packages packages = (Packages) AppDriver.waitForNext(home[0]);
        // The packages list loads after the screen opens, so the adapter is set only once the data
        // is in.
        AppDriver.waitFor(() -> packages.packageList.getAdapter() != null);
        return packages;
    }

    /** A new package is saved and listed; at the package limit the add button goes. */
    @Test
    public void createdPackageIsListedUpToTheLimit() throws Exception {
        JSONObject data = AppDriver.backend().state.settings;
        // Sets the limit to the current count plus one, as a string. With 2 packages the limit
        // becomes "3", so one create reaches it.
        data.put("package_limit", String.valueOf(data.getJSONObject("packages").getJSONArray("201").length() + 1));
        Packages packages = openPackages();
        int before = packages.packageList.getAdapter().getCount();
        assertEquals(View.VISIBLE, packages.addButton.getVisibility());
        packages.addButton.performClick();
        CreatePackage create = (CreatePackage) AppDriver.waitForNext(packages);
        // An empty name is refused on the form before any request.
        create.submitButton.performClick();
        assertEquals("Please enter package name", String.valueOf(create.packageName.getError()));
        create.packageName.setText("silver " + before);
        create.customerType.setText(R.string.retailer);
        create.submitButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(create::isFinishing);
        assertEquals("Package create success", ShadowToast.getTextOfLatestToast());
        // The list reloads from the result passed here, and the add button's visibility is set
        // again.
        packages.onActivityResult(3333, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        AppDriver.waitFor(() -> packages.packageList.getAdapter().getCount() == before + 1);
        // The name typed in lower case is listed in upper case.
        assertTrue(AppDriver.texts(packages).contains("SILVER " + before));
        // The count now equals package_limit, so the add button is hidden.
        assertEquals(View.GONE, packages.addButton.getVisibility());
    }

    /** Renaming a package from its row saves the new name. */
    @Test
    public void renamedPackageKeepsItsCommissions() throws Exception {
        Packages packages = openPackages();
        // Row 0 is built fresh from the adapter, and its buttons carry the row's click handlers.
        View row = packages.packageList.getAdapter().getView(0, null, packages.packageList);
        // The view with id deleteButton opens a CreatePackage filled with this package, as the
        // cast and the name check show.
        row.findViewById(R.id.deleteButton).performClick();
        CreatePackage edit = (CreatePackage) AppDriver.waitForNext(packages);
        // The JSON object is the backend's own, so reading it after the save sees the change.
        JSONObject pack = AppDriver.backend().state.settings.getJSONObject("packages").getJSONArray("201").getJSONObject(0);
        assertEquals(pack.getString("package_name"), edit.packageName.getText().toString());
        edit.packageName.setText("retailer platinum");
        edit.submitButton.performClick();
        AppDriver.waitFor(edit::isFinishing);
        // The new name is stored in upper case.
        assertEquals("RETAILER PLATINUM", pack.getString("package_name"));
        // Renaming leaves the package's three detail entries in place.
        assertEquals(3, pack.getJSONArray("details").length());
    }

    /** An operator's commission edited on a package is saved; more than the member's own is refused on the form. */
    @Test
    public void editedOperatorCommissionIsSaved() throws Exception {
        Packages packages = openPackages();
        // editButton on row 0 opens the operator list of the first package.
        packages.packageList.getAdapter().getView(0, null, packages.packageList).findViewById(R.id.editButton).performClick();
        EditPackage edit = (EditPackage) AppDriver.waitForNext(packages);
        AppDriver.waitFor(() -> edit.packageList.getAdapter() != null);
        // The first package lists 2 operators.
        assertEquals(2, edit.packageList.getAdapter().getCount());
        edit.packageList.getAdapter().getView(0, null, edit.packageList).performClick();
        EditPackageDetails details = (EditPackageDetails) AppDriver.waitForNext(edit);
        // The row's btnReport view opens the commission editor for the first operator.
        details.packageListView.getAdapter().getView(0, null, details.packageListView).findViewById(R.id.btnReport).performClick();
        EditCommission commission = (EditCommission) AppDriver.waitForNext(details);
        // 3 exceeds the member's own commission for this operator, so the form refuses it.
        commission.amountInput.setText("3");
        commission.submitButton.performClick();
        assertEquals("Discount must be less", String.valueOf(commission.amountInput.getError()));
        // Typed as "2.20" but stored below as "2.2", so the text compare depends on how the value
        // is formatted on saving.
        commission.amountInput.setText("2.20");
        commission.submitButton.performClick();
        // Each child's result is passed up by hand: commission to details, details to the package
        // editor, then the save.
        details.onActivityResult(1111, shadowOf(commission).getResultCode(), shadowOf(commission).getResultIntent());
        details.proceedButton.performClick();
        edit.onActivityResult(1, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        edit.actionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(edit::isFinishing);
        assertEquals("Package updated", ShadowToast.getTextOfLatestToast());
        // Operator 0 in the stored details is the one edited above.
        JSONObject airtel = AppDriver.backend().state.settings.getJSONObject("packages").getJSONArray("201").getJSONObject(0)
                .getJSONArray("details").getJSONObject(0);
        assertEquals("2.2", airtel.getString("commission_surcharge"));
    }

    /** The retailer's rates are those of the package the distributor put them on, by service. */
    @Test
    public void myCommissionShowsThePackageRatesByService() throws Exception {
        MyCommission rates = (MyCommission) openTile("My commission");
        AppDriver.waitFor(() -> rates.operatorList.getAdapter() != null);
        // The first chip's service lists 2 operators for the retailer's package.
        assertEquals(2, rates.operatorList.getAdapter().getCount());
        ((Chip) rates.chipGroup.getChildAt(1)).performClick();
        // Adapter items are CommissionItem objects, so name and rate are read from them directly.
        CommissionItem dth = (CommissionItem) rates.operatorList.getAdapter().getItem(0);
        assertEquals(1, rates.operatorList.getAdapter().getCount());
        assertEquals("Tata Play 2.5", dth.operatorName + " " + dth.commissionSurcharge);
    }

    /** The cashbacks earned and their total. */
    @Test
    public void rewardsShowCashbacksAndTotal() throws Exception {
        Rewards rewards = (Rewards) openTile("Rewards");
        AppDriver.waitFor(() -> rewards.cashbackGrid.getAdapter() != null);
        // The backend holds three cashbacks for this retailer.
        assertEquals(3, rewards.cashbackGrid.getAdapter().getCount());
        // The total is shown as text, so the check also covers its formatting to two places.
        assertEquals("18.25", rewards.totalText.getText().toString());
    }

    /** An operator's customer-care row dials its number (with the call permission). */
    @Test
    public void dthCustomerCareDialsTheOperator() throws Exception {
        DTHCustomerCare care = (DTHCustomerCare) openTile("DTH customer care");
        AppDriver.waitFor(() -> care.operatorList.getAdapter() != null);
        // Granting CALL_PHONE first lets the row start the call instead of asking for the
        // permission.
        shadowOf(care.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Row 2 belongs to the operator whose number is checked below.
        care.operatorList.getAdapter().getView(2, null, care.operatorList).performClick();
        Intent call = shadowOf(care).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is passed as a tel: URI with no spaces or dashes.
        assertEquals("tel:18003157575", call.getDataString());
    }

    /** Picks a dropdown entry as a tap on it does. */
    static void pick(AutoCompleteTextView view, int position) {
        // The item's text is read before the listener fires, so it is what a real tap would put in
        // the field.
        String text = String.valueOf(view.getAdapter().getItem(position));
        // The listener gets null parent and view, with the position also used as the id, so it
        // must only use the position.
        view.getOnItemClickListener().onItemClick(null, null, position, position);
        // setText with filter false sets the text without filtering the dropdown.
        view.setText(text, false);
    }

    /** The dialog with the server's result (it has an OK button), if one shows. */
    static Dialog resultDialog() {
        // Dialogs shown earlier in the test may already be dismissed, so only one still showing
        // counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The OK button tells the result dialog apart from other dialogs, such as a
            // confirmation.
            if (dialog.isShowing() && dialog.findViewById(R.id.okButton) != null) {
                return dialog;
            }
        }
        // null when no such dialog is showing, which tests use to prove a refused request opened
        // none.
        return null;
    }

    /** The distributor's Mobile Verification tile with the number entered and the terms accepted. */
    static MobileVerification sendMobile(String mobile) throws Exception {
        Activity[] home = new Activity[1];
        SettingsFragment settings = openSettings(home, "9876500001", "dist@123", "4321", "201");
        // Mobile Verification is a distributor tile, shown only when all 10 grid tiles are there.
        AppDriver.waitFor(() -> settings.gridLayout.getChildCount() == 10);
        click(settings.gridLayout, "Mobile Verification");
        MobileVerification verification = (MobileVerification) AppDriver.waitForNext(home[0]);
        verification.mobileInput.setText(mobile);
        // Checking the terms box is needed, or the send is not made.
        verification.termsCheckBox.setChecked(true);
        verification.sendButton.performClick();
        // Returned right after the click; callers wait for the next screen or a toast themselves.
        return verification;
    }

    /** A new member's mobile (phone OTP) and e-mail (e-mailed OTP, a wrong one refused), then the form registers the member under the distributor. */
    @Test
    public void downlineMemberIsOnboardedAfterMobileAndEmailOtps() throws Exception {
        MobileVerification verification = sendMobile("9876512345");
        VerifyFirebaseMobileOTP mobileOtp = (VerifyFirebaseMobileOTP) AppDriver.waitForNext(verification);
        // The code can only be checked once the verification id arrives from phone auth.
        AppDriver.waitFor(() -> mobileOtp.verificationId != null);
        // Reads the code sent to the number in international form and types it; a full code moves
        // on to the e-mail step.
        mobileOtp.otpView.setText(com.google.firebase.auth.PhoneAuthProvider.getSentCode("+919876512345"));
        EmailVerification email = (EmailVerification) AppDriver.waitForNext(mobileOtp);
        email.emailInput.setText("sagar.pawar@example.com");
        email.verifyButton.performClick();
        VerifyEmailOTP emailOtp = (VerifyEmailOTP) AppDriver.waitForNext(email);
        // Each e-mailed OTP is appended to the backend outbox, so the last message is this one.
        java.util.List<String> outbox = AppDriver.backend().state.outbox;
        // The regex keeps the six digits at the end of the message. If there is no such ending,
        // replaceAll leaves the whole message.
        String code = outbox.get(outbox.size() - 1).replaceAll(".*(\\d{6})$", "$1");
        // A code sure to differ from the sent one: 111111 when the sent code is 000000, otherwise
        // 000000.
        emailOtp.otpView.setText(code.equals("000000") ? "111111" : "000000");
        // A wrong code is refused with this error and the screen stays open.
        assertEquals("Please enter OTP", String.valueOf(emailOtp.otpView.getError()));
        emailOtp.otpView.setText(code);
        MemberRegistration form = (MemberRegistration) AppDriver.waitForNext(emailOtp);
        // The number checked in the first step is carried into the form.
        assertEquals("9876512345", form.mobileInput.getText().toString());
        form.customerTypeInput.setText("Member", false);
        // The text is set first, then the listener is fired by hand with position 0; the listener
        // then loads the packages for that type.
        form.customerTypeInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppDriver.waitFor(() -> !form.packageList.isEmpty());
        // dateInput opens the package picker here, not a date picker.
        form.dateInput.performClick();
        // The picker's ListView is found inside the latest dialog's window by a tree search.
        android.widget.ListView packages = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        packages.performItemClick(null, 0, 0);
        // Picking row 0 stores package P900 and puts the select_package text back as dateInput's
        // hint.
        assertEquals("P900", form.packageIdText.getText().toString());
        assertEquals(form.getString(R.string.select_package), String.valueOf(form.dateInput.getHint()));
        form.firstNameInput.setText("SAGAR");
        form.lastNameInput.setText("PAWAR");
        form.dateOfBirthInput.setText("05/03/1990");
        form.addressInput.setText("4 STATION ROAD");
        form.villageInput.setText("SHIVAJINAGAR");
        // Entering the pincode fills the state field, so the test waits on that before
        // registering.
        form.pincodeInput.setText("411001");
        AppDriver.waitFor(() -> form.stateInput.getText().toString().equalsIgnoreCase("Maharashtra"));
        form.registerButton.performClick();
        AppDriver.waitFor(() -> "Customer registration successfull".equals(ShadowToast.getTextOfLatestToast()));
        // The new member is looked up by mobile number, since the server assigns the customer id.
        State.User member = AppDriver.backend().state.byMobile("9876512345");
        assertEquals("sagar.pawar@example.com", member.email());
        // Terms are kept under the member's customer id and record the upline distributor and the
        // chosen package.
        JSONObject terms = AppDriver.backend().state.settings.getJSONObject("members").getJSONObject(member.customerId);
        assertEquals("201", terms.getString("upline"));
        assertEquals("P900", terms.getString("package_id"));
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null when the tree has
     * none.
     */
    private static android.widget.ListView find(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        // The instanceof test in the loop condition stops the search at leaf views, so no cast is
        // attempted on them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A number that is already a member's is refused with the app's message, and no OTP is sent. */
    @Test
    public void onboardingAMembersNumberIsRefused() throws Exception {
        // 9876543210 is already a member's number, so the server refuses it.
        MobileVerification verification = sendMobile("9876543210");
        AppDriver.waitFor(() -> "Operation failed please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        // No activity follows the verification screen, so no OTP screen was opened.
        assertNull(AppDriver.next(verification));
    }
}
