// Stand-in for Cashfree PG SDK (not served): runs a checkout. There is no gateway, so a payment
// is unpaid: the callback gets onPaymentFailure ("cancelled" when nothing was set for the order,
// "failed" when it was set unpaid) unless a test has set the order paid with setTestResult, then
// it gets onPaymentVerify. What a test set ends with that test's process (clearTestResults).
package com.cashfree.pg.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.HashMap;
import java.util.Map;

public class CFPaymentGatewayService {
    private static final CFPaymentGatewayService instance = new CFPaymentGatewayService();
    private static final Map<String, Boolean> orderResults = new HashMap<>();

    private CFCheckoutResponseCallback checkoutCallback;

    public static CFPaymentGatewayService getInstance() {
        return instance;
    }

    /** For tests only: the outcome the checkout of this order will have. */
    public static synchronized void setTestResult(String orderId, boolean paid) {
        orderResults.put(orderId, paid);
    }

    /** For tests only: the process has ended, and with it what the tests set. */
    public static synchronized void clearTestResults() {
        orderResults.clear();
    }

    /** True paid, false unpaid, null nothing known for the order. */
    public static synchronized Boolean getOrderResult(String orderId) {
        return orderResults.get(orderId);
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) throws CFException {
        if (callback == null) {
            throw new CFException("checkout callback can not be null");
        }
        this.checkoutCallback = callback;
    }

    public void doPayment(Context context, CFDropCheckoutPayment payment) throws CFException {
        CFCheckoutResponseCallback callback = checkoutCallback;
        if (callback == null) {
            throw new CFException("checkout callback is not set");
        }
        CFPersistence.getInstance().setPayment(payment);
        String orderId = payment.getCfSession().getOrderId();
        // The result arrives later on the main thread, as it does when the checkout screen closes.
        new Handler(Looper.getMainLooper()).post(() -> {
            Boolean paid = getOrderResult(orderId);
            if (paid == null) {
                callback.onPaymentFailure(new CFErrorResponse("Payment cancelled"), orderId);
            } else if (paid) {
                callback.onPaymentVerify(orderId);
            } else {
                callback.onPaymentFailure(new CFErrorResponse("Payment failed"), orderId);
            }
        });
    }
}
