package app.adapters;

/**
 * Marks the order details screen as the target of its return/rating requests.
 */
public interface ReturnSubmitCallback {
}
