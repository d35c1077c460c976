// Stand-in for the company's server (not available): profile, e-KYC, document upload, password and PIN endpoints.
package backend;

import app.common.ApiUrls;
import app.common.Constants;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import security.Hashing;

/**
 * The member's own bank accounts for the e-KYC (bankListUrl: the accounts AddBank keeps), the
 * Aadhaar-OTP e-KYC (EKYC_SUBMIT sends an OTP to the member's mobile, EKYC_VERIFY_OTP_URL checks
 * it and marks the PAN verified: the gate of the DMT / AePS activation), the profile and document
 * upload (a multipart POST to the server's base address: "data" the AES JSON of the form, "hash"
 * its SHA-256, JPEG parts; the documents are then served under uploads/kyc/), and the change of
 * the login password and of the PIN, which the next login or PIN check takes.
 */
final class Profile {
    private static final String[][] DOCUMENTS = {{"aadhar_file", "aadhaarImageUrl"}, {"aadhaar_back_file", "aadhaarBackImageUrl"},
            {"pan_file", "panImageUrl"}, {"photo_file", "photoImageUrl"}};
    /** The upload's form keys and the profile fields the form shows them in (EKYCProfile.onRefresh). */
    private static final String[][] PERSONAL = {{"first_name", "name"}, {"last_name", "fatherName"}, {"full_name", "email"},
            {"date_of_birth", "dob"}, {"pincode", "pincode"}, {"village", "address"}, {"taluka", "taluka"},
            {"district", "district"}, {"state", "state"}};

