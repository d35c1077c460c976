/*
 * Static helpers with no shared state. They compare a status code with a bare code or a JSON
 * reply, read and compare trimmed field text, put field text into request parameters (encrypted)
 * or intent extras, fall back to the current date when parsing fails, cap a date picker at today
 * and toast resource strings. Each group has one method that does the work, and the aliases after
 * it only forward to it, so a change to that method changes every alias with it.
 */
package app.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import app.common.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared checks and form helpers. One method per shape; the names below each one are the other
 * names the callers use for it.
 */
public final class ValidationUtils {

    /**
     * True when value is the code: a bare code ("2"), or a reply object whose "status" is the code
     * ({"status":"2",...}).
     */
    public static boolean matches(int code, String value) {
        // The code is turned to text once, so code 2 is compared as "2" with both the bare value
        // and the reply's status.
        String expected = String.valueOf(code);
        // A null reply counts as no match instead of failing at trim().
        if (value == null) {
            return false;
        }
        // Trimming lets a reply such as " 2\n" still match code 2.
        String text = value.trim();
        if (expected.equals(text)) {
            return true;
        }
        // Only text that starts with "{" is parsed as JSON, so "[2]" or "status:2" falls through
        // to false.
        if (text.startsWith("{")) {
            try {
                // optString gives "" when there is no "status" key, so {"msg":"ok"} never matches.
                // A numeric status is turned into text first, so {"status":2} matches code 2 just
                // as {"status":"2"} does.
                return expected.equals(new JSONObject(text).optString("status"));
            } catch (JSONException e) {
                // Malformed JSON such as "{status" is treated as no match instead of being thrown
                // to the caller.
                return false;
            }
        }
        return false;
    }

    /**
     * Each of these passes its arguments unchanged to matches.
     */
    public static boolean matchesCode(int code, String value) { return matches(code, value); }
    public static boolean isStatus(int code, String value) { return matches(code, value); }
    public static boolean matchesStatus(int code, String value) { return matches(code, value); }
    public static boolean isResponseCode(int code, String value) { return matches(code, value); }
    public static boolean checkRule(int code, String value) { return matches(code, value); }
    public static boolean hasStatus(int code, String value) { return matches(code, value); }
    public static boolean equalsNumber(int code, String value) { return matches(code, value); }
    public static boolean hasCode(int code, String value) { return matches(code, value); }
    public static boolean checkResponse(int code, String value) { return matches(code, value); }
    public static boolean checkResult(int code, String value) { return matches(code, value); }
    public static boolean isCode(int code, String value) { return matches(code, value); }
    public static boolean isOfType(int code, String value) { return matches(code, value); }
    public static boolean matchesServiceType(int code, String value) { return matches(code, value); }
    public static boolean statusEquals(int code, String value) { return matches(code, value); }

    /** True when the view's trimmed text equals value. */
    public static boolean textEquals(TextView view, String value) {
        // The trimmed text is compared exactly and case-sensitively; a field holding "  abc "
        // equals "abc".
        return view.getText().toString().trim().equals(value);
    }

    /**
     * isEmpty and isEmptyText compare with the value passed in; only isEmpty(view, "") tests for
     * blank text, and it is true for a field holding only spaces.
     */
    public static boolean isEmpty(TextView view, String value) { return textEquals(view, value); }
    public static boolean trimmedTextEquals(TextView view, String value) { return textEquals(view, value); }
    public static boolean isEmptyText(TextView view, String value) { return textEquals(view, value); }
    public static boolean isValueEqual(TextView view, String value) { return textEquals(view, value); }
    public static boolean inputTextEquals(TextView view, String value) { return textEquals(view, value); }
    public static boolean inputEquals(TextView view, String value) { return textEquals(view, value); }
    public static boolean isTextEqual(TextView view, String value) { return textEquals(view, value); }
    public static boolean editTextEquals(TextView view, String value) { return textEquals(view, value); }

    /** The view's trimmed text. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String textOf(TextView view) { return getText(view); }
    public static String getTextValue(TextView view) { return getText(view); }

    /**
     * Puts the view's trimmed text, AES-encrypted like every request value, under key; blank text
     * is not sent.
     */
    public static void putText(TextView view, HashMap<String, String> params, String key) {
        // Text that is only whitespace trims to "" and is left out, and an entry already under key
        // is left as it is.
        String text = getText(view);
        if (!text.isEmpty()) {
            // Only the trimmed text is encrypted, so surrounding spaces never reach the request.
            params.put(key, AppHelper.encryptAes(text));
        }
    }

    public static void putField(TextView view, HashMap<String, String> params, String key) { putText(view, params, key); }
    public static void putFieldText(TextView view, HashMap<String, String> params, String key) { putText(view, params, key); }
    public static void putFieldValue(TextView view, HashMap<String, String> params, String key) { putText(view, params, key); }
    public static void putInputField(TextView view, HashMap<String, String> params, String key) { putText(view, params, key); }
    public static void putTrimmedText(TextView view, HashMap<String, String> params, String key) { putText(view, params, key); }

    /** Passes the view's trimmed text on as an intent extra. */
    public static void putTextExtra(TextView view, Intent intent, String key) {
        // Unlike putText, blank text is still passed on (as "") and is not encrypted.
        intent.putExtra(key, getText(view));
    }

    public static void copyTextToIntent(TextView view, Intent intent, String key) { putTextExtra(view, intent, key); }

    /** A date field that does not parse opens the picker on today. */
    public static Date fallbackDate(ParseException e) {
        // The returned date is the moment of the call, time of day included, so the picker starts
        // on today.
        e.printStackTrace();
        return new Date();
    }

    public static Date handleParseError(ParseException e) { return fallbackDate(e); }
    public static Date onParseError(ParseException e) { return fallbackDate(e); }
    public static Date getDefaultDate(ParseException e) { return fallbackDate(e); }
    public static Date defaultDate(ParseException e) { return fallbackDate(e); }
    public static Date parseErrorDate(ParseException e) { return fallbackDate(e); }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe and cannot
     * be shared.
     */
    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Shows the date dialog; dates after today cannot be picked. */
    public static void configureDatePicker(DatePicker picker, DatePickerDialog dialog) {
        // The limit is taken from the clock when this runs, so today is the last day that can be
        // picked; it is set before show() so the dialog opens already limited.
        picker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void showDatePicker(DatePicker picker, DatePickerDialog dialog) { configureDatePicker(picker, dialog); }
    public static void attachDatePicker(DatePicker picker, DatePickerDialog dialog) { configureDatePicker(picker, dialog); }
    public static void setupDatePicker(DatePicker picker, DatePickerDialog dialog) { configureDatePicker(picker, dialog); }
    public static void showDatePickerDialog(DatePicker picker, DatePickerDialog dialog) { configureDatePicker(picker, dialog); }

    /** Toasts the string resource on context, read from resources. */
    public static void showMessage(Context context, int resId, Context resources) {
        // The text is read from the resources of the third argument, while the toast is shown on
        // the first; callers may pass the same context for both.
        AppHelper.showToast(context, resources.getResources().getString(resId));
    }

    public static void showError(Context context, int resId, Context resources) { showMessage(context, resId, resources); }
    public static void showAlert(Context context, int resId, Context resources) { showMessage(context, resId, resources); }
    public static void showStatusMessage(Context context, int resId, Context resources) { showMessage(context, resId, resources); }
}
