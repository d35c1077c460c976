package app.callbacks2;

/**
 * Receives the value a Cashfree request returned on success (the order token, or the VPA).
 */
public interface InfoCallback {
    void onInfo(String info);
}
