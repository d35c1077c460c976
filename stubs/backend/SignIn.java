// Stand-in for the company's server (not available): sign-in, PIN and session endpoints.
package backend;

import app.common.ApiUrls;
import common.Constants;

import java.util.List;

import org.json.JSONObject;

/**
 * Login by mobile number + password or by Google e-mail (MainActivity, LoginActivity), the PIN
 * that unlocks the session (EnterPIN, ForgotPIN) and the session lock (data.Application,
 * ProfileFragment): leaving the app locks the session, so every later call answers -10 until the
 * PIN (or the device's biometric unlock) opens a new session.
 */
final class SignIn {
    private static final List<String> LOGIN_PARAMS = List.of("mobile_number", "password", "ip", "latitude", "longitude", "device_name");

    private SignIn() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        backend.on(ApiUrls.loginUrl, Backend.Access.OPEN, call -> login(state, call));
        backend.on(ApiUrls.googleLoginUrl, Backend.Access.OPEN, call -> googleLogin(state, call));
        backend.on(Constants.VERIFY_PIN_URL, Backend.Access.LOCKED_SESSION, call -> call.param("pin").equals(call.user.pin)
                ? new JSONObject().put("status", "1").put("token", state.openSession(call.user)).toString()
                : "2");
        backend.on(ApiUrls.REGENERATE_TOKEN_URL, Backend.Access.LOCKED_SESSION, call -> call.param("regenerate_token").equals("1")
                ? new JSONObject().put("status", "1").put("token", state.openSession(call.user)).toString()
                : new JSONObject().put("status", "0").toString());
        backend.on(ApiUrls.FORGOT_PIN, Backend.Access.LOCKED_SESSION, call -> forgotPin(state, call.user));
        backend.on(Constants.API_URL_LOGOUT, Backend.Access.LOCKED_SESSION, call -> {
            call.user.locked = true;
            return "1";
        });
        backend.on(Constants.API_URL_SESSION, Backend.Access.LOCKED_SESSION, call -> "1");
    }

    /** 1 + the new session; 2 inactive, 3 a parameter missing, 4 wrong password, 5 not registered. */
    private static String login(State state, Backend.Call call) throws Exception {
        if (!call.params.keySet().containsAll(LOGIN_PARAMS)) {
            return "3";
        }
        State.User user = state.byMobile(call.param("mobile_number"));
        if (user == null) {
            return "5";
        }
        if (!user.active) {
            return "2";
        }
        if (!user.password.equals(call.param("password"))) {
            return "4";
        }
        return new JSONObject().put("status", "1").put("customer_id", user.customerId).put("token", state.openSession(user))
                .put("auth", user.loginOtp).put("otp_type", user.otpType).put("email", user.email()).toString();
    }

    /** 1 + the new session and the member's password; 2 no active member has this e-mail. */
    private static String googleLogin(State state, Backend.Call call) throws Exception {
        State.User user = state.byEmail(call.param("email"));
        if (user == null || !user.active) {
            return "2";
        }
        return new JSONObject().put("status", "1").put("customer_id", user.customerId).put("token", state.openSession(user))
                .put("password", user.password).toString();
    }

    /** A new one-time PIN goes by SMS to the member's mobile: 1 sent; 2 no valid mobile number. */
    private static String forgotPin(State state, State.User user) {
        if (!user.mobile().matches("[6-9][0-9]{9}")) {
            return "2";
        }
        user.pin = state.digits(4);
        state.sendSms(user.mobile(), "Your new PIN is " + user.pin);
        return "1";
    }
}
