package androidx.appcompat.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.common.AppHelper;
import app.common.ResponseListener;
import app.core.MultiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One POST to the app's server. The caller's params are already AES-encrypted; the session
 * (customer id, token, push token) is added encrypted the same way. The encrypted reply goes to
 * MultiCallback kind 5, which decrypts it, filters the server status codes and calls the listener.
 * A network failure reaches the listener as ("", true).
 */
public class ApiRequest {
    private static RequestQueue queue;

    public Context context;
    public Activity activity;
    public String url;
    public HashMap<String, String> params;
    public ResponseListener listener;
    public Boolean showProgress;
    public ProgressDialog progressDialog;

    public ApiRequest(Context context, Activity activity, String url, HashMap<String, String> params, ResponseListener listener, Boolean showProgress) {
        this.context = context;
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /** Sends the request. */
    public void send() {
        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        HashMap<String, String> form = new HashMap<>(params);
        form.put("customer_id", AppHelper.encryptAes(AppHelper.username));
        form.put("comman_token", AppHelper.encryptAes(AppHelper.password));
        form.put("firebase_token", AppHelper.encryptAes(AppHelper.pin));
        StringRequest request = new StringRequest(Request.Method.POST, url, new MultiCallback(this, 5),
                error -> {
                    dismissProgress(this);
                    listener.onResponse("", true);
                }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // One attempt only: a timed-out payment must not be posted twice.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        queue(context).add(request);
    }

    /** The app's one request queue, made on first use. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** Dismisses the request's progress dialog, if it showed one. */
    public static void dismissProgress(ApiRequest request) {
        if (request.progressDialog != null && request.progressDialog.isShowing()) {
            request.progressDialog.dismiss();
        }
    }
}
