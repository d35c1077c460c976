/*
 * Lets the user add money through the Cashfree drop checkout. On creation it asks the server for
 * the locked amount, which an entered amount must reach, and lists only the payment modes that
 * intent extras enable. Pressing pay checks the amount and the chosen mode, then asks the server
 * for an order. The order response builds a Cashfree session limited to the selected mode and
 * starts checkout, whose result comes back through onPaymentVerify or onPaymentFailure. The shared
 * requestType field tells onResponse which request answered, so it is set before each send.
 */
package com.fennotro.add_money.cashfree;

import paymentmode.PaymentModeAdapter;
import paymentmode.PaymentModeItem;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.view.ViewHelper;
import app.util.ValidationUtils;

public class AddMoneyCashfree extends AppCompatActivity implements ResponseListener, CFCheckoutResponseCallback {

    public EditText amountInput;
    public Button payButton;
    public TextView lockedBalanceText;
    public ListView paymentModesList;
    /**
     * Plain-string form of the server's lock. It stays "" until a lock response is parsed, and
     * onPayAmountClick then reads it as 0.
     */
    public String lockedAmount = "";
    // Tells which request the next server response belongs to
    public Integer requestType = 0;
    /**
     * Values that onResponse compares requestType against; the initial 0 matches neither, so a
     * response arriving under it is ignored.
     */
    public final Integer requestTypeLock = 1, requestTypeOrder = 2;
    /**
     * A mode stays false, and so is left out of the list, unless its intent extra is present and
     * true.
     */
    public Boolean netBankingEnabled = false, debitCardEnabled = false, upiEnabled = false, walletEnabled = false,
            creditCardEnabled = false;
    /**
     * Text handed to each listed mode's PaymentModeItem.
     */
    public String upiMessage = "", netBankingMessage = "", creditCardMessage = "", debitCardMessage = "", walletMessage = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_cashfree);
        getSupportActionBar().setTitle(R.string.add_amount);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        lockedBalanceText = findViewById(R.id.lockedBalanceText);
        paymentModesList = findViewById(R.id.paymentModesList);

        ViewHelper.setupButton(payButton);

        // Set before sending so that the lock response is routed to the first branch of
        // onResponse.
        requestType = requestTypeLock;
        // The lock request carries no parameters.
        HashMap<String, String> hashMap = new HashMap<>();
        new ApiRequest(this, this,
                ApiUrls.FUND_REQUEST_LOCK_URL,
                hashMap, this, Boolean.TRUE).send();

        Intent intent = getIntent();
        if (intent.hasExtra("upi")) {
            upiEnabled = intent.getBooleanExtra("upi", false);
        }
        if (intent.hasExtra("credit_card")) {
            creditCardEnabled = intent.getBooleanExtra("credit_card", false);
        }
        if (intent.hasExtra("debit_card")) {
            debitCardEnabled = intent.getBooleanExtra("debit_card", false);
        }
        if (intent.hasExtra("netbanking")) {
            netBankingEnabled = intent.getBooleanExtra("netbanking", false);
        }
        if (intent.hasExtra("wallet")) {
            walletEnabled = intent.getBooleanExtra("wallet", false);
        }
        if (intent.hasExtra("upi_msg")) {
            upiMessage = intent.getStringExtra("upi_msg");
        }
        if (intent.hasExtra("nb_msg")) {
            netBankingMessage = intent.getStringExtra("nb_msg");
        }
        if (intent.hasExtra("cc_msg")) {
            creditCardMessage = intent.getStringExtra("cc_msg");
        }
        if (intent.hasExtra("dc_msg")) {
            debitCardMessage = intent.getStringExtra("dc_msg");
        }
        if (intent.hasExtra("wallet_msg")) {
            walletMessage = intent.getStringExtra("wallet_msg");
        }

        // Rows are added in the order UPI, net banking, credit card, debit card, wallet, with mode
        // ids 9, 7, 10, 11 and 8, which the switch in onResponse maps back to Cashfree modes. For
        // example, with only upi and wallet true, position 0 holds id 9 and position 1 holds id 8.
        ArrayList<PaymentModeItem> paymentModeItems = new ArrayList<>();
        if (upiEnabled) {
            paymentModeItems.add(new PaymentModeItem(9, R.drawable.ic_upi, R.string.upi_id, upiMessage));
        }
        if (netBankingEnabled) {
            paymentModeItems.add(new PaymentModeItem(7, R.drawable.ic_net_banking, R.string.net_banking, netBankingMessage));
        }
        if (creditCardEnabled) {
            paymentModeItems.add(new PaymentModeItem(10, R.drawable.ic_credit_card, R.string.credit_card, creditCardMessage));
        }
        if (debitCardEnabled) {
            paymentModeItems.add(new PaymentModeItem(11, R.drawable.ic_credit_card, R.string.debit_card, debitCardMessage));
        }
        if (walletEnabled) {
            paymentModeItems.add(new PaymentModeItem(8, R.drawable.ic_wallet, R.string.wallet, walletMessage));
        }

        PaymentModeAdapter paymentModeAdapter = new PaymentModeAdapter(this, R.layout.row_payment_mode, paymentModeItems);
        // No payment mode is selected at first
        paymentModeAdapter.selectedPosition = -1;
        paymentModeAdapter.context = this;
        paymentModeAdapter.resource = R.layout.row_payment_mode;
        paymentModeAdapter.items = paymentModeItems;
        paymentModesList.setAdapter(paymentModeAdapter);

        try {
            // Registers this activity for checkout results; if a CFException is thrown it is only
            // printed, and no callbacks are registered.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
        } catch (CFException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (requestType.compareTo(requestTypeLock) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                BigDecimal fundRequestLock = BigDecimal.ZERO;
                try {
                    // A missing or non-numeric fund_request_lock leaves the lock at zero.
                    fundRequestLock = new BigDecimal(jsonObject.getString("fund_request_lock"));
                } catch (Exception ignored) { }
                // Zero is rebuilt with scale 0 so toPlainString gives "0" rather than, say,
                // "0.00". Other values lose trailing zeros: "100.50" becomes "100.5", and "100.00"
                // becomes 1E+2, which toPlainString prints as "100".
                if (fundRequestLock.signum() == 0) {
                    fundRequestLock = new java.math.BigDecimal(BigInteger.ZERO, 0);
                } else {
                    fundRequestLock = fundRequestLock.stripTrailingZeros();
                }
                lockedAmount = fundRequestLock.toPlainString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, in which case the hint shows the previous
            // lockedAmount, "" at first.
            lockedBalanceText.setText(getResources().getString(R.string.fund_request_lock_hint, lockedAmount));
        } else if (requestType.compareTo(requestTypeOrder) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only status "1" starts checkout; any other status shows the server's message.
                if (jsonObject.getString("status").equals("1")) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    String env = dataObj.getString("env");
                    String token = dataObj.getString("token");
                    String orderId = dataObj.getString("order_id");

                    CFSession.Environment environment;
                    // Only the exact value "test" selects the sandbox; every other env value goes
                    // to production.
                    if (env.equals("test")) {
                        environment = CFSession.Environment.SANDBOX;
                    } else {
                        environment = CFSession.Environment.PRODUCTION;
                    }

                    CFSession cfSession = new CFSession.CFSessionBuilder()
                            .setEnvironment(environment)
                            .setOrderToken(token)
                            .setOrderId(orderId)
                            .build();

                    PaymentModeAdapter paymentModeAdapter = ((PaymentModeAdapter) paymentModesList.getAdapter());
                    // Reads the selection at response time. onPayAmountClick sends the order only
                    // when selectedPosition is 0 or more.
                    int modeId = ((PaymentModeItem) paymentModeAdapter.getItem(paymentModeAdapter.selectedPosition)).modeId;
                    CFPaymentComponent.CFPaymentModes paymentMode = null;
                    // Ids 10 and 11 both map to CARD, so credit and debit share one checkout mode.
                    // An id outside 7 to 11 leaves paymentMode null.
                    switch (modeId) {
                        case 7:
                            paymentMode = CFPaymentComponent.CFPaymentModes.NB;
                            break;
                        case 8:
                            paymentMode = CFPaymentComponent.CFPaymentModes.WALLET;
                            break;
                        case 9:
                            paymentMode = CFPaymentComponent.CFPaymentModes.UPI;
                            break;
                        case 10:
                        case 11:
                            paymentMode = CFPaymentComponent.CFPaymentModes.CARD;
                            break;
                    }

                    // The component holds only the selected mode, so checkout offers that one
                    // mode.
                    CFPaymentComponent cfPaymentComponent = new CFPaymentComponent.CFPaymentComponentBuilder()
                            .add(paymentMode)
                            .build();

                    // Bar and button backgrounds come from a string resource; the text colours are
                    // fixed hex values.
                    CFTheme cfTheme = new CFTheme.CFThemeBuilder()
                            .setNavigationBarBackgroundColor(getResources().getString(R.string.sml_app_color))
                            .setNavigationBarTextColor("#FFFFFF")
                            .setButtonBackgroundColor(getResources().getString(R.string.sml_app_color))
                            .setButtonTextColor("#FFFFFF")
                            .setPrimaryTextColor("#000000")
                            .setSecondaryTextColor("#000000")
                            .build();

                    CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                            .setSession(cfSession)
                            .setCFUIPaymentModes(cfPaymentComponent)
                            .setCFNativeCheckoutUITheme(cfTheme)
                            .build();

                    // Results arrive through the callbacks registered in onCreate.
                    CFPaymentGatewayService.getInstance().doPayment(this, cfDropCheckoutPayment);
                } else {
                    AppHelper.showToast(this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                // Any JSON or SDK error ends here. String.valueOf turns a null message into the
                // text "null" instead of failing.
                e.printStackTrace();
                AppHelper.showToast(this, String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Goes back first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Validates the input and, if it passes, sends the order request whose response starts
     * checkout.
     */
    public void onPayAmountClick(View view) {
        String amountString = amountInput.getText().toString().trim();
        Double amount;
        try {
            // Empty or non-numeric input becomes 0, which fails the first check below.
            amount = Double.parseDouble(amountString);
        } catch (Exception e) {
            amount = 0.0;
        }

        Double lockedAmt;
        try {
            // Before the lock response arrives lockedAmount is "", so lockedAmt is 0 and any
            // positive amount passes the lock check.
            lockedAmt = Double.parseDouble(lockedAmount);
        } catch (Exception e) {
            lockedAmt = 0.0;
        }

        int selectedPosition = -1;
        PaymentModeAdapter paymentModeAdapter = (PaymentModeAdapter) paymentModesList.getAdapter();
        // With no adapter, selectedPosition stays -1 and the mode check fails.
        if (paymentModeAdapter != null) {
            selectedPosition = paymentModeAdapter.selectedPosition;
        }

        Boolean isValid;
        // Checks run in order: positive amount, then at least the lock, then a mode chosen. With
        // lock "500", 499.5 gets the lock hint error, while 500 passes if a mode is selected.
        if (amount.compareTo(0.0) <= 0) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (amount.compareTo(lockedAmt) >= 0) {
            if (selectedPosition < 0) {
                isValid = false;
                AppHelper.showToast(this, getResources().getString(R.string.please_select_payment_mode));
            } else {
                isValid = true;
            }
        } else {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.fund_request_lock_hint, lockedAmount));
            amountInput.requestFocus();
        }

        if (isValid) {
            HashMap<String, String> hashMap = new HashMap<>();
            ValidationUtils.putFieldValue(amountInput, hashMap, "amount");
            // Set before sending so the order response reaches the checkout branch of onResponse.
            requestType = requestTypeOrder;
            new ApiRequest(this, this,
                    ApiUrls.CASHFREE_ORDER_URL,
                    hashMap, this, Boolean.TRUE).send();
        }
    }

    @Override
    public final void onPaymentVerify(String orderId) {
        // Verification closes the screen after a confirmation toast.
        AppHelper.showToast(this, getResources().getString(R.string.add_money_submitted_msg));
        finish();
    }

    @Override
    public final void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId) {
        // On failure the screen stays open, so the user can pay again.
        AppHelper.showToast(this, cfErrorResponse.getMessage());
    }
}
