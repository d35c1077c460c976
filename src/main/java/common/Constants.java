package common;

import app.common.ApiUrls;

/**
 * Server addresses read under these names; all derive from ApiUrls.baseUrl.
 */
public final class Constants {
    // The background lock logs the session out on the server; the next start checks the session.
    public static final String API_URL_LOGOUT = ApiUrls.LOGOUT;
    public static final String API_URL_SESSION = ApiUrls.baseUrl + "api/session";
    public static final String VERIFY_PIN_URL = ApiUrls.baseUrl + "api/verify_pin";
    public static final String FORGOT_PASSWORD_URL = ApiUrls.baseUrl + "api/forgot_password";
    public static final String STATE_LIST = ApiUrls.baseUrl + "api/state_list";
    public static final String OPERATOR_LIST = ApiUrls.baseUrl + "api/operator_list";
    public static final String BILLING_UNIT_LIST = ApiUrls.baseUrl + "api/billing_unit_list";
    public static final String OTT_PLAN_LIST = ApiUrls.baseUrl + "api/ott_plan_list";
    public static final String SET_TOP_BOX_LIST = ApiUrls.baseUrl + "api/set_top_box_list";
    public static final String PROMOCODE_LIST = ApiUrls.baseUrl + "api/promocode_list";
    public static final String EARNING_LIST_URL = ApiUrls.baseUrl + "api/earning_list";
    public static final String QR_REPORTS_URL = ApiUrls.baseUrl + "api/qr_reports";
    public static final String QR_CHART_URL = ApiUrls.baseUrl + "api/qr_chart";
    public static final String QR_SUMMARY_URL = ApiUrls.baseUrl + "api/qr_summary";
    public static final String IMAGE_URL = ApiUrls.IMAGE_URL;
    // The payment-options request of the home screen.
    public static final String value = ApiUrls.PAYMENT_OPTIONS_URL;
}
