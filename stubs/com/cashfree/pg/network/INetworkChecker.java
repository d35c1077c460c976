// Stand-in for Cashfree PG SDK (not served): tells whether the device is online.
package com.cashfree.pg.network;

public interface INetworkChecker {
    boolean isNetworkConnected();
}
