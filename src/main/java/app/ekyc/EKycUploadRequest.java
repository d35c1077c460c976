/*
 * Builds a Volley POST to ApiUrls.baseUrl whose body is a hand-written multipart/form-data stream
 * for an eKYC profile screen. getBody first calls getParams, which reads the form fields of the
 * EKYCProfile held by profileHolder and adds session values and a stored password. getParams then
 * packs that JSON into two text parts: an AES-encrypted "data" and its "hash". Next,
 * collectImageFiles turns each unlocked image view that has a drawable into a JPEG file part, and
 * getBody closes the stream with the terminating boundary. The NetworkResponse goes back unparsed
 * to the CallbackDispatcher, and errors go to the CallbackHandler.
 */
package app.ekyc;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.CallbackDispatcher;
import common.FilePart;
import app.dispatch.CallbackHandler;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import security.Hashing;
import app.support.CarouselListener;
import tokens.COMMAN_TOKEN;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.SharedPreferences;

import com.fennotro.profile.EKYCProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a raw Request with no type argument; the result it delivers is the NetworkResponse
 * returned by parseNetworkResponse.
 */
public final class EKycUploadRequest extends Request {
    public final CarouselListener profileHolder;
    /**
     * The boundary is fixed once per request, so getBodyContentType and every part written by
     * getBody share one marker: "apiclient-" followed by the construction time in milliseconds.
     */
    public final String boundary = "apiclient-" + System.currentTimeMillis();
    public final Response.Listener responseListener;
    public final Response.ErrorListener errorListener;

    public EKycUploadRequest(CarouselListener profileHolder, CallbackDispatcher responseListener, CallbackHandler errorListener) {
        // Method code 1 is Volley's Request.Method.POST. The error listener is also passed to the
        // superclass, which keeps its own reference to it.
        super(1, ApiUrls.baseUrl, errorListener);
        this.profileHolder = profileHolder;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    @Override
    public final Map getHeaders() {
        // No extra headers are sent; the Content-Type comes from getBodyContentType instead.
        return Collections.emptyMap();
    }

    @Override
    public final void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse wraps the NetworkResponse itself as the
        // success result.
        responseListener.onResponse((NetworkResponse) response);
    }

