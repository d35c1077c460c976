// Stand-in for Cashfree PG SDK (not served): polls the order's payment state while the
// verification dialog waits. There is no gateway: the state is what a test has set with
// CFPaymentGatewayService.setTestResult, and unknown while it has set nothing.
package com.cashfree.pg.ui.hidden.dao;

import android.os.CountDownTimer;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.network.INetworkChecker;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class NativeCheckoutDAO {
    private static final long POLL_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);

    private final ExecutorService executor;
    private final INetworkChecker networkChecker;

    public NativeCheckoutDAO(ExecutorService executor, INetworkChecker networkChecker) {
        this.executor = executor;
        this.networkChecker = networkChecker;
    }

    public CFDropCheckoutPayment getCFNativeCheckoutPayment() {
        return CFPersistence.getInstance().getPayment();
    }

    /** Returns a timer, not yet started, that polls every 5 seconds for the given minutes. */
    public CountDownTimer startRecon(CFDropCheckoutPayment payment, int minutes, PollingListener listener) {
        String orderId = payment.getCfSession().getOrderId();
        return new CountDownTimer(TimeUnit.MINUTES.toMillis(minutes), POLL_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                executor.execute(() -> {
                    // Offline polls are skipped; the next tick tries again.
                    if (!networkChecker.isNetworkConnected()) {
                        return;
                    }
                    Boolean paid = CFPaymentGatewayService.getOrderResult(orderId);
                    if (paid == null) {
                        listener.onPending();
                    } else if (paid) {
                        listener.onComplete();
                    } else {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onFinish() {
                // The caller's own countdown reports the timeout.
            }
        };
    }

    public interface PollingListener {
        void onComplete();

        void onPending();

        void onFail();
    }
}
