package app.common;

import android.app.Activity;

import androidx.appcompat.widget.ApiRequest;

import app.action.ActionCallback;
import app.action.ActionHandler;
import app.settings.listeners.DetailsHolder;

import com.fennotro.settings.EditPackage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog button handlers chosen by kind. Kind 25, EditPackage's update confirmation: sends the
 * commission rows of the services changed on the package, and EditPackage handles the reply as
 * its save step (STATE_DELETE).
 */
public final class MultiClickListener implements ActionHandler {
    public final Activity activity;
    public final int kind;

    public MultiClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void runAction(ActionCallback dialog) {
        dialog.dismiss();
        EditPackage editPackage = (EditPackage) activity;
        // One entry per commission row of each changed service: its id, the commission or
        // surcharge value, its type (1 commission, 2 surcharge), flat or percent and its status.
        JSONArray rows = new JSONArray();
        try {
            for (Object index : editPackage.changedServiceIds) {
                for (Object item : ((DetailsHolder) editPackage.serviceGroups.get((Integer) index)).items) {
                    Statement row = (Statement) item;
                    rows.put(new JSONObject().put("details_id", row.id).put("commission_surcharge", row.previousBalance)
                            .put("type", row.reference).put("is_flat_percent", row.channel).put("status", row.description));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("package_id", AppHelper.encryptAes(editPackage.selectedPackage.code));
        params.put("details", AppHelper.encryptAes(rows.toString()));
        editPackage.requestState = editPackage.STATE_DELETE;
        new ApiRequest(editPackage, editPackage, ApiUrls.SAVE_PACKAGE_COMMISSION, params, editPackage, true).send();
    }
}
