package search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.banking.aeps.pay2new.BarcodeScanner;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;

/**
 * Touch on the AEPS Aadhaar field (kind 1): a tap on the field's end icon scans the Aadhaar QR
 * code (BarcodeScanner, result 3), asking for the camera first (6874) when it is not allowed yet.
 * Other touches reach the field as usual.
 */
public final class FieldTouchListener implements View.OnTouchListener {
    public final Pay2NewAEPSActivity activity;
    public final int kind;

    public FieldTouchListener(Pay2NewAEPSActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Drawable icon = ((EditText) view).getCompoundDrawables()[2];
        if (event.getAction() != MotionEvent.ACTION_UP || icon == null
                || event.getX() < view.getWidth() - icon.getBounds().width()) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA}, 6874);
        } else {
            this.activity.startActivityForResult(new Intent(this.activity, BarcodeScanner.class), 3);
        }
        return true;
    }
}