    private Profile() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        backend.on(ApiUrls.bankListUrl, Backend.Access.SESSION, call -> banks(state, call.user).toString());
        backend.on(ApiUrls.EKYC_SUBMIT, Backend.Access.SESSION, call -> submit(state, call));
        backend.on(Constants.EKYC_VERIFY_OTP_URL, Backend.Access.SESSION, call -> verify(state, call));
        backend.on(ApiUrls.CHANGE_PASSWORD_URL, Backend.Access.SESSION, call -> changePassword(call));
        backend.on(ApiUrls.CHANGE_PIN_URL, Backend.Access.SESSION, call -> changePin(call));
        backend.onRaw(ApiUrls.baseUrl, (type, body) -> Backend.encrypt(upload(backend, type, body)).getBytes(StandardCharsets.UTF_8));
    }

    /** The member's accounts (kept by Settings: ADD_BANK) with their bank's name. */
    private static JSONArray banks(State state, State.User user) throws Exception {
        JSONArray banks = new JSONArray();
        JSONArray all = state.settings.getJSONArray("customer_banks");
        JSONArray options = state.settings.getJSONArray("bank_options");
        for (int i = 0; i < all.length(); i++) {
            JSONObject bank = all.getJSONObject(i);
            for (int j = 0; j < options.length() && bank.getString("customer_id").equals(user.customerId); j++) {
                if (options.getJSONObject(j).getString("id").equals(bank.getString("bank_id"))) {
                    banks.put(new JSONObject(bank.toString()).put("name", options.getJSONObject(j).getString("name")));
                }
            }
        }
        return banks;
    }

    /**
     * Starts the Aadhaar e-KYC: the terms agreed, a valid Aadhaar and PAN, a location and one of the
     * member's accounts (number + IFSC); the OTP goes by SMS to the member's mobile.
     */
    private static String submit(State state, Backend.Call call) throws Exception {
        String aadhaar = call.param("aadhaar_number");
        String pan = call.param("pan_number");
        String message = null;
        if (!call.param("terms_agree").equals("Y")) {
            message = "Please accept the terms";
        } else if (!aadhaar.matches("[2-9][0-9]{11}")) {
            message = "Invalid Aadhaar number";
        } else if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            message = "Invalid PAN";
        } else if (Double.parseDouble(call.param("latitude")) == 0 && Double.parseDouble(call.param("longitude")) == 0) {
            message = "Location required";
        } else if (!hasAccount(state, call.user, call.param("account_number"), call.param("ifsc"))) {
            message = "Bank account not found";
        }
        if (message != null) {
            return new JSONObject().put("status", "0").put("message", message).toString();
        }
        String reference = "OTP" + state.digits(10);
        JSONObject request = new JSONObject().put("customer_id", call.user.customerId).put("order_id", "EKYC" + state.digits(8))
                .put("request_id", state.digits(12)).put("hash", Hashing.hash(reference + state.digits(8))).put("otp", state.digits(6))
                .put("aadhaar", aadhaar).put("pan", pan).put("account_number", call.param("account_number")).put("ifsc", call.param("ifsc"));
        state.ekycRequests.put(reference, request);
        state.sendSms(call.user.mobile(), "Your Aadhaar e-KYC OTP is " + request.getString("otp"));
        return new JSONObject().put("status", "1").put("message", "OTP sent to the mobile number linked with Aadhaar")
                .put("order_id", request.getString("order_id")).put("request_id", request.getString("request_id"))
                .put("data", new JSONObject().put("otpReferenceID", reference).put("hash", request.getString("hash"))).toString();
    }

    private static boolean hasAccount(State state, State.User user, String number, String ifsc) throws Exception {
        JSONArray banks = banks(state, user);
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("account_number").equals(number) && banks.getJSONObject(i).getString("ifsc").equals(ifsc)) {
                return true;
            }
        }
        return false;
    }

    /** The OTP of an open e-KYC request: the member's KYC and PAN are verified, the request closed. */
    private static String verify(State state, Backend.Call call) throws Exception {
        JSONObject request = state.ekycRequests.optJSONObject(call.param("otpReferenceID"));
        if (request == null || !request.getString("customer_id").equals(call.user.customerId)
                || !request.getString("hash").equals(call.param("hash")) || !request.getString("order_id").equals(call.param("order_id"))
                || !request.getString("request_id").equals(call.param("request_id"))) {
            return new JSONObject().put("status", "0").put("message", "e-KYC request not found").toString();
        }
        if (!request.getString("otp").equals(call.param("otp"))) {
            return new JSONObject().put("status", "0").put("message", "Invalid OTP").toString();
        }
        state.ekycRequests.remove(call.param("otpReferenceID"));
        String aadhaar = request.getString("aadhaar");
        call.user.profile.put("aadhaar", "XXXXXXXX" + aadhaar.substring(8)).put("pan", request.getString("pan"))
                .put("accountNumber", request.getString("account_number")).put("ifsc", request.getString("ifsc"))
                .put("kycStatus", "2").put("panVerificationStatus", "2").put("dmtApplicationID", "2");
        return new JSONObject().put("status", "1").put("message", "e-KYC completed successfully").toString();
    }

    /** 3 changed (the session ends: log in again), 1 the old password is wrong, 2 the new one is too short. */
    private static String changePassword(Backend.Call call) {
        if (!call.param("old_password").equals(call.user.password)) {
            return "1";
        }
        if (call.param("new_password").length() < 8) {
            return "2";
        }
        call.user.password = call.param("new_password");
        call.user.token = "";
        return "3";
    }

    /** 2 changed, 3 the old PIN is wrong, 1 the new PIN is not four digits. */
    private static String changePin(Backend.Call call) {
        if (!call.param("old_pin").equals(call.user.pin)) {
            return "3";
        }
        if (!call.param("new_pin").matches("[0-9]{4}")) {
            return "1";
        }
        call.user.pin = call.param("new_pin");
        return "2";
    }

    /**
     * The profile upload of an open session: a KYC-verified member keeps the personal details, a
     * locked member (lockStatus 2) the Aadhaar, PAN and documents; the business name and GST number
     * always change. Each document is kept and served at its new address; the photo is also the
     * member's profile picture (under the app's uploads address).
     */
    private static String upload(Backend backend, String type, byte[] body) throws Exception {
        Map<String, byte[]> parts = multipart(type, body);
        String plain = Backend.decrypt(new String(parts.get("data"), StandardCharsets.UTF_8));
        if (!Hashing.hash(plain).equals(new String(parts.get("hash"), StandardCharsets.UTF_8))) {
            return new JSONObject().put("status", "0").put("message", "Invalid data").toString();
        }
        JSONObject data = new JSONObject(plain);
        State state = backend.state;
        State.User user = state.session(data.optString("customer_id"), data.optString("comman_token"));
        if (user == null || user.locked || !data.optString("password").equals(user.password)) {
            return new JSONObject().put("status", "0").put("message", "Session expired, please login again").toString();
        }
        JSONObject profile = user.profile;
        boolean verified = profile.optString("kycStatus").equals("2");
        boolean locked = profile.optString("lockStatus").equals("2");
        for (String[] field : PERSONAL) {
            if (!verified && !data.optString(field[0]).isEmpty()) {
                profile.put(field[1], data.getString(field[0]));
            }
        }
        if (!locked && data.has("aadhaar_number") && !data.getString("aadhaar_number").startsWith("X")) {
            profile.put("aadhaar", data.getString("aadhaar_number")).put("pan", data.getString("pan_number"));
        }
        profile.put("businessName", data.getString("business_name")).put("gstin", data.getString("gst_number"));
        for (String[] document : DOCUMENTS) {
            byte[] jpeg = parts.get(document[0]);
            if (!locked && jpeg != null) {
                String path = "uploads/kyc/" + user.customerId + "_" + document[0] + "_" + state.digits(6) + ".jpg";
                state.uploads.put(path, jpeg);
                profile.put(document[1], path);
                if (document[0].equals("photo_file")) {
                    profile.put("profileImage", path.substring("uploads/".length()));
                }
                backend.onRaw(ApiUrls.baseUrl + path, (ignored, request) -> state.uploads.get(path));
            }
        }
        return new JSONObject().put("status", "1").put("message", "Profile updated successfully").toString();
    }

    /** The parts of a multipart/form-data body by name (a text part's bytes are its text). */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
