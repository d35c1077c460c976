package app.common;

/**
 * Receives the details of a retailer looked up by mobile number: id, name, display id, business
 * name and photo path.
 */
public interface ProfileListener {
    void onRetailerDetails(String retailerId, String retailerName, String displayId, String businessName, String photo);
}
