/*
 * Starts an immediate Play Core update from HomeActivity when the returned info reports one
 * available and permitted, and serves as the action of a dialog tied to that update.
 */
package app.callbacks;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.fennotro.HomeActivity;

import app.action.ActionCallback;
import app.action.ActionHandler;

public final class UpdateFlowListener implements OnSuccessListener, ActionHandler {
    public final HomeActivity activity;

    public UpdateFlowListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        AppUpdateInfo info = (AppUpdateInfo) result;
        // 2 is UPDATE_AVAILABLE and type 1 is IMMEDIATE; any other state leaves the listener doing
        // nothing.
        if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(1)) {
            try {
                // Request code 2 comes back to the activity's result handler; a failed launch is
                // only logged.
                activity.appUpdateManager.startUpdateFlowForResult(
                        info, 1, activity, 2);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void runAction(ActionCallback completion) {
        completion.dismiss();
        HomeActivity home = activity;
        // The dialog is always dismissed, but the activity finishes only when the update is
        // mandatory (mandatoryUpdate).
        if (!home.getMandatoryUpdate()) {
            return;
        }
        home.finish();
    }
}
