// Stand-in for Cashfree PG SDK (not served): the ways a checkout can pay.
package com.cashfree.pg.core.api.state;

public enum PaymentMode {
    UPI_COLLECT,
    UPI_INTENT,
    WALLET,
    NET_BANKING,
    CARD,
    PAY_LATER
}
