/*
 * Handles touches on an EditText so that lifting a finger over its right-hand compound drawable
 * either opens the contact picker on the Service activity or, when READ_CONTACTS is not yet
 * granted, asks for that permission with request code 6571. Touches anywhere else, and any action
 * other than ACTION_UP, return false so the EditText keeps its normal touch handling.
 */
package app.recharge;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fennotro.home.Service;

public final class ContactPickerTouchListener implements View.OnTouchListener {

    public final Service service;
    public final EditText editText;

    public ContactPickerTouchListener(Service service, EditText editText) {
        this.service = service;
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A touch on the right compound drawable opens the contact picker
            float rightDrawableClickableWidth = editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width();
            if (event.getX() >= rightDrawableClickableWidth) {
                if (ContextCompat.checkSelfPermission(service, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    String permission = Manifest.permission.READ_CONTACTS;

                    // Both branches send the same request, so the rationale answer does not change
                    // what happens.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(service, permission)) {
                        ActivityCompat.requestPermissions(service, new String[]{permission}, 6571);
                    } else ActivityCompat.requestPermissions(service, new String[]{permission}, 6571);

                } else service.pickContact();

                // Returning true consumes the event, so the EditText's own onTouchEvent does not
                // also handle this tap.
                return true;
            }
        }
        return false;
    }
}
