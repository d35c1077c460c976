package app.common;

/**
 * Server addresses read under these names; all derive from ApiUrls.baseUrl.
 */
public final class Constants {
    public static final String DELETE_ADDRESS_URL = ApiUrls.baseUrl + "api/delete_address";
    public static final String EKYC_REQUEST_URL = ApiUrls.baseUrl + "api/ekyc_request";
    public static final String EKYC_VERIFY_OTP_URL = ApiUrls.baseUrl + "api/ekyc_verify_otp";
    public static final String NSDL_PAN_URL = ApiUrls.baseUrl + "api/nsdl_pan";
}
