package app.common;

import java.io.Serializable;

/**
 * The logged-in member's profile, held in AppHelper.session (and saved with the activity state).
 * code is the member's display id; its two-letter prefix is the member type (RT, DT, MD, ...).
 * companyName, displayName, merchantUPITxnNote and prefix are the settings of the company the
 * member belongs to (shown on payment screens and used in UPI notes). Every field starts empty,
 * so a field the profile reply did not fill reads as "".
 */
public final class AccountInfo implements Serializable {
    public String code = "";
    public String firstName = "";
    public String lastName = "";
    public String name = "";
    public String fatherName = "";
    public String mobile = "";
    public String email = "";
    public String dob = "";
    public String customerType = "";
    public String userType = "";
    public String category = "";
    public String businessName = "";
    public String profileImage = "";
    public String address = "";
    public String addressLine2 = "";
    public String taluka = "";
    public String district = "";
    public String state = "";
    public String pincode = "";
    public String accountNumber = "";
    public String ifsc = "";
    public String aadhaar = "";
    public String pan = "";
    public String gstin = "";
    public String kycStatus = "";
    public String kycType = "";
    public String lockStatus = "";
    public String aadhaarImageUrl = "";
    public String aadhaarBackImageUrl = "";
    public String panImageUrl = "";
    public String photoImageUrl = "";
    public String dmtApplicationID = "";
    public String panVerificationStatus = "";
    public String companyName = "";
    public String displayName = "";
    public String merchantUPITxnNote = "";
    public String prefix = "";
}
