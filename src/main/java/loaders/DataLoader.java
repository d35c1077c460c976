package loaders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.ApiRequest;

import app.common.AccountInfo;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.MessageListener;
import app.common.Refreshable;
import app.common.ResponseListener;

import com.fennotro.EnterPIN;

import java.lang.reflect.Field;
import java.util.HashMap;

import listeners.UserInfoListener;

import org.json.JSONObject;

/**
 * Loads the logged-in user's data from the server for a screen, chosen by kind:
 * after a login (load(context, activity)) it fills AppHelper.session and opens EnterPIN with
 * isLogin=true; kind 7 reads the wallet balance (homeUrl) for the screen's MessageListener; kind
 * 8 refills AppHelper.session (userDataUrl) and refreshes the screen (Refreshable); built with a
 * parameter map it reads whether DMT and AePS have been applied for (UserInfoListener).
 * The user data reply is {"customer_details":{<AccountInfo field>: value, ...},
 * "dmt_applied":"1"|"0", "aeps_applied":"1"|"0"}.
 */
public class DataLoader implements ResponseListener {
    private static final int LOGIN = -1;
    private static final int APPLICATIONS = 0;

    public Context context;
    public Activity activity;
    public Object listener;
    public Boolean showProgress;
    public Boolean fromNotification;
    public HashMap<String, String> params = new HashMap<>();
    public int kind;

    public DataLoader(Boolean showProgress, Boolean fromNotification) {
        this.showProgress = showProgress;
        this.fromNotification = fromNotification;
        this.kind = LOGIN;
    }

    public DataLoader(Context context, Activity activity, Object listener, Boolean showProgress, int kind) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;
        this.kind = kind;
    }

    public DataLoader(Context context, Activity activity, HashMap<String, String> params, UserInfoListener listener) {
        this.context = context;
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        this.showProgress = true;
        this.kind = APPLICATIONS;
    }

    public DataLoader(Context context) {
        this.context = context;
        this.kind = 8;
    }

    /** The load after a login: the user data, then EnterPIN. */
    public void load(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        load();
    }

    public void load() {
        String url = kind == 7 ? ApiUrls.homeUrl : ApiUrls.userDataUrl;
        new ApiRequest(context, activity, url, params, this, showProgress).send();
    }

    public void loadUserData() {
        load();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            switch (kind) {
                case 7:
                    ((MessageListener) listener).showBalance(reply.getString("balance"));
                    break;
                case APPLICATIONS:
                    ((UserInfoListener) listener).updateStatus(reply.optString("dmt_applied").equals("1"), reply.optString("aeps_applied").equals("1"));
                    break;
                default:
                    JSONObject details = reply.getJSONObject("customer_details");
                    for (Field field : AccountInfo.class.getFields()) {
                        if (field.getType() == String.class && details.has(field.getName())) {
                            field.set(AppHelper.session, details.getString(field.getName()));
                        }
                    }
                    if (kind == LOGIN) {
                        Intent intent = new Intent(context, EnterPIN.class);
                        intent.putExtra("isLogin", true);
                        intent.putExtra("IsNotification", fromNotification);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if (listener != null) {
                        ((Refreshable) listener).onRefresh();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
