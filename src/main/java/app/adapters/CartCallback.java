/*
 * Receives a cart update's outcome with the tag, product id and quantity sent.
 */
package app.adapters;

public interface CartCallback {

    void onCartUpdated(String tag, Boolean added, String productDetailsId, String quantity);

}
