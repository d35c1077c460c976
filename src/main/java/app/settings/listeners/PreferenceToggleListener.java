/*
 * Saves one boolean setting when a switch on the AppSettings screen changes, then confirms the
 * change with a toast. The index picks the preference key: 0 is show_image, 1 is
 * login_using_fingerprint, 2 is validate_pin, 3 is ift_pin, and any other value is login_pin. Each
 * branch writes the checked state under its key and chooses an enabled or disabled message from
 * that same state.
 */
package app.settings.listeners;

import app.common.AppHelper;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.fennotro.settings.AppSettings;
import com.fennotro.R;

public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SharedPreferences preferences;
    public final AppSettings settings;

    /**
     * index is fixed for the life of the listener, so each switch needs its own instance built
     * with its own index.
     */
    public PreferenceToggleListener(AppSettings appSettings, SharedPreferences sharedPreferences, int index) {
        this.index = index;
        this.settings = appSettings;
        this.preferences = sharedPreferences;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor;
        AppSettings activity;
        int messageId;
        switch (this.index) {
            case 0:
                editor = this.preferences.edit();
                editor.putBoolean("show_image", isChecked);
                // commit writes synchronously and returns only after the value is stored, so the
                // toast appears once the preference is already saved.
                editor.commit();
                activity = this.settings;
                if (isChecked) {
                    messageId = R.string.show_image_enabled;
                } else {
                    messageId = R.string.show_image_disabled;
                }
                // The toast text follows the new state: checking the switch stores true under
                // show_image and shows show_image_enabled.
                AppHelper.showToast(activity, activity.getResources().getString(messageId));
                return;
            case 1:
                editor = this.preferences.edit();
                editor.putBoolean("login_using_fingerprint", isChecked);
                editor.commit();
                activity = this.settings;
                if (isChecked) {
                    messageId = R.string.fingerprint_login_enabled;
                } else {
                    messageId = R.string.fingerprint_login_disabled;
                }
                AppHelper.showToast(activity, activity.getResources().getString(messageId));
                return;
            case 2:
                editor = this.preferences.edit();
                editor.putBoolean("validate_pin", isChecked);
                editor.commit();
                activity = this.settings;
                if (isChecked) {
                    messageId = R.string.pin_validation_enabled;
                } else {
                    messageId = R.string.pin_validation_disabled;
                }
                AppHelper.showToast(activity, activity.getResources().getString(messageId));
                return;
            // The ift_pin toggle reuses the pin validation messages from case 2, so both switches
            // show the same text even though their keys differ.
            case 3:
                editor = this.preferences.edit();
                editor.putBoolean("ift_pin", isChecked);
                editor.commit();
                activity = this.settings;
                if (isChecked) {
                    messageId = R.string.pin_validation_enabled;
                } else {
                    messageId = R.string.pin_validation_disabled;
                }
                AppHelper.showToast(activity, activity.getResources().getString(messageId));
                return;
            // Any index above 3 or below 0 writes login_pin.
            default:
                editor = this.preferences.edit();
                editor.putBoolean("login_pin", isChecked);
                editor.commit();
                activity = this.settings;
                if (isChecked) {
                    messageId = R.string.login_pin_enabled;
                } else {
                    messageId = R.string.login_pin_disabled;
                }
                AppHelper.showToast(activity, activity.getResources().getString(messageId));
                return;
        }
    }
}
