package app.payments;

import java.util.ArrayList;

/**
 * Receives a DMT remitter lookup: the reply status, the remitter's details and limits, the
 * beneficiaries (ContactInfo) and, when the remitter must be verified, the OTP reference.
 */
public interface BeneficiaryListListener {
    void onDetailsLoaded(String status, String mobile, String firstName, String lastName, String address, String city,
                         String state, String pincode, String limitConsumed, String limitAvailable,
                         ArrayList beneficiaries, String otpReference);
}
