package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import backend.Payments;
import backend.State;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.FundRequest;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.add_money.cashfree.AddMoneyCashfree;
import com.fennotro.add_money.cashfree.AddMoneyCashfreeVPA;
import com.fennotro.add_money.cashfree.CashfreeQR;
import com.fennotro.add_money.freegateway.FreePayment;
import com.fennotro.add_money.upigateway.UpiPayment;
import com.fennotro.reports.FundRequestDetails;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.settings.AddBank;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Adding money to the wallet and the fund-request history, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {
    static State.User retailer() {
        return AppDriver.backend().state.users.get("101");
    }

    static JSONObject payments() {
        return AppDriver.backend().state.payments;
    }

    /** Signs in as the retailer (a virtual UPI id, no QR). */
    static Activity home() throws Exception {
        return AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, "1234");
    }

    /** Taps the home banner and waits for the payment-options sheet. */
    static Dialog sheet(Activity home) {
        home.findViewById(R.id.bannerView).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.aepsID) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in, opens the sheet and taps the option; returns the screen it opens. */
    static Activity option(int id) throws Exception {
        Activity home = home();
        sheet(home).findViewById(id).performClick();
        return AppDriver.waitForNext(home);
    }

    /** A UPI app on the phone that opens upi:// links (and the system's app chooser). */
    static void installUpiApp(String packageName, String label) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName system = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        packages.addActivityIfNotPresent(system);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(system, choose);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
        packages.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        packages.addIntentFilterForActivity(pay, filter);
    }

    /**
     * The member picks the UPI app in the chooser (the system tells the app's receiver, if it
     * asked) and the app answers. Unpaid unless the test says so; a paid answer is preceded by the
     * payee bank's notice to the company server. Returns the payment intent the app was given.
     */
    static Intent answerUpi(Activity screen, String packageName, boolean paid, String utr) throws Exception {
        return answerUpi(screen, packageName, paid, paid, utr);
    }

    /** As above; the app may say paid (saysPaid) while no money reached the bank (bankPaid). */
    static Intent answerUpi(Activity screen, String packageName, boolean bankPaid, boolean saysPaid, String utr) throws Exception {
        ShadowActivity.IntentForResult started = chooser(screen);
        Intent pay = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Android 15 hands the chooser's callback under this key (older ones under EXTRA_CHOSEN_COMPONENT_INTENT_SENDER).
        IntentSender chosen = started.intent.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        if (chosen != null) {
            chosen.sendIntent(screen, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                    new ComponentName(packageName, packageName + ".Pay")), null, null);
            AppDriver.waitFor(() -> true);
        }
        Uri link = pay.getData();
        if (bankPaid) {
            Payments.received(AppDriver.backend(), link.getQueryParameter("pa"), link.getQueryParameter("am"),
                    String.valueOf(link.getQueryParameter("tn")), utr);
        }
        String response = saysPaid ? "txnId=YBL123&responseCode=00&Status=SUCCESS&txnRef=" + link.getQueryParameter("tr") + "&ApprovalRefNo=" + utr
                : "txnId=YBL123&responseCode=ZD&Status=FAILURE&txnRef=" + link.getQueryParameter("tr");
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("response", response));
        return pay;
    }

    /** Waits for the screen to open the system's app chooser for a result. */
    static ShadowActivity.IntentForResult chooser(Activity screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppDriver.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                found[0] = Intent.ACTION_CHOOSER.equals(next.intent.getAction()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog the app shows after a reply (not the request's progress dialog). */
    static Dialog resultDialog() {
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    static BigDecimal plus(BigDecimal before, String amount) {
        return before.add(new BigDecimal(amount));
    }

    /** The banner's sheet offers the ways the server enables, with the server's notes. */
    @Test
    public void bannerOpensPaymentOptions() throws Exception {
        Activity home = home();
        Dialog sheet = sheet(home);
        for (int id : new int[] {R.id.aepsID, R.id.aepsPrice, R.id.aepsReport, R.id.topUpRequest, R.id.updateRequest, R.id.statement}) {
            assertEquals(View.VISIBLE, sheet.findViewById(id).getVisibility());
        }
        assertEquals("Add money by UPI", ((TextView) sheet.findViewById(R.id.header_txt)).getText().toString());
        assertEquals("Pay to your virtual UPI ID", ((TextView) sheet.findViewById(R.id.topUpRequest_txt)).getText().toString());
        sheet.findViewById(R.id.statement).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(FreePayment.class, AppDriver.waitForNext(home).getClass());
    }

    /** UPI to the company account; the bank received it, so the server credits the wallet once. */
    @Test
    public void upiToCompanyAccountCreditsWallet() throws Exception {
        installUpiApp("com.phonepe.app", "PhonePe");
        AddMoney add = (AddMoney) option(R.id.aepsID);
        AppDriver.waitFor(() -> add.fundRequestLock.equals("100"));
        BigDecimal before = retailer().balance;
        add.amountField.setText("500");
        add.payButton.performClick();
        Uri link = answerUpi(add, "com.phonepe.app", true, "412345678901").getData();
        assertEquals("fennotro@sbi", link.getQueryParameter("pa"));
        assertEquals("500.00", link.getQueryParameter("am"));
        Dialog result = resultDialog();
        assertEquals(add.getString(R.string.transaction_success), ((TextView) result.findViewById(R.id.result_desc)).getText().toString());
        assertEquals("PhonePe", AddMoney.upiAppName);
        assertEquals(plus(before, "500"), retailer().balance);
        result.findViewById(R.id.ok_btn).performClick();
        assertTrue(add.isFinishing());
    }

    /** A chosen UPI app; its answer is unpaid by default, so the server records a declined top-up. */
    @Test
    public void chosenUpiAppUnpaidIsDeclined() throws Exception {
        installUpiApp("com.phonepe.app", "PhonePe");
        SelectUPIApp select = (SelectUPIApp) option(R.id.aepsPrice);
        ListView list = select.upiAppList;
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        AppDriver.clickText(select, "PhonePe");
        AddMoney add = (AddMoney) AppDriver.waitForNext(select);
        AppDriver.waitFor(() -> add.fundRequestLock.equals("100"));
        BigDecimal before = retailer().balance;
        add.amountField.setText("300");
        add.payButton.performClick();
        Intent pay = answerUpi(add, "com.phonepe.app", false, "");
        assertEquals("com.phonepe.app", pay.getPackage());
        assertEquals("fennotro@ybl", pay.getData().getQueryParameter("pa"));
        Dialog result = resultDialog();
        assertEquals(add.getString(R.string.the_transaction_decline_msg), ((TextView) result.findViewById(R.id.result_desc)).getText().toString());
        assertEquals(before, retailer().balance);
        JSONArray requests = payments().getJSONArray("fund_requests");
        assertEquals("3", requests.getJSONObject(requests.length() - 1).getString("status"));
    }

    /** The Cashfree checkout (paid only by the test's own call), then the gateway's notice credits once. */
    @Test
    public void cashfreeCheckoutCreditsOnce() throws Exception {
        AddMoneyCashfree cashfree = (AddMoneyCashfree) option(R.id.aepsReport);
        AppDriver.waitFor(() -> cashfree.lockedAmount.equals("100"));
        assertEquals(4, cashfree.paymentModesList.getAdapter().getCount());
        shadowOf(cashfree.paymentModesList).populateItems();
        cashfree.paymentModesList.getChildAt(0).performClick();
        CFPaymentGatewayService.setTestResult("ORD1001", true);
        cashfree.amountInput.setText("750");
        cashfree.payButton.performClick();
        AppDriver.waitFor(cashfree::isFinishing);
        assertEquals(cashfree.getString(R.string.add_money_submitted_msg), ShadowToast.getTextOfLatestToast());
        BigDecimal before = retailer().balance;
        String gateway = payments().getString("gateway_vpa");
        Payments.received(AppDriver.backend(), gateway, "750", "ORD1001", "CF0001");
        Payments.received(AppDriver.backend(), gateway, "750", "ORD1001", "CF0002");
        assertEquals(plus(before, "750"), retailer().balance);
    }

    /** Paying the member's own virtual UPI id credits the wallet. */
    @Test
    public void virtualUpiIdPaymentCreditsWallet() throws Exception {
        installUpiApp("com.phonepe.app", "PhonePe");
        AddMoneyCashfreeVPA vpa = (AddMoneyCashfreeVPA) option(R.id.topUpRequest);
        assertEquals("fennotro.101@cashfree", vpa.vpaText.getText().toString());
        AppDriver.waitFor(() -> vpa.lockedAmount.equals("100"));
        BigDecimal before = retailer().balance;
        vpa.amountInput.setText("200");
        vpa.payButton.performClick();
        answerUpi(vpa, "com.phonepe.app", true, "412300000054");
        assertTrue(vpa.isFinishing());
        assertEquals(plus(before, "200"), retailer().balance);
    }

    /** For a member with a QR the home screen's first payment-options reply shows the QR card; it shows the QR, Share hands it on. */
    @Test
    public void qrCardShowsAndSharesQr() throws Exception {
        Activity home = AppDriver.signIn("9876500003", "apply@123", "2468");
        AppDriver.waitFor(() -> home.findViewById(R.id.offersCard) != null && home.findViewById(R.id.offersCard).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.profileCard).getVisibility());
        home.findViewById(R.id.offersCard).performClick();
        CashfreeQR qr = (CashfreeQR) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> qr.qrLayout.getVisibility() == View.VISIBLE);
        assertEquals("8000012345", qr.supportText.getText().toString());
        // The phone's media store keeps the saved image.
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        shadowOf(qr.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved);
        AppDriver.clickText(qr, qr.getString(R.string.share));
        Intent send = chooser(qr).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        assertTrue(saved.size() > 0);
    }

    /** The UPI gateway's link opens in the chosen app; the gateway's notice credits the order once. */
    @Test
    public void upiGatewayLinkPaidCreditsOrder() throws Exception {
        installUpiApp("com.phonepe.app", "PhonePe");
        UpiPayment upi = (UpiPayment) option(R.id.updateRequest);
        AppDriver.waitFor(() -> upi.fundRequestLock.equals("100"));
        upi.amountField.setText("400");
        upi.payButton.performClick();
        Dialog apps = resultDialog();
        apps.findViewById(R.id.phonePePay).performClick();
        AppDriver.waitFor(upi::isFinishing);
        Intent open = shadowOf(upi).getNextStartedActivity();
        assertEquals("com.phonepe.app", open.getPackage());
        Uri link = open.getData();
        BigDecimal before = retailer().balance;
        Payments.received(AppDriver.backend(), link.getQueryParameter("pa"), link.getQueryParameter("am"), link.getQueryParameter("tr"), "412300000056");
        Payments.received(AppDriver.backend(), link.getQueryParameter("pa"), link.getQueryParameter("am"), link.getQueryParameter("tr"), "412300000057");
        assertEquals(plus(before, "400"), retailer().balance);
    }

    /** The free gateway opens its payment page in a Custom Tab; paying there credits the order. */
    @Test
    public void freeGatewayPagePaidCreditsOrder() throws Exception {
        FreePayment free = (FreePayment) option(R.id.statement);
        AppDriver.waitFor(() -> free.balance.equals("100"));
        free.amountInput.setText("600");
        free.payButton.performClick();
        AppDriver.waitFor(free::isFinishing);
        Intent tab = shadowOf(free).getNextStartedActivity();
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        String order = tab.getData().getLastPathSegment();
        BigDecimal before = retailer().balance;
        Payments.received(AppDriver.backend(), payments().getString("gateway_vpa"), "600", order, "412300000058");
        assertEquals(plus(before, "600"), retailer().balance);
    }

    /** The banking hub, from the home screen's button. */
    static Activity hub(Activity home) throws Exception {
        home.findViewById(R.id.fab).performClick();
        Activity hub = AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> AppDriver.texts(hub).contains(hub.getString(R.string.add_money)));
        return hub;
    }

    /** The hub's "Add money" tile: the fund request for the DMT wallet, its lists loaded. */
    static FundRequest fundRequest(Activity hub) throws Exception {
        AppDriver.clickText(hub, hub.getString(R.string.add_money));
        FundRequest request = (FundRequest) AppDriver.waitForNext(hub);
        AppDriver.waitFor(() -> request.fromBankInput.getAdapter() != null);
        return request;
    }

    /** Fills the form as a user does: each list opens on a tap and an entry is picked. */
    static void fill(FundRequest request, String amount, String utr, String remark) throws Exception {
        pick(request.toBankInput, 1);
        pick(request.fromBankInput, 0);
        pick(request.paymentModeInput, 1);
        request.dateInput.setText("12/12/2026");
        request.utrInput.setText(utr);
        request.amountInput.setText(amount);
        request.remarkInput.setText(remark);
    }

    /** Taps the field (its list drops down) and taps the entry in the list. */
    static void pick(AutoCompleteTextView field, int position) throws Exception {
        field.performClick();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(field)).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A fund request for an offline deposit is stored pending for the DMT wallet. */
    @Test
    public void fundRequestIsStored() throws Exception {
        FundRequest request = fundRequest(hub(home()));
        int count = payments().getJSONArray("fund_requests").length();
        fill(request, "2500", "NEFT00099887", "Deposit at branch");
        request.submitButton.performClick();
        AppDriver.waitFor(request::isFinishing);
        assertEquals(request.getString(R.string.fund_request_sent), ShadowToast.getTextOfLatestToast());
        JSONObject stored = payments().getJSONArray("fund_requests").getJSONObject(count);
        assertEquals("2", stored.getString("type"));
        assertEquals("1", stored.getString("status"));
        assertEquals("HDFC Bank - 50200012345678", stored.getString("to_bank"));
        assertEquals("2500", stored.getString("amount"));
    }

    /** The reports tab's pending-requests tile lists the fund requests; a row opens its details. */
    @Test
    public void fundRequestHistoryAndDetails() throws Exception {
        Activity home = home();
        FundRequestSummary summary = (FundRequestSummary) ReportsTest.openTile(home, ReportsTest.reportsGrid(home), R.string.pending_requests);
        ReportsTest.rows(summary, summary.reportList, 1);
        summary.reportList.performItemClick(null, 0, 0);
        FundRequestDetails details = (FundRequestDetails) AppDriver.waitForNext(summary);
        assertTrue(AppDriver.texts(details).contains("₹ 5000"));
        assertTrue(AppDriver.texts(details).contains("Tx. No. RTGS00012345"));
    }

    /** Waits for the screen's fund-request lock, then pays an empty amount and one below the lock. */
    static void checkAmount(Activity screen, int amountId, int payId, int emptyMessage, int lockMessage) {
        EditText amount = screen.findViewById(amountId);
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains(screen.getString(lockMessage, "100")));
        screen.findViewById(payId).performClick();
        assertEquals(screen.getString(emptyMessage), String.valueOf(amount.getError()));
        amount.setText("50");
        screen.findViewById(payId).performClick();
        assertEquals(screen.getString(lockMessage, "100"), String.valueOf(amount.getError()));
    }

    /** Every top-up form refuses an empty amount and one below the server's lock with its own message; nothing is ordered. */
    @Test
    public void topUpFormsKeepTheLock() throws Exception {
        Activity home = home();
        int[][] screens = {
            {R.id.aepsID, R.id.amount, R.id.paymentBtn, R.string.please_enter_amount, R.string.minimum_balance_to_be_maintain},
            {R.id.aepsReport, R.id.amountInput, R.id.payButton, R.string.please_enter_amount, R.string.fund_request_lock_hint},
            {R.id.topUpRequest, R.id.amountInput, R.id.payButton, R.string.please_enter_amount, R.string.fund_request_lock_hint},
            {R.id.updateRequest, R.id.amountField, R.id.payButton, R.string.please_enter_amount, R.string.minimum_amount_allowed},
            {R.id.statement, R.id.amountInput, R.id.payButton, R.string.amount_greater_than_zero_error_message, R.string.insufficient_balance_message}};
        for (int[] screen : screens) {
            sheet(home).findViewById(screen[0]).performClick();
            checkAmount(AppDriver.waitForNext(home), screen[1], screen[2], screen[3], screen[4]);
        }
        assertEquals(0, payments().getJSONObject("orders").length());
    }

    /** The app saying "paid" is not enough: without the bank's receipt the server refuses and credits nothing. */
    @Test
    public void paidClaimWithoutReceiptIsRefused() throws Exception {
        installUpiApp("com.phonepe.app", "PhonePe");
        AddMoney add = (AddMoney) option(R.id.aepsID);
        AppDriver.waitFor(() -> add.fundRequestLock.equals("100"));
        BigDecimal before = retailer().balance;
        add.amountField.setText("500");
        add.payButton.performClick();
        answerUpi(add, "com.phonepe.app", false, true, "412399999999");
        assertEquals(add.getString(R.string.failed_err_msg), ((TextView) resultDialog().findViewById(R.id.result_desc)).getText().toString());
        assertEquals(before, retailer().balance);
    }

    /**
     * Cashfree's checkout is unpaid unless the test's own call pays it (ORD1001 paid by another test
     * ended with that test): the screen shows the failure and nothing is credited.
     */
    @Test
    public void cashfreeCheckoutUnpaidByDefault() throws Exception {
        AddMoneyCashfree cashfree = (AddMoneyCashfree) option(R.id.aepsReport);
        AppDriver.waitFor(() -> cashfree.lockedAmount.equals("100"));
        cashfree.amountInput.setText("500");
        cashfree.payButton.performClick();
        assertEquals(cashfree.getString(R.string.please_select_payment_mode), ShadowToast.getTextOfLatestToast());
        shadowOf(cashfree.paymentModesList).populateItems();
        cashfree.paymentModesList.getChildAt(1).performClick();
        cashfree.payButton.performClick();
        AppDriver.waitFor(() -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashfree.isFinishing());
        assertEquals("CREATED", payments().getJSONObject("orders").getJSONObject("ORD1001").getString("status"));
    }

    /** The fund request's checks: a note is needed, a UTR already used is refused, no bank of one's own opens AddBank. */
    @Test
    public void fundRequestRules() throws Exception {
        Activity hub = hub(home());
        FundRequest request = fundRequest(hub);
        fill(request, "1000", "RTGS00012345", "");
        request.submitButton.performClick();
        assertEquals(request.getString(R.string.please_write_a_note), String.valueOf(request.remarkInput.getError()));
        request.remarkInput.setText("Second deposit");
        request.submitButton.performClick();
        AppDriver.waitFor(() -> request.getString(R.string.duplicate_UTR_number).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(request.isFinishing());
        // The member's only account is gone: the next fund request asks for one first.
        AppDriver.backend().state.settings.getJSONArray("customer_banks").remove(0);
        AppDriver.clickText(hub, hub.getString(R.string.add_money));
        FundRequest again = (FundRequest) AppDriver.waitForNext(hub);
        AddBank addBank = (AddBank) AppDriver.waitForNext(again);
        assertTrue(addBank.isFundRequest);
    }

    /** The virtual-account gates are the server's, per member: without a virtual account there is no VPA option and no QR card. */
    @Test
    public void sheetOffersOnlyWhatTheMemberHas() throws Exception {
        Activity home = AppDriver.signIn("9876500001", "dist@123", "4321");
        Dialog sheet = sheet(home);
        assertEquals(View.GONE, sheet.findViewById(R.id.topUpRequest).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.aepsID).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.profileCard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.offersCard).getVisibility());
    }
}
