package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.UpdateFlowListener;

import backend.State;

import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.MobilePlansActivity;
import com.fennotro.home.PlanSheet;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.RechargeResponse;
import com.fennotro.home.SelectPromocode;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.reports.TransactionReport;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home services: prepaid recharge, its result, plans, promo codes, support, refer, update, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    static final String MOBILE = "9876543210";

    /** Signs in and taps the home screen's Prepaid tile. */
    static MobilePrepaid openPrepaid() throws Exception {
        return openPrepaid(AppDriver.signIn(MOBILE, "retail@123", "1234"));
    }

    static MobilePrepaid openPrepaid(Activity home) throws Exception {
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Prepaid"));
        click(home, "Prepaid");
        MobilePrepaid prepaid = (MobilePrepaid) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> prepaid.operatorList.size() == 3 && prepaid.itemList.size() == 3);
        return prepaid;
    }

    /** Clicks the view showing exactly the text (or the nearest clickable view around it). */
    static void click(Activity activity, String text) {
        AppDriver.waitFor(() -> AppDriver.texts(activity).contains(text));
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches parts of texts, any case: take the view showing exactly the text.
        View view = views.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get();
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** As Android does when a screen started for a result has finished: its result goes back. */
    static void returnResult(Activity finished, Activity caller) {
        AppDriver.waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The number (its operator and circle come from the server), the amount, then Proceed. */
    static MobilePrepaidConfirm proceed(MobilePrepaid prepaid, String number, String amount) throws Exception {
        prepaid.mobileNumberInput.setText(number);
        AppDriver.waitFor(() -> prepaid.hasPlanView.getVisibility() == View.VISIBLE);
        prepaid.amountInput.setText(amount);
        prepaid.proceedButton.performClick();
        return (MobilePrepaidConfirm) AppDriver.waitForNext(prepaid);
    }

    /** Confirm, the PIN; returns the result screen the server's reply opens. */
    static RechargeResponse confirm(MobilePrepaidConfirm confirm) throws Exception {
        confirm.confirmButton.performClick();
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(confirm);
        pin.otpView.setText("1234");
        returnResult(pin, confirm);
        return (RechargeResponse) AppDriver.waitForNext(confirm);
    }

    static RechargeResponse recharge(MobilePrepaid prepaid, String number, String amount) throws Exception {
        return confirm(proceed(prepaid, number, amount));
    }

    /** The recharge debits the wallet less the commission and shows the server's result. */
    @Test
    public void rechargeDebitsWalletAndShowsResult() throws Exception {
        MobilePrepaid prepaid = openPrepaid();
        State.User user = AppDriver.backend().state.users.get("101");
        BigDecimal before = user.balance;
        RechargeResponse result = recharge(prepaid, "9812300001", "299");
        assertEquals("Airtel", result.operatorView.getText().toString());
        assertEquals("Successful", result.statusTextView.getText().toString());
        String txnId = result.txnIdView.getText().toString();
        State.Transaction recorded = AppDriver.backend().state.transactions.stream().filter(t -> t.id.equals(txnId)).findFirst().get();
        assertEquals("SUCCESS", recorded.status);
        assertEquals("9812300001", recorded.number);
        // 2 % commission on 299 comes back to the wallet.
        assertEquals(before.subtract(new BigDecimal("299")).add(new BigDecimal("5.98")), user.balance);
    }

    /** Above the balance the server refuses (status 2, failed) and debits nothing. */
    @Test
    public void rechargeAboveBalanceIsRefused() throws Exception {
        MobilePrepaid prepaid = openPrepaid();
        State.User user = AppDriver.backend().state.users.get("101");
        BigDecimal before = user.balance;
        RechargeResponse result = recharge(prepaid, "9812300001", before.add(BigDecimal.ONE).toPlainString());
        assertEquals("Insufficient wallet balance", result.messageView.getText().toString());
        assertEquals("Failed", result.statusTextView.getText().toString());
        assertEquals(before, user.balance);
    }

    /** The recharge is listed on the prepaid screen and opens its report by transaction id. */
    @Test
    public void recentRechargeOpensItsReport() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, "retail@123", "1234");
        String txnId = recharge(openPrepaid(home), "9812300002", "58").txnIdView.getText().toString();
        MobilePrepaid again = openPrepaid(home);
        click(again, "9812300002");
        Activity report = AppDriver.waitForNext(again);
        assertEquals(TransactionReport.class, report.getClass());
        assertEquals(txnId, report.getIntent().getStringExtra("recharge_id"));
    }

    /** A plan from the operator's plan tabs, and an R-offer with its commission, fill the amount; the plan sheet opens. */
    @Test
    public void plansAndOffersFillTheAmount() throws Exception {
        MobilePrepaid prepaid = openPrepaid();
        prepaid.mobileNumberInput.setText("9812300003");
        AppDriver.waitFor(() -> prepaid.hasRofferView.getVisibility() == View.VISIBLE);
        prepaid.hasPlanView.performClick();
        MobilePlansActivity plans = (MobilePlansActivity) AppDriver.waitForNext(prepaid);
        AppDriver.waitFor(() -> plans.tabLayout.getTabCount() == 2);
        click(plans, "719");
        returnResult(plans, prepaid);
        assertEquals("719", prepaid.amountInput.getText().toString());
        prepaid.hasRofferView.performClick();
        PlansActivity offers = (PlansActivity) AppDriver.waitForNext(prepaid);
        AppDriver.waitFor(() -> AppDriver.texts(offers).toString().contains("Commission: 3.58"));
        click(offers, "179");
        returnResult(offers, prepaid);
        assertEquals("179", prepaid.amountInput.getText().toString());
        prepaid.planSheetView.performClick();
        PlanSheet sheet = (PlanSheet) AppDriver.waitForNext(prepaid);
        assertEquals("airtel_plans.png", sheet.getIntent().getStringExtra("PlanImage"));
    }

    /** An applicable promo code is applied and its cashback paid; one for another operator is refused. */
    @Test
    public void promoCodeIsCheckedAndPaid() throws Exception {
        MobilePrepaid prepaid = openPrepaid();
        State.User user = AppDriver.backend().state.users.get("101");
        BigDecimal before = user.balance;
        MobilePrepaidConfirm confirm = proceed(prepaid, "9812300004", "200");
        confirm.promoLink.performClick();
        SelectPromocode promos = (SelectPromocode) AppDriver.waitForNext(confirm);
        click(promos, "JIO5");
        AppDriver.waitFor(() -> "This promocode is not valid".equals(ShadowToast.getTextOfLatestToast()));
        click(promos, "FIRST20");
        returnResult(promos, confirm);
        assertEquals("FIRST20", confirm.promoTitleView.getText().toString());
        assertEquals("Successful", confirm(confirm).statusTextView.getText().toString());
        // 200 debited, 2 % commission (4.00) and the flat cashback (20) credited.
        assertEquals(before.subtract(new BigDecimal("176.00")), user.balance);
    }

    /** The mistakes each screen checks show the app's messages, and nothing is sent. */
    @Test
    public void formMistakesShowTheAppsMessages() throws Exception {
        MobilePrepaid prepaid = openPrepaid();
        prepaid.proceedButton.performClick();
        assertEquals("Please enter number", String.valueOf(prepaid.mobileNumberInput.getError()));
        prepaid.mobileNumberInput.setText("9412300005");
        AppDriver.waitFor(() -> "Operator details not found".equals(ShadowToast.getTextOfLatestToast()));
        MobilePrepaidConfirm confirm = proceed(prepaid, "9812300005", "10");
        confirm.amountInput.setText("0");
        confirm.confirmButton.performClick();
        assertEquals("Please enter amount", String.valueOf(confirm.amountInput.getError()));
        assertNull(AppDriver.next(confirm));
    }

    /** The toolbar's support opens WhatsApp on the company's support number from the server. */
    @Test
    public void toolbarSupportOpensWhatsApp() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, "retail@123", "1234");
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Prepaid"));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.appBarSupport).getActionView().performClick();
        Intent[] chooser = new Intent[1];
        AppDriver.waitFor(() -> {
            Intent started;
            while ((started = shadowOf(home).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                    chooser[0] = started;
                }
            }
            return chooser[0] != null;
        });
        Intent whatsApp = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://api.whatsapp.com/send?phone=918000012348", whatsApp.getDataString());
    }

    /** Refer & Earn (toolbar, Profile tab) shows the member's code and the conditions from the server. */
    @Test
    public void referAndEarnShowsTheMembersCode() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, "retail@123", "1234");
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Prepaid"));
        // The toolbar's Refer: the code's failure path where Firebase Dynamic Links can't be reached.
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.appBarRefer).getActionView().performClick();
        AppDriver.waitFor(() -> "Could not create the referral link".equals(ShadowToast.getTextOfLatestToast()));
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigationPeople);
        AppDriver.waitFor(() -> home.findViewById(R.id.referRow) != null);
        home.findViewById(R.id.referRow).performClick();
        ReferAndEarn refer = (ReferAndEarn) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> refer.referCodeText.getText().toString().equals("RT1001"));
        String cashback = refer.cashbackValueText.getText().toString();
        assertTrue(cashback, cashback.contains("50"));
    }

    /**
     * The update is mandatory by the app's defaults; without the Play Store the check takes
     * the code's failure path and the home screen stays; where the store offers an update, the
     * immediate flow starts, and cancelling it closes the app.
     */
    @Test
    public void forcedUpdateStaysInForce() throws Exception {
        HomeActivity home = (HomeActivity) AppDriver.signIn(MOBILE, "retail@123", "1234");
        assertTrue(home.getMandatoryUpdate());
        Task<AppUpdateInfo> check = home.appUpdateManager.getAppUpdateInfo();
        AppDriver.waitFor(check::isComplete);
        assertFalse(check.isSuccessful());
        assertFalse(home.isFinishing());
        FakeAppUpdateManager store = new FakeAppUpdateManager(home);
        store.setUpdateAvailable(99, AppUpdateType.IMMEDIATE);
        home.appUpdateManager = store;
        new UpdateFlowListener(home).onSuccess(store.getAppUpdateInfo().getResult());
        assertTrue(store.isImmediateFlowVisible());
        shadowOf(home).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }
}
