package app.request;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.home.RechargeResponse;

import java.util.HashMap;

import app.common.ApiUrls;
import app.common.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a mobile prepaid recharge for MobilePrepaidConfirm (params from its buildParams:
 * service_type, operator_id, promocode_id, checkToken, number, circle, amount, already encrypted)
 * to ApiUrls.rechargeUrl. Like the bill payment submit (ActivityContextHolder with a parameter
 * map), the screen closes right after start() and hands "Response" = 2 (submitted) back to the
 * caller, so the request runs without a progress dialog. The reply, the recharge's outcome
 * (status 1 successful, 2 failed, 3 pending, with what the result screen shows), opens
 * RechargeResponse with its fields as extras.
 */
public final class MyProgressDialog implements ResponseListener {
    public final Activity activity;
    public final HashMap<String, String> params;

    public MyProgressDialog(Activity activity, HashMap<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    public void start() {
        new ApiRequest(activity, activity, ApiUrls.rechargeUrl, params, this, false).send();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            // The screen that started the recharge has closed: the result opens as a new task.
            Intent intent = new Intent(activity.getApplicationContext(), RechargeResponse.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (String key : new String[] {"status", "operator_image", "operator", "number", "amount", "txn_id", "service_image", "service", "op_ref", "message"}) {
                intent.putExtra(key, reply.getString(key));
            }
            activity.getApplicationContext().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
