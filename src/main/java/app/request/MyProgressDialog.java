package app.request;

import android.app.Activity;

import androidx.appcompat.widget.ApiRequest;

import java.util.HashMap;

import app.common.ApiUrls;
import app.common.ResponseListener;

/**
 * Submits a mobile prepaid recharge for MobilePrepaidConfirm (params from its buildParams:
 * service_type, operator_id, promocode_id, checkToken, number, circle, amount, already encrypted)
 * to ApiUrls.rechargeUrl. Like the bill payment submit (ActivityContextHolder with a parameter
 * map), the screen closes right after start() and hands "Response" = 2 (submitted) back to the
 * caller, so the request runs without a progress dialog and its reply is not read here: the
 * final status reaches the user through the recharge notification and the reports.
 */
public final class MyProgressDialog implements ResponseListener {
    public final Activity activity;
    public final HashMap<String, String> params;

    public MyProgressDialog(Activity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    public void start() {
        new ApiRequest(activity, activity, ApiUrls.rechargeUrl, params, this, false).b();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Nothing to do: the screen that started the recharge has already closed.
    }
}
