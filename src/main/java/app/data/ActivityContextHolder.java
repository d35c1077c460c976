/*
 * Runs one background job for a screen and delivers the result to that screen's listener, which is
 * cast according to kind. execute either fetches the public IP on a plain thread (kind 23) or
 * posts the parameter map as a service payment through ApiRequest, with this object as the reply
 * listener. onResponse then parses the reply for kinds 21 and 22 and drops it for every other
 * kind. Each constructor leaves null the field it does not take: listener in the payment
 * constructor, params in the other.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.ApiRequest;

import app.common.ApiResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.FeatureFlagsListener;
import app.common.IpAddressListener;
import app.common.OperatorItem;
import app.common.ResponseListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a screen's context and activity for one background job, chosen by kind:
 * 21 reads a list reply ([{"id","name"},...]) and hands it to the screen's ApiResponseListener;
 * 22 reads the distributor feature flags and hands them to the screen's FeatureFlagsListener;
 * 23 (execute) looks up the device's public IP at the server and hands it to IpAddressListener.
 * Built with a parameter map, execute sends the bill payment with them.
 */
public class ActivityContextHolder implements ResponseListener {
    public final int kind;
    public final Context context;
    public final Activity activity;
    /**
     * Cast to IpAddressListener, ApiResponseListener or FeatureFlagsListener according to kind. A
     * listener of another type fails with ClassCastException when its result arrives.
     */
    public final Object listener;
    public final HashMap<String, String> params;

    public ActivityContextHolder(Context context, Activity activity, Object listener, int kind) {
        this.kind = kind;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.params = null;
    }

    /**
     * Payment job: kind is 0, so onResponse falls to its default branch and the reply is ignored.
     * The activity serves as both context and activity.
     */
    public ActivityContextHolder(Activity activity, HashMap<String, String> params) {
        this.kind = 0;
        this.context = activity;
        this.activity = activity;
        this.listener = null;
        this.params = params;
    }

    public void execute() {
        if (kind == 23) {
            // Built with the main looper, so the worker thread can post both the listener call and
            // the error toast back to the UI thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.ipUrl).openConnection();
                    StringBuilder text = new StringBuilder();
                    // All lines are joined without separators and the result is trimmed, so a
                    // one-line body that ends with a newline yields just that line.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            text.append(line);
                        }
                    } finally {
                        // Runs even when reading throws, and the exception still reaches the outer
                        // catch.
                        connection.disconnect();
                    }
                    String ip = text.toString().trim();
                    mainHandler.post(() -> ((IpAddressListener) listener).onIpAddress(ip));
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(() -> AppHelper.showToast(context, "Error fetching IP Address."));
                }
            }).start();
        } else {
            // The screen closes right after sending, so no progress dialog and no reply handling.
            new ApiRequest(context, activity, ApiUrls.SERVICE_PAYMENT_URL, params, this, false).send();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies are dropped without any call, so a screen waiting on kind 21 or 22 hears
        // nothing.
        if (isError) {
            return;
        }
        try {
            switch (kind) {
                case 21: {
                    // Expects a top-level array. A missing id or name makes getString throw, which
                    // aborts the whole loop, so the listener receives no list at all rather than a
                    // partial one.
                    JSONArray array = new JSONArray(response);
                    ArrayList<OperatorItem> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        items.add(new OperatorItem(item.getString("id"), item.getString("name")));
                    }
                    ((ApiResponseListener) listener).setItemList(items);
                    break;
                }
                case 22: {
                    // optString gives an empty string for a missing key and the text form of any
                    // other value. As a result, only a value that reads exactly "1" (string or
                    // number) turns a flag on; "true" leaves it off.
                    JSONObject flags = new JSONObject(response);
                    ((FeatureFlagsListener) listener).onFeatureFlagsChanged(
                            flags.optString("is_credit").equals("1"),
                            flags.optString("is_debit").equals("1"),
                            flags.optString("is_create_package").equals("1"),
                            flags.optString("is_edit_package").equals("1"),
                            flags.optString("is_aeps").equals("1"),
                            flags.optString("is_dmt").equals("1"));
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the listener is not called.
            e.printStackTrace();
        }
    }
}
