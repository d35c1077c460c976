// Stand-in for the company's server (not available): registration, password reset and the checks before them.
package backend;

import app.common.ApiUrls;
import common.Constants;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Checks of a mobile number or e-mail address before an OTP (VerifyMobile, CustomerMobileVerification,
 * UserRegistration, CustomerEmailVerification), the e-mailed OTPs (VerifyLoginEmailOTP,
 * CustomerEmailVerification: the reply is the code, which the app compares), the pincode lookup,
 * self-registration (Registration), registration from a Google sign-in (LoginActivity) and the
 * password reset after the phone OTP (ForgotPassword). The phone OTPs themselves are Firebase's
 * and checked on the device. Seed key "registration": pincodes (pincode to taluka, district, state).
 */
final class Registration {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern MOBILE = Pattern.compile("[6-9][0-9]{9}");

    private Registration() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        // 1 a member has this number (a password may be reset), 2 it is free (it may be registered).
        backend.on(ApiUrls.VERIFY_MOBILE, Backend.Access.OPEN, call -> state.byMobile(mobile(call, "mobile")) != null ? "1" : "2");
        backend.on(ApiUrls.SEND_MOBILE_OTP, Backend.Access.OPEN, call -> state.byMobile(mobile(call, "mobile")) != null ? "1" : "2");
        // 2 the address is free to register, 1 a member has it.
        backend.on(ApiUrls.VERIFY_OTP_URL, Backend.Access.OPEN, call -> state.byEmail(email(call)) != null ? "1" : "2");
        backend.on(ApiUrls.SEND_OTP_URL, Backend.Access.OPEN, call -> state.byEmail(email(call)) != null ? "3" : mail(state, email(call)));
        backend.on(ApiUrls.SEND_EMAIL_OTP, Backend.Access.OPEN, call -> {
            State.User user = state.byEmail(call.param("email"));
            return user == null ? "1" : !user.active ? "2" : mail(state, user.email());
        });
        backend.on(ApiUrls.pincodeUrl, Backend.Access.OPEN, call -> {
            JSONObject place = state.registration.getJSONObject("pincodes").optJSONObject(call.param("pincode"));
            return place == null ? "0" : place.toString();
        });
        backend.on(ApiUrls.registerUrl, Backend.Access.OPEN, call -> register(state, call));
        backend.on(ApiUrls.googleRegisterUrl, Backend.Access.OPEN, call -> googleRegister(state, call));
        // 1 the new password is set, 2 no member has this number.
        backend.on(Constants.FORGOT_PASSWORD_URL, Backend.Access.OPEN, call -> {
            State.User user = state.byMobile(call.param("mobile_number"));
            if (user == null) {
                return "2";
            }
            user.password = call.param("new_password");
            return "1";
        });
    }

    private static String mobile(Backend.Call call, String name) {
        String mobile = call.param(name);
        if (!MOBILE.matcher(mobile).matches()) {
            throw new IllegalArgumentException("bad mobile " + mobile);
        }
        return mobile;
    }

    private static String email(Backend.Call call) {
        String email = call.param("email");
        if (!EMAIL.matcher(email).matches()) {
            throw new IllegalArgumentException("bad email " + email);
        }
        return email;
    }

    /** Mails a new 6-digit code to the address and returns it (the app checks it on the device). */
    private static String mail(State state, String email) {
        String code = state.digits(6);
        state.outbox.add(email + ": Your OTP is " + code);
        return code;
    }

    /**
     * Self-registration: 1 the member is created (password and PIN are sent by SMS when the form
     * did not set them), 2 the e-mail is taken or the refer code unknown, 3 the mobile is taken.
     */
    private static String register(State state, Backend.Call call) throws Exception {
        String mobile = mobile(call, "mobile");
        if (state.byMobile(mobile) != null) {
            return "3";
        }
        String referCode = call.params.getOrDefault("refer_code", "");
        State.User upline = state.users.values().stream()
                .filter(u -> u.profile.optString("code").equalsIgnoreCase(referCode)).findFirst().orElse(null);
        if (state.byEmail(email(call)) != null || !referCode.isEmpty() && upline == null) {
            return "2";
        }
        State.User user = create(state, call, call.params.getOrDefault("custom_password", ""), call.params.getOrDefault("pin", ""));
        user.profile.put("lastName", call.param("last_name")).put("gstin", call.params.getOrDefault("gst_number", ""))
                .put("name", call.param("first_name") + " " + call.param("last_name"))
                .put("referredBy", upline == null ? "" : upline.profile.getString("code"));
        state.sendSms(mobile, "Welcome to Fennotro. Your password is " + user.password + " and your PIN is " + user.pin);
        return "1";
    }

    /** Registration from a Google sign-in: status 1 with the new session and password; status 2 taken. */
    private static String googleRegister(State state, Backend.Call call) throws Exception {
        String mobile = mobile(call, "mobile");
        if (state.byMobile(mobile) != null || state.byEmail(email(call)) != null) {
            return new JSONObject().put("status", "2").toString();
        }
        State.User user = create(state, call, "", "");
        user.profile.put("name", call.param("first_name"));
        state.sendSms(mobile, "Welcome to Fennotro. Your PIN is " + user.pin);
        return new JSONObject().put("status", "1").put("customer_id", user.customerId)
                .put("token", state.openSession(user)).put("password", user.password).toString();
    }

    /** A new active retailer with an empty wallet; a password or PIN not given is generated. */
    private static State.User create(State state, Backend.Call call, String password, String pin) throws Exception {
        String customerId = String.valueOf(state.users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(100) + 1);
        String[] types = {"3", "Corporate", "4", "Postpaid", "5", "Individual", "6", "Prepaid"};
        String type = call.param("customer_type");
        String typeName = "";
        for (int i = 0; i < types.length; i += 2) {
            typeName = types[i].equals(type) ? types[i + 1] : typeName;
        }
        JSONObject profile = new JSONObject().put("code", "RT" + customerId).put("firstName", call.param("first_name"))
                .put("lastName", "").put("mobile", call.param("mobile")).put("email", call.param("email"))
                .put("dob", call.params.getOrDefault("date_of_birth", "")).put("customerType", typeName)
                .put("userType", "1").put("category", type).put("businessName", call.params.getOrDefault("business_name", ""));
        for (String field : new String[] {"address", "village", "pincode", "taluka", "district", "state"}) {
            profile.put(field, call.params.getOrDefault(field, ""));
        }
        State.User user = new State.User(new JSONObject().put("customer_id", customerId)
                .put("password", password.isEmpty() ? "Fn@" + state.digits(6) : password)
                .put("pin", pin.isEmpty() ? state.digits(4) : pin).put("active", true).put("login_otp", "0")
                .put("otp_type", "1").put("balance", "0.00").put("profile", profile)
                .put("banking", new JSONObject().put("money_transfer_status", "0").put("aeps_status", "0")
                        .put("dmt_applied", "0").put("aeps_applied", "0")));
        state.users.put(customerId, user);
        return user;
    }
}