    @Override
    public final void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    public final String getBodyContentType() {
        // This boundary must match the one written in getBody, or the server cannot split the
        // parts.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // getParams rebuilds and encrypts the JSON on each call, so the body reflects the form
            // as it stands when Volley asks for it.
            Map<String, String> params = getParams();
            if (params.size() > 0) {
                // The cast is valid because getParams creates a HashMap, and that map always holds
                // "data" and "hash", so this branch runs every time.
                writeTextParts(dos, (HashMap<String, String>) params);
            }
            HashMap<String, FilePart> files = collectImageFiles();
            // When the map is empty (every image is locked or has no drawable), the body carries
            // only the text parts.
            if (files.size() > 0) {
                writeFilePart(dos, files);
            }
            // The two dashes after the boundary mark the end of the multipart body.
            dos.writeBytes("--" + boundary + "--" + "\r\n");
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the method returns null, so no body bytes are supplied.
            return null;
        }
    }

    @Override
    public final Map getParams() {
        Map params = new HashMap<>();
        JSONObject jsonRequest = new JSONObject();
        try {
            // The session stores types as strings, so the value is compared as the text "2". A
            // userType of "2" skips the personal-details block below.
            boolean isProfile = !AppHelper.session.userType.equals(Integer.valueOf(2).toString());
            EKYCProfile profile = (EKYCProfile) profileHolder.target;

            // Each value is the trimmed text of the named view, so a blank field is sent as an
            // empty string.
            if (isProfile) {
                jsonRequest.put("first_name", profile.nameField.getText().toString().trim());
                jsonRequest.put("last_name", profile.fatherNameField.getText().toString().trim());
                jsonRequest.put("full_name", profile.emailField.getText().toString().trim());
                String dob1 = "";
                try {
                    // Converts the displayed date from day/month/year to ISO order; for example,
                    // "05/03/1990" becomes "1990-03-05".
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                    Date date1 = sdf1.parse(profile.dobField.getText().toString().trim());
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    dob1 = sdf2.format(date1);
                } catch (ParseException e1) {
                    // If parsing fails, dob1 stays empty and date_of_birth is sent as "".
                    e1.printStackTrace();
                }
                jsonRequest.put("date_of_birth", dob1);
                jsonRequest.put("address", profile.mobileField.getText().toString().trim());
                jsonRequest.put("pincode", profile.pincodeField.getText().toString().trim());
                jsonRequest.put("village", profile.addressField.getText().toString().trim());
                jsonRequest.put("taluka", profile.talukaField.getText().toString().trim());
                jsonRequest.put("district", profile.districtField.getText().toString().trim());
                jsonRequest.put("state", profile.stateField.getText().toString().trim());
            }
            // The Aadhaar and PAN numbers are added only when neither kycType nor userType equals
            // "2".
            if (!AppHelper.session.kycType.equals(Integer.valueOf(2).toString()) && !AppHelper.session.userType.equals(Integer.valueOf(2).toString())) {
                jsonRequest.put("aadhaar_number", profile.aadhaarField.getText().toString().trim());
                jsonRequest.put("pan_number", profile.panField.getText().toString().trim());
            }
            // The business name and GST number are added for every user type.
            jsonRequest.put("business_name", profile.addressLine2Field.getText().toString().trim());
            jsonRequest.put("gst_number", profile.gstinField.getText().toString().trim());

            //Security Token Pass
            jsonRequest.put("securityToken", COMMAN_TOKEN.SECURITY_TOKEN);
            jsonRequest.put("comman_token", AppHelper.password);
            jsonRequest.put("customer_id", AppHelper.username);
            jsonRequest.put("firebase_token", AppHelper.pin);

            //Password
            String password = "";
            // Mode 0 is MODE_PRIVATE. A password under "pass" in the Google login preferences
            // takes priority. The plain login preferences are read only when that key is absent,
            // and if neither holds a password an empty string is sent.
            SharedPreferences googlePrefs = profile.getSharedPreferences("google_login_pref", 0);
            if (googlePrefs.contains("pass")) {
                String temp = googlePrefs.getString("pass", "");
                password = AppHelper.decryptAes(temp);
            } else {
                SharedPreferences preferences =
                        profile.getSharedPreferences("login_pref", 0);
                if (preferences.contains("password")) {
                    String temp = preferences.getString("password", "");
                    password = AppHelper.decryptAes(temp);
                }
            }
            jsonRequest.put("password", password);

        } catch (JSONException e) {
            // A JSONException stops adding fields, but whatever was already put is still encrypted
            // and sent below.
            e.printStackTrace();
        }
        // The hash is computed over the same plaintext JSON that gets encrypted, so the two parts
        // describe one payload.
        String data = AppHelper.encryptAes(String.valueOf(jsonRequest));
        String hash = Hashing.hash(String.valueOf(jsonRequest));
        params.put("data", data);
        params.put("hash", hash);
        return params;
    }

    /**
     * Each text part is a delimiter line, a Content-Disposition header, a blank line, then the
     * value and CRLF. DataOutputStream.writeBytes writes one byte per char, its low eight bits.
     */
    public final void writeTextPart(DataOutputStream wr, String name, String value) throws IOException {
        wr.writeBytes("--" + boundary + "\r\n");
        wr.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n");
        wr.writeBytes("\r\n");
        wr.writeBytes(value + "\r\n");
    }

    /**
     * Entries are written in HashMap iteration order, so the order of the parts in the body is not
     * fixed.
     */
    public final void writeTextParts(DataOutputStream wr, HashMap<String, String> textParts) throws IOException {
        try {
            Set<Map.Entry<String, String>> entries = textParts.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                writeTextPart(wr, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException. Here it is rethrown
            // unchecked instead of reaching getBody's IOException handler.
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
    }

    /**
     * Each entry becomes a part named by its map key, with the FilePart's fileName as the filename
     * and a fixed image/jpeg content type.
     */
    public final void writeFilePart(DataOutputStream wr, HashMap<String, FilePart> fileParts) throws IOException {
        Set<Map.Entry<String, FilePart>> fileEntries = fileParts.entrySet();
        for (Map.Entry<String, FilePart> entry : fileEntries) {
            FilePart filePart = entry.getValue();
            String key = entry.getKey();
            wr.writeBytes("--" + boundary + "\r\n");
            wr.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + filePart.fileName + "\"" + "\r\n");
            wr.writeBytes("Content-Type: image/jpeg" + "\r\n");
            wr.writeBytes("\r\n");
            ByteArrayInputStream inputStream = new ByteArrayInputStream(filePart.data);
            // The image is copied in chunks of at most 2 MiB (2,097,152 bytes). For example, a
            // 3,000,000-byte image is copied as 2,097,152 bytes and then 902,848 bytes. The loop
            // ends when available() reaches 0 and read returns 0 or -1.
            int maxBufferSize = 2 * 1024 * 1024;
            int bytesAvailable = inputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = inputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                wr.write(buffer, 0, bufferSize);
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }
            // A CRLF ends the file data before the next delimiter.
            wr.writeBytes("\r\n");
        }
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is not parsed; only the cache headers are read, and the whole
            // NetworkResponse becomes the result.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(response, cacheEntry);
        } catch (Exception e) {
            // Any exception here is delivered to deliverError as a ParseError.
            ParseError error = new ParseError(e);
            return Response.error(error);
        }
    }

    public final HashMap<String, FilePart> collectImageFiles() {
        HashMap<String, FilePart> files = new HashMap<>();
        // One timestamp is shared, so every file name from one upload has the same suffix, as in
        // "pan_<millis>.jpg".
        long currentTimeMillis = System.currentTimeMillis();
        EKYCProfile profile = (EKYCProfile) profileHolder.target;
        String aadhar_file = "aadhar_" + currentTimeMillis + ".jpg";
        String pan_file = "pan_" + currentTimeMillis + ".jpg";
        String photo_file = "photo_" + currentTimeMillis + ".jpg";
        String aadhaar_back_file = "aadhar_back" + currentTimeMillis + ".jpg";

        Bitmap bitmapAadhar, bitmapAadharBack;
        Bitmap bitmapPAN, bitmapPhoto;
        // An image is added only when its lock flag is false and its view has a drawable. That
        // drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        if (!profile.aadhaarLocked) {
            if (profile.aadhaarImage.getDrawable() != null) {
                bitmapAadhar = ((BitmapDrawable) profile.aadhaarImage.getDrawable()).getBitmap();
                byte[] byte_file = EKYCProfile.compressBitmap(bitmapAadhar);
                FilePart filePart = new FilePart(aadhar_file, byte_file);
                files.put("aadhar_file", filePart);
            }
        }
        if (!profile.aadhaarBackLocked) {
            if (profile.aadhaarBackImage.getDrawable() != null) {
                bitmapAadharBack = ((BitmapDrawable) profile.aadhaarBackImage.getDrawable()).getBitmap();
                byte[] byte_file = EKYCProfile.compressBitmap(bitmapAadharBack);
                FilePart filePart = new FilePart(aadhaar_back_file, byte_file);
                files.put("aadhaar_back_file", filePart);
            }
        }
        if (!profile.photoLocked) {
            if (profile.panImage.getDrawable() != null) {
                bitmapPAN = ((BitmapDrawable) profile.panImage.getDrawable()).getBitmap();
                byte[] byte_file = EKYCProfile.compressBitmap(bitmapPAN);
                FilePart filePart = new FilePart(pan_file, byte_file);
                files.put("pan_file", filePart);
            }
        }
        if (!profile.panLocked) {
            if (profile.photoImage.getDrawable() != null) {
                bitmapPhoto = ((BitmapDrawable) profile.photoImage.getDrawable()).getBitmap();
                byte[] byte_file = EKYCProfile.compressBitmap(bitmapPhoto);
                FilePart filePart = new FilePart(photo_file, byte_file);
                files.put("photo_file", filePart);
            }
        }
        // The keys of this map become the multipart field names written by writeFilePart.
        return files;
    }
}
