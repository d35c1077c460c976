// Stand-in for Cashfree PG SDK (not served): state of the payment in progress.
package com.cashfree.pg.core.api.state;

public enum TxnState {
    SUCCESS
}
