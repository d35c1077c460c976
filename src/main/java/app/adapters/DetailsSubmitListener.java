/*
 * Receives one submitted set of name, email, mobile number and address.
 */
package app.adapters;

public interface DetailsSubmitListener {

    void onDetailsSaved(String name, String email, String mobileNumber, String address);

}
