package app.callbacks;

import app.common.ApiUrls;

/**
 * App settings: server and page addresses (all under ApiUrls.baseUrl), the AES key of the request
 * protocol, and the sign-in and link identifiers.
 */
public final class AppConstants {
    public static final String BASE_URL = ApiUrls.baseUrl;
    public static final String imageBaseUrl = ApiUrls.imageBaseUrl;
    public static final String IMAGE_BASE_URL = imageBaseUrl;
    public static final String PLAN_IMAGE_URL = imageBaseUrl;
    public static final String f2 = imageBaseUrl;
    public static final String uploadsUrl = ApiUrls.baseUrl + "uploads/";
    public static final String WEB_URL = ApiUrls.baseUrl + "web/terms";
    public static final String webPageUrl = ApiUrls.baseUrl + "web/page";
    public static final String webLinkUrl = ApiUrls.baseUrl + "web/link";
    public static final String mobileVerificationUrl = ApiUrls.baseUrl + "web/mobile_verification";
    // AES-128 key shared with the server (AppHelper.encryptAes/decryptAes need 16, 24 or 32 chars).
    public static final String secretKey = "fennotro-aes-key";
    public static final String googleClientId = "fennotro-google-client-id";
    public static final String DYNAMIC_LINK_PREFIX = ApiUrls.baseUrl + "fennotro";
    public static final String DOMAIN_URI_PREFIX = DYNAMIC_LINK_PREFIX;
}
