/*
 * Callback that receives a single string result through onResult.
 */
package app.payments;

public interface ResultCallback {
    void onResult(String result);
}
