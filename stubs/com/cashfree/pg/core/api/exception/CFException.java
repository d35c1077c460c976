// Stand-in for Cashfree PG SDK (not served): SDK error.
package com.cashfree.pg.core.api.exception;

public class CFException extends Exception {

    public CFException(String message) {
        super(message);
    }
}
