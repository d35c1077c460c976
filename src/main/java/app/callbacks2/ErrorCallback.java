package app.callbacks2;

/**
 * Receives the VPA a Cashfree VPA request returned.
 */
public interface ErrorCallback {
    void onError(String info);
}
