/*
 * Works with HomeActivity's update and notification dialogs. Update info only relaunches the flow
 * when an update started by the app is still in progress, so an interrupted immediate update
 * resumes. Each dialog action dismisses the dialog before doing its own work.
 */
package app.callbacks;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.fennotro.HomeActivity;

import app.action.ActionCallback;
import app.action.ActionHandler;

import androidx.core.app.ActivityCompat;

/** Resumes an immediate update already in progress; kind 1 asks for POST_NOTIFICATIONS, other kinds open the store page. */
public final class UpdatePromptListener implements OnSuccessListener, ActionHandler {
    public final int mode;
    public final HomeActivity activity;

    public UpdatePromptListener(HomeActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        AppUpdateInfo info = (AppUpdateInfo) result;
        // Any other availability, including a fresh update, is ignored here.
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Request code 2 is the same one UpdateFlowListener uses for its immediate flow,
                // so the activity receives both results under the same code.
                activity.appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        activity,
                        2);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void runAction(ActionCallback callback) {
        switch (mode) {
            case 1: {
                callback.dismiss();
                String[] perms = {"android.permission.POST_NOTIFICATIONS"};
                // The answer arrives in the activity's onRequestPermissionsResult with request
                // code 999.
                ActivityCompat.requestPermissions(activity, perms, 999);
                return;
            }

            default:
                callback.dismiss();
                try {
                    String storeUrl = "market://details?id=com.example.app";
                    // The market: URI needs a store app to handle it; if none can, startActivity
                    // throws and the catch only logs it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;
        }
    }
}
