/*
 * Sends the user to a system screen for enrolling biometrics, and passes a finished biometric
 * prompt back to the PIN screen by calling submitPin on the EnterPIN activity given at
 * construction.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Build;

import app.common.AppHelper;

import com.fennotro.EnterPIN;

import app.biometric.BiometricCallback;

import app.action.ActionCallback;
import app.action.ActionHandler;
import com.fennotro.R;

public final class BiometricEnrollAction implements BiometricCallback, ActionHandler {

	public final EnterPIN pinActivity;

	public BiometricEnrollAction(EnterPIN activity) {
		this.pinActivity = activity;
	}

	@Override
	public void runAction(ActionCallback callback) {
		EnterPIN activity = pinActivity;
		// The dialog is dismissed first, so it closes even when no settings screen can be opened.
		callback.dismiss();
		try {
			Intent intent;
			if (Build.VERSION.SDK_INT >= 30) {
				intent = new Intent("android.settings.BIOMETRIC_ENROLL");
				intent.putExtra("android.provider.extra.BIOMETRIC_AUTHENTICATORS_ALLOWED", 32783);
			} else if (Build.VERSION.SDK_INT >= 28) {
				intent = new Intent("android.settings.FINGERPRINT_ENROLL");
			} else {
				intent = new Intent("android.settings.SECURITY_SETTINGS");
			}
			// SDK 30 and up use the biometric enroll action with an allowed-authenticators extra,
			// 28 and 29 the fingerprint one, older releases security settings; if none resolves,
			// the exception lands in the catch and a toast shows instead.
			activity.startActivityForResult(intent, 1234);
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.showToast(activity, activity.getResources().getString(R.string.biometric_settings_not_found));
		}
	}

	@Override
	public void onInputComplete() {
		EnterPIN activity = pinActivity;
		int none = EnterPIN.NONE;
		activity.submitPin();
	}
}
