// Stand-in for Cashfree PG SDK (not served): the checkout in progress and its state.
package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

public class CFPersistence {
    private static final CFPersistence instance = new CFPersistence();

    private CFDropCheckoutPayment payment;
    private TxnState status;

    public static CFPersistence getInstance() {
        return instance;
    }

    public synchronized void setPayment(CFDropCheckoutPayment payment) {
        this.payment = payment;
        this.status = null;
    }

    public synchronized CFDropCheckoutPayment getPayment() {
        return payment;
    }

    public synchronized void setStatus(TxnState status) {
        this.status = status;
    }
}
